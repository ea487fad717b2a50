<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>菜单权限点</title></head>
<body><h3>菜单权限点</h3>
<form method="post" action="moSyMenuController.do?updateURLAuth" onsubmit="return sySubmit(this)">
url 前缀 <input name="modulePrefix" required> <button>生成菜单权限点</button></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/sys/web/moSySeq-index.js"></script>
</body></html>
