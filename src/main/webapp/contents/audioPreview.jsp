<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>プレビュー</title>
<link rel="stylesheet" href="../css/cms.css">
</head>
<body>
<div class="main">
<h3>プレビュー</h3>
<table class="list">
<tr><th>コンテンツID</th><td><s:property value="contentsDto.contentsId"/></td></tr>
<tr><th>タイトル</th><td><s:property value="contentsDto.title"/></td></tr>
<tr><th>オーディオクライアント</th><td><s:property value="audioCilentName"/></td></tr>
</table>
<embed id="player" src="<s:property value="filePath"/>" type="video/x-ms-asf" autostart="true" width="400" height="64">
<p><a href="<s:property value="filePath"/>">プレビューファイルを開く</a></p>
<input type="button" value="閉じる" onclick="window.close()">
</div>
</body>
</html>
