<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>业务字典维护</title></head>
<body><h3>业务字典维护</h3>
<form method="post" action="epSysCodeController.do?saveOrUpdateCode" onsubmit="return epSubmit(this, 'epSysCodeController.do?list')">
<input type="hidden" name="status" value="${StringEscapeUtils.escapeHtml4(status)}">
<p>上级代码 <input name="data[fthCode]" required readonly value="${StringEscapeUtils.escapeHtml4(fthCode)}">
代码 <input name="data[chdCode]" required value="${StringEscapeUtils.escapeHtml4(chdCode)}"></p>
<p>中文名称 <input name="data[chdCname]"> 英文名称 <input name="data[chdEname]"> 系统代码 <input name="data[chdSysCode]"></p>
<p>有效 <select name="data[valide]"><option>是</option><option ${valide == '否' ? 'selected' : ''}>否</option></select> 排序 <input name="data[sort]" type="number" required value="100"></p>
<button>保存</button> <a href="epSysCodeController.do?list">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epSysCode-index.js"></script>
</body></html>
