<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>编辑通用查询</title></head>
<body><h3>编辑通用查询</h3>
<form method="post" action="epBiSearchController.do?doUpdate" onsubmit="return epSubmit(this, 'epBiSearchController.do?epBiSearch')">
<input type="hidden" name="id" value="${StringEscapeUtils.escapeHtml4(epBiSearchPage.id)}">
<p>名称 <input name="seSearchname" value="${StringEscapeUtils.escapeHtml4(epBiSearchPage.seSearchname)}"> 类别 <input name="seType" value="${StringEscapeUtils.escapeHtml4(epBiSearchPage.seType)}"></p>
<p>用户 <input name="seUserid" value="${StringEscapeUtils.escapeHtml4(epBiSearchPage.seUserid)}"> 状态 <input name="seStatus" value="${StringEscapeUtils.escapeHtml4(epBiSearchPage.seStatus)}"></p>
<p>条件<br><textarea name="seSearchwhere" rows="4" cols="80">${StringEscapeUtils.escapeHtml4(epBiSearchPage.seSearchwhere)}</textarea></p>
<p>输出字段<br><textarea name="seOutput" rows="4" cols="80">${StringEscapeUtils.escapeHtml4(epBiSearchPage.seOutput)}</textarea></p>
<button>保存</button> <a href="epBiSearchController.do?epBiSearch">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
</body></html>
