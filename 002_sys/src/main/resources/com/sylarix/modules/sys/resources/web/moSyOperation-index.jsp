<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>页面控件</title></head>
<body><h3>页面控件</h3>
<form id="q"><a href="moSyOperationController.do?addorupdateop">新增公共控件</a></form>
<div id="grid"></div>
<form method="post" action="moSyOperationController.do?genCommonOperation" onsubmit="return sySubmit(this)">
菜单 id <input name="id" required> <button>生成通用控件</button></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/sys/web/moSySeq-index.js"></script>
<script>syList('moSyOperationController.do?opdategrid', { id: 'id', operationName: '名称', operationCode: '代码', operationIcon: '图标', status: '状态' }, function (r) {
	return '<a href="moSyOperationController.do?addorupdateop&id=' + syId(r.id) + '">编辑</a>';
});</script>
</body></html>
