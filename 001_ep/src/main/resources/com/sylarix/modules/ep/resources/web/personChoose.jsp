<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>选择人员</title></head>
<body><h3>选择人员</h3>
<div id="tree" data-options-code="${StringEscapeUtils.escapeHtml4(optionsCode)}" data-expand-all="${StringEscapeUtils.escapeHtml4(expandAll)}" data-check="${StringEscapeUtils.escapeHtml4(check)}"></div>
<div id="users"></div>
<p><button onclick="orgOk('user')">确定</button> 已选：<span id="chosen"></span></p>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/orgChoose.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/personChoose.js"></script>
</body></html>
