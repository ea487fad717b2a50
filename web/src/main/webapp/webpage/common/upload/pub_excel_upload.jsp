<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Excel 导入</title></head>
<body><h3>Excel 导入</h3>
<form method="post" enctype="multipart/form-data" action="${StringEscapeUtils.escapeHtml4(controller_name)}.do?importExcel" onsubmit="
fetch(this.action, { method: 'POST', body: new FormData(this) }).then(function (r) { return r.json(); })
.then(function (d) { alert(d.msg); }, function () { alert('文件导入失败！'); }); return false;">
<input type="file" name="file" accept=".xls,.xlsx" required> <button>导入</button>
<a href="javascript:history.back()">返回</a></form>
</body></html>
