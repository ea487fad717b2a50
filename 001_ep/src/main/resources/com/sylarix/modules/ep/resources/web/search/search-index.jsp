<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${StringEscapeUtils.escapeHtml4(title)}</title></head>
<body><h3>${StringEscapeUtils.escapeHtml4(title)}</h3>
<p>查询模板 <select id="code" data-code="${StringEscapeUtils.escapeHtml4(code)}" onchange="gsRefresh(this.value)"></select>
<button onclick="gsRefresh(document.getElementById('code').value)">刷新配置</button>
<a href="generalSearchController.do?output" target="_blank">展现设置</a> <a href="generalSearchController.do?gradeSearch" target="_blank">高级检索</a></p>
<form id="q"><input type="hidden" name="simplewhere"><input type="hidden" name="searchwhere">
<% java.util.List<?> l = (java.util.List<?>) request.getAttribute("tableList"); if (l != null) for (Object o : l) { pageContext.setAttribute("t", o); %>
${StringEscapeUtils.escapeHtml4(t.text)} <input data-c="${StringEscapeUtils.escapeHtml4(t.column)}">
<% } %>
<button>查询</button> <button type="button" onclick="gsExport()">导出</button></form>
<div id="grid"></div>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/search/search-index.js"></script>
<script>${js}</script>
</body></html>
