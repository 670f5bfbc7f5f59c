<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="cms" uri="/cms-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>ユーザ管理</title>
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
<h3>ユーザ管理</h3>
<cms:errorMsg/>
<div class="msg"><s:property value="er6"/><s:property value="er17"/><s:property value="er11"/></div>
<div class="err" id="err"><s:property value="er3"/><s:property value="er18"/><s:property value="er7"/><s:property value="er12"/></div>
<form id="delForm" method="post" action="UserManager!doDelete.action">
<input type="hidden" name="userId" id="delIds">
<table class="list">
<tr><th></th><th>ユーザID</th><th>ユーザ名</th><th>ユーザ区分</th><th>アクセス権限</th><th>説明</th><th></th></tr>
<s:iterator value="userList">
<tr><td><input type="checkbox" class="sel" value="<s:property value="userId"/>"></td>
<td><s:property value="userId"/></td>
<td><s:property value="userName"/></td>
<td><s:property value="userKindMap[userKind]"/></td>
<td><s:property value="userKengenMap[accessAuth]"/></td>
<td><s:property value="comment"/></td>
<td><input type="button" value="編集" onclick="edit($(this).closest('tr').find('.sel').val())"></td></tr>
</s:iterator>
</table>
<input type="button" value="削除" onclick="del()">
<input type="button" value="新規" onclick="add()">
</form>
<h4 id="formTitle">新規登録</h4>
<form id="saveForm" method="post" action="UserManager!doSave.action" onsubmit="return check()">
<input type="hidden" name="userDto.actionFlg" id="actionFlg" value="0">
<table>
<tr><td>ユーザID</td><td><input name="userDto.userId" id="userId"></td></tr>
<tr><td>ユーザ名</td><td><input name="userDto.userName" id="userName"></td></tr>
<tr><td>パスワード</td><td><input type="password" name="userDto.password" id="password"></td></tr>
<tr><td>パスワード（確認）</td><td><input type="password" id="password2"></td></tr>
<tr><td>ユーザ区分</td><td><select name="userDto.userKind" id="userKind"><option value=""></option>
<s:iterator value="userKindMap"><option value="<s:property value="key"/>"><s:property value="value"/></option></s:iterator></select></td></tr>
<tr><td>アクセス権限</td><td><select name="userDto.accessAuth" id="accessAuth">
<s:iterator value="userKengenMap"><option value="<s:property value="key"/>"><s:property value="value"/></option></s:iterator></select></td></tr>
<tr><td>説明</td><td><textarea name="userDto.comment" id="comment" rows="3" cols="40"></textarea></td></tr>
</table>
<input type="submit" value="保存">
</form>
</div>
<script>
var loginUserId = '<s:property value="loginUserId" escapeHtml="false" escapeJavaScript="true"/>';
var passwordMin = parseInt('<s:property value="passwordMin" escapeHtml="false" escapeJavaScript="true"/>' || '0');
var msg = {
	er: '<s:property value="er" escapeHtml="false" escapeJavaScript="true"/>',
	er1: '<s:property value="er1" escapeHtml="false" escapeJavaScript="true"/>',
	er2: '<s:property value="er2" escapeHtml="false" escapeJavaScript="true"/>',
	er5: '<s:property value="er5" escapeHtml="false" escapeJavaScript="true"/>',
	er8: '<s:property value="er8" escapeHtml="false" escapeJavaScript="true"/>',
	er9: '<s:property value="er9" escapeHtml="false" escapeJavaScript="true"/>',
	er10: '<s:property value="er10" escapeHtml="false" escapeJavaScript="true"/>',
	er13: '<s:property value="er13" escapeHtml="false" escapeJavaScript="true"/>',
	er14: '<s:property value="er14" escapeHtml="false" escapeJavaScript="true"/>',
	er15: '<s:property value="er15" escapeHtml="false" escapeJavaScript="true"/>',
	er16: '<s:property value="er16" escapeHtml="false" escapeJavaScript="true"/>',
	max: '<s:property value="max" escapeHtml="false" escapeJavaScript="true"/>',
	pawmax: '<s:property value="pawmax" escapeHtml="false" escapeJavaScript="true"/>'
};
function fail(m) {
	$('#err').text(m);
	return false;
}
// 入力チェック（新規はパスワード必須、編集は入力したときだけ変更）
function check() {
	var id = $('#userId').val(), name = $('#userName').val(), pw = $('#password').val(), isNew = $('#actionFlg').val() == '0';
	if (id == '') return fail(msg.er);
	if (!/^[0-9a-zA-Z]+$/.test(id)) return fail(msg.er1);
	if (id.length > 50) return fail(msg.max);
	if (name == '') return fail(msg.er5);
	if (name.length > 100) return fail(msg.pawmax);
	if (isNew && pw == '') return fail(msg.er13);
	if (pw != '' && pw.length < passwordMin) return fail(isNew ? msg.er2 : msg.er14);
	if (pw != $('#password2').val()) return fail(msg.er16);
	if ($('#userKind').val() == '') return fail(msg.er15);
	return true;
}
// 編集：ユーザ情報を取得してフォームへ入れる
function edit(userId) {
	$.ajax({ url: 'UserManager!ajaxFindUserInfo.action', data: { userId: userId }, dataType: 'json',
		success: function(u) {
			$('#formTitle').text('編集');
			$('#actionFlg').val('1');
			$('#userId').val(u.userId).prop('readonly', true);
			$('#userName').val(u.userName);
			$('#password, #password2').val('');
			$('#userKind').val(u.userKind);
			$('#accessAuth').val(u.accessAuth);
			$('#comment').val(u.comment);
		} });
}
function add() {
	$('#formTitle').text('新規登録');
	$('#saveForm')[0].reset();
	$('#actionFlg').val('0');
	$('#userId').prop('readonly', false);
}
function del() {
	var ids = $('.sel:checked').map(function() { return this.value; }).get();
	if (ids.length == 0) return fail(msg.er10);
	if ($.inArray(loginUserId, ids) >= 0) return fail(msg.er9);
	if (!confirm(msg.er8)) return false;
	$('#delIds').val(ids.join(','));
	$('#delForm').submit();
}
</script>
</body>
</html>
