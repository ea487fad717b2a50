// 业务字典树：sysCodeTreeGrid 取根节点（id 为空）或某节点的下级（id=代码），状态 closed 的节点可展开
var scc = 'epSysCodeController.do?';
function scLoad(ul, id) {
	epAjax(scc + 'sysCodeTreeGrid', new URLSearchParams(id ? { id: id } : {}), function (list) {
		ul.innerHTML = (Array.isArray(list) ? list : []).map(function (s) {
			var code = epId(s.chdCode), edit = new URLSearchParams({ fthCode: s.fthCode, chdCode: s.chdCode, status: 'edit', valide: s.valide !== false });
			return '<li>' + (s.state == 'closed' ? '<a href="#" onclick="scLoad(this.parentNode.lastChild, \'' + code + '\');return false">[+]</a> ' : '')
				+ epEsc(s.chdCname) + ' (' + epEsc(s.chdCode) + ') <a href="' + scc + 'index&' + edit + '">编辑</a> <a href="' + scc + 'index&fthCode=' + code
				+ '&status=add">新增下级</a> <a href="#" onclick="epDo(\'' + scc + 'delChdCode&chdCode=' + code + '\', \'确定删除该代码及其下级？\');return false">删除</a><ul></ul></li>';
		}).join('');
	});
}
function epReload() { scLoad(document.getElementById('tree')); }
epReload();
