<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="cms" uri="/cms-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>オーディオクライアント</title>
<link rel="stylesheet" href="../css/cms.css">
<script src="../webjars/jquery/3.7.1/jquery.min.js"></script>
</head>
<body>
<div class="header">コンテンツ管理システム
 <a href="../contents/Contents!init.action">コンテンツ検索</a>
 <a href="../contents/ContentsDetail!init.action">コンテンツ登録</a>
 <a href="SystemConfig!init.action">設定</a>
 <a href="../user/PasswordEdit!init.action">パスワード変更</a>
 <a href="../user/UserLogin!logout.action">ログアウト</a>
</div>
<div class="main">
<h3>オーディオクライアント</h3>
<cms:errorMsg/>
<div class="msg" id="msg"></div>
<div class="err" id="err"></div>
<div id="list">
<table class="list">
<tr><th></th><th>Audio編集クライアント名</th><th>FileType名</th><th>音源ファイル拡張子</th><th>プレビュー元ファイル拡張子</th>
<th>IPアドレス</th><th>共有フォルダ名</th><th>ユーザID</th><th>デフォルト</th><th>説明</th><th></th></tr>
<s:iterator value="list">
<tr><td><input type="radio" name="sel" value="<s:property value="audioId"/>"></td>
<td data-f="audioClientName"><s:property value="audioClientName"/></td>
<td data-f="fileType"><s:property value="fileType"/></td>
<td data-f="audioFileExtension"><s:property value="audioFileExtension"/></td>
<td data-f="preFileExtension"><s:property value="preFileExtension"/></td>
<td data-f="ipAddress"><s:property value="ipAddress"/></td>
<td data-f="folder"><s:property value="folder"/></td>
<td data-f="userId"><s:property value="userId"/></td>
<td><s:if test='defaultFlg == "1"'>○</s:if></td>
<td data-f="comment"><s:property value="comment"/></td>
<td><input type="button" value="編集" onclick="edit(this)"></td></tr>
</s:iterator>
</table>
</div>
<input type="button" value="削除" onclick="del()">
<input type="button" value="デフォルトに設定" onclick="setDefault()">
<input type="button" value="新規" onclick="add()">
<h4 id="formTitle">新規登録</h4>
<form id="audioForm" onsubmit="save(); return false;">
<input type="hidden" name="audio.audioId" id="audioId">
<table>
<tr><td>Audio編集クライアント名</td><td><input name="audio.audioClientName" id="audioClientName" onchange="findName()"> <span class="err" id="nameUsed"></span></td></tr>
<tr><td>音源ファイルFileType名</td><td><input name="audio.fileType"></td></tr>
<tr><td>音源ファイル拡張子</td><td><input name="audio.audioFileExtension"></td></tr>
<tr><td>プレビュー元ファイル拡張子</td><td><input name="audio.preFileExtension"></td></tr>
<tr><td>IPアドレス</td><td><input name="audio.ipAddress"></td></tr>
<tr><td>音声データ格納共有フォルダ名</td><td><input name="audio.folder"></td></tr>
<tr><td>ユーザID</td><td><input name="audio.userId"></td></tr>
<tr><td>新しいパスワード</td><td><input type="password" name="audio.password" id="password"></td></tr>
<tr><td>パスワード確認</td><td><input type="password" id="password2"></td></tr>
<tr><td>説明</td><td><textarea name="audio.comment" rows="3" cols="40"></textarea></td></tr>
</table>
<input type="submit" value="保存">
</form>
</div>
<script>
var msg = {
	er: '<s:property value="er" escapeHtml="false" escapeJavaScript="true"/>',
	er1: '<s:property value="er1" escapeHtml="false" escapeJavaScript="true"/>',
	er2: '<s:property value="er2" escapeHtml="false" escapeJavaScript="true"/>',
	er13: '<s:property value="er13" escapeHtml="false" escapeJavaScript="true"/>',
	er14: '<s:property value="er14" escapeHtml="false" escapeJavaScript="true"/>',
	er15: '<s:property value="er15" escapeHtml="false" escapeJavaScript="true"/>',
	er20: '<s:property value="er20" escapeHtml="false" escapeJavaScript="true"/>'
};
// 項目ごとの最大文字数とそのメッセージ
var maxLen = [
	['audio.audioClientName', 100, '<s:property value="er3" escapeHtml="false" escapeJavaScript="true"/>'],
	['audio.fileType', 100, '<s:property value="er4" escapeHtml="false" escapeJavaScript="true"/>'],
	['audio.comment', 20000, '<s:property value="er5" escapeHtml="false" escapeJavaScript="true"/>'],
	['audio.audioFileExtension', 100, '<s:property value="er6" escapeHtml="false" escapeJavaScript="true"/>'],
	['audio.preFileExtension', 100, '<s:property value="er7" escapeHtml="false" escapeJavaScript="true"/>'],
	['audio.ipAddress', 100, '<s:property value="er8" escapeHtml="false" escapeJavaScript="true"/>'],
	['audio.folder', 100, '<s:property value="er9" escapeHtml="false" escapeJavaScript="true"/>'],
	['audio.userId', 100, '<s:property value="er10" escapeHtml="false" escapeJavaScript="true"/>'],
	['audio.password', 100, '<s:property value="er11" escapeHtml="false" escapeJavaScript="true"/>']
];
function show(ok, m) {
	$('#msg').text(ok ? m : '');
	$('#err').text(ok ? '' : m);
	if (ok) $('#list').load('AudioConfig!init.action #list > *');
	return false;
}
function post(url, data, success) {
	$.ajax({ url: url, type: 'POST', data: data, dataType: 'json',
		success: function(d) { show(success(d), d.er); } });
}
function val(name) {
	return $('[name="' + name + '"]').val();
}
function check() {
	if (val('audio.audioClientName') == '') return show(false, msg.er15);
	for (var i = 0; i < maxLen.length; i++) {
		if (val(maxLen[i][0]).length > maxLen[i][1]) return show(false, maxLen[i][2]);
	}
	if ($('#password2').val().length > 100) return show(false, '<s:property value="er12" escapeHtml="false" escapeJavaScript="true"/>');
	if (!/^\d{1,3}(\.\d{1,3}){3}$/.test(val('audio.ipAddress'))) return show(false, msg.er14);
	if ($('#password').val() != $('#password2').val()) return show(false, msg.er13);
	return true;
}
// 保存：IDがなければ登録（ok=false が成功）、あれば更新（ok=true が成功）
function save() {
	if (!check()) return;
	if ($('#audioId').val() == '') {
		post('AudioConfig!audioRegister.action', $('#audioForm').serialize(), function(d) { if (d.ok === false) add(); return d.ok === false; });
	} else if (confirm(msg.er20)) {
		post('AudioConfig!audioup.action', $('#audioForm').serialize(), function(d) { return d.ok === true; });
	}
}
// 新規登録時、名前が使われていないか確認する（true:未使用）
function findName() {
	$('#nameUsed').text('');
	if ($('#audioId').val() != '') return;
	$.ajax({ url: 'AudioConfig!ajaxFindaudio.action', data: { 'audio.audioClientName': $('#audioClientName').val() }, dataType: 'json',
		success: function(free) { if (!free) $('#nameUsed').text('登録済みの名前です'); } });
}
function edit(btn) {
	var tr = $(btn).closest('tr');
	add();
	$('#formTitle').text('編集');
	$('#audioId').val(tr.find('[name=sel]').val());
	tr.find('[data-f]').each(function() { $('[name="audio.' + $(this).data('f') + '"]').val($(this).text()); });
}
function add() {
	$('#formTitle').text('新規登録');
	$('#audioForm')[0].reset();
	$('#audioId').val('');
	$('#nameUsed').text('');
}
function selected(none) {
	var id = $('[name=sel]:checked').val();
	if (!id) show(false, none);
	return id;
}
// 削除（ok=false が成功、ok=true は使用中で削除不可）
function del() {
	var id = selected(msg.er2);
	if (id && confirm(msg.er1)) post('AudioConfig!delaudio.action', { audioId: id }, function(d) { return d.ok === false; });
}
// デフォルト設定（ok=true が成功）
function setDefault() {
	var id = selected(msg.er);
	if (id) post('AudioConfig!setaudio.action', { audioId: id }, function(d) { return d.ok === true; });
}
</script>
</body>
</html>
