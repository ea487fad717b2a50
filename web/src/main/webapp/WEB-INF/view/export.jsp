<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>导出</title>
</head>
<body>
<p>正在导出数据，请稍候……</p>
</body>
</html>
