<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>人员信息</title></head>
<body><h3>人员信息</h3>
<form id="q">姓名 <input name="name"> <button>查询</button> <a href="epBiPersonController.do?goAdd">新增</a></form>
<div id="grid"></div>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script>epList('epBiPersonController.do?datagrid', { personId: '人员编号', name: '姓名', sex: '性别', pinyin: '拼音', department: '部门', birthplace: '出生地', idcard: '身份证号', nation: '民族' }, function (r) {
	var c = 'epBiPersonController.do?', id = epId(r.id);
	return '<a href="' + c + 'goUpdate&id=' + id + '">编辑</a> <a href="#" onclick="epDo(\'' + c + 'doDel&id=' + id + '\', \'确定删除？\');return false">删除</a>';
});</script>
</body></html>
