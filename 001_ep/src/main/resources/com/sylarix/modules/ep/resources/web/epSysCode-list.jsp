<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>业务字典</title></head>
<body><h3>业务字典</h3>
<ul id="tree"></ul>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epSysCode-list.js"></script>
</body></html>
