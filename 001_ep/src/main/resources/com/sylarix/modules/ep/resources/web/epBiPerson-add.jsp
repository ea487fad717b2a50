<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>新增人员</title></head>
<body><h3>新增人员</h3>
<form method="post" action="epBiPersonController.do?doAdd" onsubmit="return epSubmit(this, 'epBiPersonController.do?index')">
<p>姓 <input name="xing" required onchange="epPinyin(this, this.form.elements.xPinYin)"> 名 <input name="ming" required onchange="epPinyin(this, this.form.elements.mPinYin)"></p>
<p>姓拼音 <input name="xPinYin" list="xPinYinList"><datalist id="xPinYinList"></datalist>
名拼音 <input name="mPinYin" list="mPinYinList"><datalist id="mPinYinList"></datalist></p>
<p>性别 <input name="sex"> 出生日期 <input name="birthday" type="date"> 出生地 <input name="birthPlace"></p>
<p>身份证号 <input name="idcard"> 民族 <input name="nation"> 部门 <input name="department"></p>
<button>保存</button> <a href="epBiPersonController.do?index">返回</a></form>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epBiPerson-add.js"></script>
</body></html>
