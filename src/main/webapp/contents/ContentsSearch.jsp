<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ taglib prefix="cms" uri="/cms-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>コンテンツ検索</title>
<link rel="stylesheet" href="../css/cms.css">
<style>.pagination { list-style: none; padding: 0; } .pagination li { display: inline; margin-right: 6px; }</style>
<script src="../webjars/jquery/3.7.1/jquery.min.js"></script>
<script src="../js/contentsSearch.js"></script>
</head>
<body>
<div class="header">コンテンツ管理システム
 <a href="../contents/Contents!init.action">コンテンツ検索</a>
 <a href="../contents/ContentsDetail!init.action">コンテンツ登録</a>
 <a href="../setup/SystemConfig!init.action">設定</a>
 <a href="../user/PasswordEdit!init.action">パスワード変更</a>
 <a href="../user/UserLogin!logout.action">ログアウト</a>
</div>
<div class="main">
<h3>コンテンツ検索</h3>
<cms:errorMsg/>
<form id="searchForm" method="post" action="Contents!searchDetail.action" onsubmit="return checkSearch()">
<table>
<s:iterator value='#{"id":"コンテンツID", "title":"タイトル", "comment":"コメント"}' var="f">
<tr><td><s:property value="#f.value"/></td>
<td><input type="text" name="detailSearchDto.<s:property value="#f.key"/>" id="<s:property value="#f.key"/>" value="<s:property value="detailSearchDto[#f.key]"/>" size="40">
<select name="detailSearchDto.<s:property value="#f.key"/>Option">
<s:iterator value='#{"1":"部分一致", "2":"完全一致", "3":"前方一致", "4":"後方一致"}' var="opt">
<option value="<s:property value="#opt.key"/>" <s:if test='detailSearchDto[#f.key + "Option"] == #opt.key'>selected</s:if>><s:property value="#opt.value"/></option>
</s:iterator>
</select></td></tr>
</s:iterator>
<tr><td>登録日</td><td><input type="text" name="detailSearchDto.loginStime" id="loginStime" value="<s:property value="detailSearchDto.loginStime"/>" placeholder="yyyy-MM-dd">
 ～ <input type="text" name="detailSearchDto.loginEtime" id="loginEtime" value="<s:property value="detailSearchDto.loginEtime"/>" placeholder="yyyy-MM-dd"></td></tr>
<tr><td>オーディオ種別</td><td><select name="detailSearchDto.audioKind">
<s:iterator value='#{"":"", "0":"なし", "1":"DSD", "2":"PCMマルチ"}'>
<option value="<s:property value="key"/>" <s:if test="detailSearchDto.audioKind == key">selected</s:if>><s:property value="value"/></option>
</s:iterator>
</select></td></tr>
<tr><td>アクセスレベル</td><td><select name="detailSearchDto.kengen">
<s:iterator value='#{"":"", "1":"一般", "2":"S", "3":"SS"}'>
<option value="<s:property value="key"/>" <s:if test="detailSearchDto.kengen == key">selected</s:if>><s:property value="value"/></option>
</s:iterator>
</select></td></tr>
<tr><td>コンテンツキー</td><td><input type="text" name="detailSearchDto.contentsKey" value="<s:property value="detailSearchDto.contentsKey"/>" size="60"></td></tr>
<tr><td>詳細条件</td><td id="metaConds">
<s:iterator value="detailSearchDto.contInfoList" var="info" status="st">
<div class="metaCond">
<select name="detailSearchDto.contInfoList[<s:property value="#st.index"/>].metaId" onchange="changeMeta(this)">
<option value=""></option>
<s:iterator value="metaList">
<option value="<s:property value="metaId"/>" <s:if test="metaId == #info.metaId">selected</s:if>><s:property value="metaName"/></option>
</s:iterator>
</select>
<input type="hidden" name="detailSearchDto.contInfoList[<s:property value="#st.index"/>].dataType" value="<s:property value="#info.dataType"/>">
<span>
<s:if test='#info.dataType == "1"'>
<select name="detailSearchDto.contInfoList[<s:property value="#st.index"/>].value">
<option value=""></option>
<s:iterator value="#info.selList">
<option value="<s:property value="value"/>" <s:if test="value == #info.value">selected</s:if>><s:property value="value"/></option>
</s:iterator>
</select>
</s:if>
<s:else>
<input type="text" name="detailSearchDto.contInfoList[<s:property value="#st.index"/>].value" value="<s:property value="#info.value"/>">
</s:else>
</span>
</div>
</s:iterator>
<input type="button" value="条件追加" onclick="addMeta()">
<select id="metaTemplate" style="display:none">
<option value=""></option>
<s:iterator value="metaList">
<option value="<s:property value="metaId"/>"><s:property value="metaName"/></option>
</s:iterator>
</select>
</td></tr>
<tr><td>並び順</td><td><select name="detailSearchDto.sortFiled">
<option value=""></option>
<s:iterator value="infosList">
<option value="<s:property value="colId"/>" <s:if test="colId == detailSearchDto.sortFiled">selected</s:if>><s:property value="baseName"/></option>
</s:iterator>
<s:iterator value="metaList">
<option value="<s:property value="metaId"/>" <s:if test="metaId == detailSearchDto.sortFiled">selected</s:if>><s:property value="metaName"/></option>
</s:iterator>
</select>
<select name="detailSearchDto.sortOrder">
<option value="asc">昇順</option>
<option value="desc" <s:if test='detailSearchDto.sortOrder == "desc"'>selected</s:if>>降順</option>
</select></td></tr>
</table>
<div class="err" id="err"><s:property value="er3"/> <s:property value="er"/></div>
<input type="submit" value="検索">
</form>
<p>コンテンツID <input type="text" id="judge" size="20"> <input type="button" value="開く" onclick="openById()"></p>

<s:if test="rsList != null && rsList.size() > 0">
<p><s:property value="detailSearchDto.recordCount"/>件</p>
<table class="list">
<tr><th></th><s:iterator value="titleList"><th style="width:<s:property value="colLength"/>px"><s:property value="colName"/></th></s:iterator></tr>
<s:iterator value="rsList" var="row">
<tr><td><a href="ContentsDetail!init.action?contentsDto.contentsId=<s:property value="#row.contents_id"/>">詳細</a></td>
<s:iterator value="titleList" var="col"><td><s:property value='#row[#col.colKind == "2" ? #col.colId : #col.baseColumn]'/></td></s:iterator></tr>
</s:iterator>
</table>
<cms:page pageNo="${detailSearchDto.pageNo}" recordCount="${detailSearchDto.recordCount}" pageSize="${detailSearchDto.pageLimit}" url="${detailSearchDto.url}"/>
<div style="clear:both"></div>
<h4>Excel出力</h4>
<p id="excelCols"><s:iterator value="csdList"><label><input type="checkbox" value="<s:property value="colId"/>" checked><s:property value="colName"/></label> </s:iterator></p>
<input type="button" value="Excel出力" onclick="exportExcel()">
</s:if>
</div>
<script>
var msg = {
	idLength: '<s:property value="er4" escapeJavaScript="true"/>', idChar: '<s:property value="er8" escapeJavaScript="true"/>',
	titleLength: '<s:property value="er5" escapeJavaScript="true"/>', commentLength: '<s:property value="er6" escapeJavaScript="true"/>',
	date: '<s:property value="er7" escapeJavaScript="true"/>', dateRange: '<s:property value="er9" escapeJavaScript="true"/>',
	noColumn: '<s:property value="er10" escapeJavaScript="true"/>', noInput: '<s:property value="er11" escapeJavaScript="true"/>',
	noData: '<s:text name="E00001"/>'
};
var metaCount = <s:property value="detailSearchDto.contInfoList.size()" default="0"/>;
</script>
</body>
</html>
