<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>流水号管理</title></head>
<body><h3>流水号管理</h3>
<form id="q">英文名 <input name="nameEn"> 名称 <input name="name">
更新时间 <input type="hidden" name="sort" value="updateTime"><select name="order"><option value="desc">新在前</option><option value="asc">旧在前</option></select>
<button>查询</button> <a href="moSySeqController.do?goAdd">新增</a></form>
<div id="grid"></div>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/sys/web/moSySeq-index.js"></script>
<script>seqIndex();</script>
</body></html>
