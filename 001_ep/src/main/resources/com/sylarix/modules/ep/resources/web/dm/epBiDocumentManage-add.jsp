<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${StringEscapeUtils.escapeHtml4(title)}</title></head>
<body><h3>${StringEscapeUtils.escapeHtml4(title)}文档模板</h3>
<form method="post" action="epBiDocumentManageController.do?doSave" onsubmit="return epSubmit(this, 'epBiDocumentManageController.do?list')">
<input type="hidden" name="id" value="${StringEscapeUtils.escapeHtml4(dm.id)}">
<p>名称 <input name="name" required value="${StringEscapeUtils.escapeHtml4(dm.name)}" onchange="dmName(this.form)"> 业务类型 <input name="dmBusinesstype" value="${StringEscapeUtils.escapeHtml4(dm.dmBusinesstype)}"></p>
<p>类型 <input name="documentType" list="dmTypes" value="${StringEscapeUtils.escapeHtml4(dm.documentType)}" onchange="dmName(this.form)"><datalist id="dmTypes"><option value="Word.Document"><option value="Excel.Sheet"></datalist>
排序 <input name="dmSort" type="number" value="${dm.dmSort}">
工作模式 <input name="workMode" value="${StringEscapeUtils.escapeHtml4(dm.workMode)}"></p>
<p>路径 <input name="documentPath" value="${StringEscapeUtils.escapeHtml4(dm.documentPath)}"> 文档名称 <input name="documentName" required value="${StringEscapeUtils.escapeHtml4(dm.documentName)}"></p>
<button>保存</button> <a href="epBiDocumentManageController.do?list">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/dm/epBiDocumentManage-add.js"></script>
</body></html>
