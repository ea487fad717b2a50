// 文档模板列表：datagrid（业务类型、名称过滤）；修改信息、编辑文档、下载、删除
var dmc = 'epBiDocumentManageController.do?';
function dmV(r, k) { var v = r[k] !== undefined ? r[k] : r[k.toLowerCase()]; return v == null ? '' : v; }
epList(dmc + 'datagrid', { name: '名称', documentName: '文档名称', documentPath: '路径', documentType: '类型', workMode: '工作模式', realname: '创建人', dm_businesstype: '业务类型', dm_sort: '排序' }, function (r) {
	var id = epId(r.id), p = new URLSearchParams({ id: r.id, name: dmV(r, 'name'), documentName: dmV(r, 'documentName'), documentPath: dmV(r, 'documentPath'),
		documentType: dmV(r, 'documentType'), workMode: dmV(r, 'workMode'), dmBusinesstype: dmV(r, 'dm_businesstype'), dmSort: dmV(r, 'dm_sort') });
	return '<a href="' + dmc + 'goAdd&' + p + '">修改信息</a> <a href="' + dmc + 'goUpdate&id=' + id + '">编辑文档</a> <a href="' + dmc + 'loadFile&id=' + id
		+ '">下载</a> <a href="#" onclick="epDo(\'' + dmc + 'del&id=' + id + '\', \'确定删除？\');return false">删除</a>';
});
