<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang3.StringEscapeUtils"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>编辑人员</title></head>
<body><h3>编辑人员</h3>
<form method="post" action="epBiPersonController.do?doUpdate" onsubmit="return epSubmit(this, 'epBiPersonController.do?index')">
<input type="hidden" name="id" value="${StringEscapeUtils.escapeHtml4(p.id)}">
<p>人员编号 ${StringEscapeUtils.escapeHtml4(p.personId)}</p>
<p>姓名 <input name="name" value="${StringEscapeUtils.escapeHtml4(p.name)}"> 拼音 <input name="pinyin" value="${StringEscapeUtils.escapeHtml4(p.pinyin)}"></p>
<p>性别 <input name="sex" value="${StringEscapeUtils.escapeHtml4(p.sex)}"> 出生日期 <input name="birthday" type="date"> (留空不变，原为 ${StringEscapeUtils.escapeHtml4(p.birthday)}) 出生地 <input name="birthPlace" value="${StringEscapeUtils.escapeHtml4(p.birthPlace)}"></p>
<p>身份证号 <input name="idcard" value="${StringEscapeUtils.escapeHtml4(p.idcard)}"> 民族 <input name="nation" value="${StringEscapeUtils.escapeHtml4(p.nation)}"> 部门 <input name="department" value="${StringEscapeUtils.escapeHtml4(p.department)}"></p>
<button>保存</button> <a href="epBiPersonController.do?index">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
</body></html>
