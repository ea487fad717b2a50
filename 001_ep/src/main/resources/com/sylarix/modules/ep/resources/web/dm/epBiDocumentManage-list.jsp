<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>文档模板</title></head>
<body><h3>文档模板</h3>
<form id="q">业务类型 <input name="dmBusinesstype"> 名称 <input name="name"> <button>查询</button> <a href="epBiDocumentManageController.do?goAdd">新增</a></form>
<div id="grid"></div>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/dm/epBiDocumentManage-list.js"></script>
</body></html>
