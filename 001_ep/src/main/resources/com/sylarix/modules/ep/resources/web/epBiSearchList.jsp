<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>通用查询</title></head>
<body><h3>通用查询</h3>
<form id="q">名称 <input name="seSearchname"> 类别 <input name="seType"> 用户 <input name="seUserid"> <button>查询</button>
<a href="epBiSearchController.do?goAdd">新增</a> <button type="button" onclick="batchDel()">批量删除</button>
<button type="button" onclick="location.href = 'epBiSearchController.do?exportXls&' + epForm(this.form)">导出</button>
<a href="epBiSearchController.do?upload">导入</a></form>
<div id="grid"></div>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script>var c = 'epBiSearchController.do?';
epList(c + 'datagrid', { seSearchname: '名称', seSearchwhere: '条件', seType: '类别', seUserid: '用户', seStatus: '状态', seOutput: '输出字段' }, function (r) {
	return '<a href="' + c + 'goUpdate&id=' + epId(r.id) + '">编辑</a> <a href="#" onclick="epDo(\'' + c + 'doDel&id=' + epId(r.id) + '\', \'确定删除？\');return false">删除</a>';
}, true);
function batchDel() {
	var ids = [].map.call(document.querySelectorAll('[name=ck]:checked'), function (i) { return i.value; });
	if (ids.length) epDo(c + 'doBatchDel&ids=' + epId(ids.join(',')), '确定删除选中的 ' + ids.length + ' 条？');
}</script>
</body></html>
