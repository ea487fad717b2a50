<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>缓存流水号</title></head>
<body><h3>缓存流水号</h3>
<p>${StringEscapeUtils.escapeHtml4(epSysSeqPage.name)} (${StringEscapeUtils.escapeHtml4(epSysSeqPage.nameEn)})，当前值 ${epSysSeqPage.content}</p>
<form method="post" action="moSySeqController.do?doCache" onsubmit="return sySubmit(this, 'moSySeqController.do?index')">
<input type="hidden" name="nameEn" value="${StringEscapeUtils.escapeHtml4(epSysSeqPage.nameEn)}">
缓存数量 <input name="cacheNum" type="number" min="1" required value="10">
<button>缓存</button> <a href="moSySeqController.do?index">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/sys/web/moSySeq-index.js"></script>
</body></html>
