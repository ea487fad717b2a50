<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>流水号缓存列表</title></head>
<body><h3>流水号缓存列表</h3>
<form id="q"><input type="hidden" name="id" value="${StringEscapeUtils.escapeHtml4(id)}">${StringEscapeUtils.escapeHtml4(id)} <a href="moSySeqController.do?index">返回</a></form>
<div id="grid"></div>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/sys/web/moSySeq-index.js"></script>
<script>syList('moSySeqController.do?cacheDatagrid', { id: '序号', seqNameEn: '英文名', seqContent: '流水号', createTime: '生成时间' });</script>
</body></html>
