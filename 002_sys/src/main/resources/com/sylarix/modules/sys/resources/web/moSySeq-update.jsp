<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>编辑流水号</title></head>
<body><h3>编辑流水号</h3>
<form method="post" action="moSySeqController.do?doUpdate" onsubmit="return sySubmit(this, 'moSySeqController.do?index')">
<input type="hidden" name="id" value="${StringEscapeUtils.escapeHtml4(epSysSeqPage.id)}">
<p>英文名 <input name="nameEn" required readonly value="${StringEscapeUtils.escapeHtml4(epSysSeqPage.nameEn)}"> 名称 <input name="name" value="${StringEscapeUtils.escapeHtml4(epSysSeqPage.name)}"></p>
<p>重置类型 <input name="type" type="number" min="1" max="4" required value="${epSysSeqPage.type}"> (1 每日 2 每月 3 每年 4 每周)
当前值 <input name="content" type="number" min="0" required value="${epSysSeqPage.content}"></p>
<p>补位符 <input name="acflag" size="2" value="${StringEscapeUtils.escapeHtml4(epSysSeqPage.acflag)}"> 位数 <input name="acnum" type="number" min="0" required value="${epSysSeqPage.acnum}"></p>
<p>前缀 <input name="prefix" value="${StringEscapeUtils.escapeHtml4(epSysSeqPage.prefix)}"> 后缀 <input name="suffix" value="${StringEscapeUtils.escapeHtml4(epSysSeqPage.suffix)}">
(可用 + 连接：_seq_p1 yy、_seq_p2 yyyy、_seq_p3 yyyyMM、_seq_p4 yyyyMMdd、_seq_p5 MM、{uuid}、{uuid2}、{t:格式})</p>
<p>业务类型 <input name="businessType" value="${StringEscapeUtils.escapeHtml4(epSysSeqPage.businessType)}"></p>
<button>保存</button> <a href="moSySeqController.do?index">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/sys/web/moSySeq-index.js"></script>
</body></html>
