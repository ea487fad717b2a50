<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${StringEscapeUtils.escapeHtml4(title)}</title></head>
<body><h3>${StringEscapeUtils.escapeHtml4(title)}</h3>
<p>名称 ${StringEscapeUtils.escapeHtml4(dm.name)}，类型 ${StringEscapeUtils.escapeHtml4(dm.documentType)}，业务类型 ${StringEscapeUtils.escapeHtml4(dm.dmBusinesstype)}</p>
<p>文档 ${StringEscapeUtils.escapeHtml4(rootPath)} ${StringEscapeUtils.escapeHtml4(dm.documentPath)} / ${StringEscapeUtils.escapeHtml4(dm.documentName)}：${fileExists ? '已存在' : '不存在'}
<a href="epBiDocumentManageController.do?loadFile&id=${StringEscapeUtils.escapeHtml4(dm.id)}" ${fileExists ? '' : 'hidden'}>下载</a></p>
<form method="post" enctype="multipart/form-data" action="epBiDocumentManageController.do?saveFile" onsubmit="return dmSaveFile(this)">
<input type="hidden" name="id" value="${StringEscapeUtils.escapeHtml4(dm.id)}"><input type="hidden" name="documentPath" value="${StringEscapeUtils.escapeHtml4(dm.documentPath)}"><input type="hidden" name="documentName" value="${StringEscapeUtils.escapeHtml4(dm.documentName)}">
<input type="file" name="upLoadFile" required> <button>保存文档</button> <a href="epBiDocumentManageController.do?list">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/dm/epBiDocumentManage-update.js"></script>
</body></html>
