<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>設定</title>
<link rel="stylesheet" href="../css/cms.css">
</head>
<body>
<div class="header">コンテンツ管理システム
 <a href="../contents/Contents!init.action">コンテンツ検索</a>
 <a href="../user/UserLogin!logout.action">ログアウト</a>
</div>
<div class="main">
<h3>設定メニュー</h3>
<ul>
<li><a href="UserManager!doSearch.action">ユーザ管理</a></li>
<li><a href="AudioConfig!init.action">オーディオクライアント</a></li>
<li><a href="SourceConfig!init.action">メタ情報</a></li>
<li><a href="OptionConfig!init.action">参照マスタ</a></li>
<li><a href="OptionseConfig!init.action">一覧・Excel列</a></li>
<li><a href="TemplateConfig!init.action">テンプレート</a></li>
<li><a href="DiskConfig!init.action">ディスク使用量</a></li>
<li><a href="../contents/Contents!init.action">コンテンツ検索</a></li>
</ul>
</div>
</body>
</html>
