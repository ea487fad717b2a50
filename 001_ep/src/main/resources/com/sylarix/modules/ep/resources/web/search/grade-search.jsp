<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>高级检索</title></head>
<body><h3>高级检索</h3>
<p>字段 <select id="col">
<% java.util.List<?> ts = (java.util.List<?>) request.getAttribute("tablesList"); if (ts != null) for (Object o : ts) { pageContext.setAttribute("ts", o); %>
<optgroup label="${StringEscapeUtils.escapeHtml4(ts.text)}">
<% for (Object t : ((com.sylarix.modules.ep.vo.TablesVo) o).getTableList()) { pageContext.setAttribute("t", t); %>
<option value="${StringEscapeUtils.escapeHtml4(t.column)}">${StringEscapeUtils.escapeHtml4(t.text)}</option>
<% } %></optgroup>
<% } %>
</select> <button onclick="gsAdd(document.getElementById('col').value)">添加条件</button></p>
<table border="1"><tr><th>(</th><th>字段</th><th>比较</th><th>值</th><th>)</th><th>关系</th><th></th></tr><tbody id="rows"></tbody></table>
<p>条件 <input id="where" size="80" readonly></p>
<p>名称 <input id="searchname"> <button onclick="gsSave()">保存条件</button> <button onclick="gsOk()">查询</button></p>
<p>已保存的条件：
<% java.util.List<?> sw = (java.util.List<?>) request.getAttribute("searchwheres"); if (sw != null) for (Object o : sw) { pageContext.setAttribute("s", o); %>
<a href="#" data-id="${StringEscapeUtils.escapeHtml4(s.id)}" onclick="gsLoad(this.dataset.id);return false">${StringEscapeUtils.escapeHtml4(s.searchname)}</a>
<a href="#" data-id="${StringEscapeUtils.escapeHtml4(s.id)}" onclick="gsDelete(this.dataset.id);return false">[删除]</a>
<% } %></p>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/search/grade-search-extend.js"></script>
<script>${js}</script>
</body></html>
