<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>选择机构</title></head>
<body><h3>选择机构</h3>
<div id="tree" data-url="${StringEscapeUtils.escapeHtml4(treeUrl)}" data-options-code="${StringEscapeUtils.escapeHtml4(optionsCode)}" data-expand-all="${StringEscapeUtils.escapeHtml4(expandAll)}" data-check="${StringEscapeUtils.escapeHtml4(check)}"></div>
<p><button onclick="orgOk('org')">确定</button> 已选：<span id="chosen"></span></p>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/orgChoose.js"></script>
<script>orgTree(document.getElementById('tree'), document.getElementById('tree').dataset.check == 'true' ? 'checkbox' : 'radio');</script>
</body></html>
