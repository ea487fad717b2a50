<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>页面控件</title></head>
<body><h3>页面控件</h3>
<form method="post" action="moSyOperationController.do?saveop" onsubmit="return sySubmit(this, 'moSyOperationController.do?index')">
<input type="hidden" name="id" value="${StringEscapeUtils.escapeHtml4(operation.id)}" ${empty operation.id ? 'disabled' : ''}>
<input type="hidden" name="TSFunction.id" value="${StringEscapeUtils.escapeHtml4(functionId)}">
<p>名称 <input name="operationName" required value="${StringEscapeUtils.escapeHtml4(operation.operationName)}"></p>
<p>代码 <input name="operationCode" value="${StringEscapeUtils.escapeHtml4(operation.operationCode)}"></p>
<p>图标 <input name="operationIcon" value="${StringEscapeUtils.escapeHtml4(operation.operationIcon)}"></p>
<p>状态 <input name="status" type="number" required value="${empty operation.status ? 0 : operation.status}"></p>
<button>保存</button> <a href="moSyOperationController.do?index">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/sys/web/moSySeq-index.js"></script>
</body></html>
