// 通用查询：简单条件（simplewhere）与高级检索条件（searchwhere）查询 datagrid；列取自 setColumns（用户的展现设置），
// 没有设置时取返回数据的字段；导出 exportXls；切换或刷新查询模板 refreshConfig
var gsc = 'generalSearchController.do?', gsCols = null, gsShown = {};
var gsForm = document.getElementById('q');
gsForm.addEventListener('input', function () {
	gsForm.elements.simplewhere.value = JSON.stringify([].map.call(gsForm.querySelectorAll('[data-c]'), function (i) { return { name: i.dataset.c, value: i.value }; }));
});
function gsColumns(d) {
	if (gsCols) gsCols.forEach(function (c) { gsShown[c.field] = c.title; });
	else Object.keys(((d.rows || [])[0]) || {}).forEach(function (k) { gsShown[k] = k; });
	return gsShown;
}
epAjax(gsc + 'setColumns', new URLSearchParams(), function (d) {
	gsCols = Array.isArray(d) && Array.isArray(d[0]) ? d[0] : null;
	epList(gsc + 'datagrid', gsColumns);
});
function gsExport() {
	var k = Object.keys(gsShown);
	location.href = gsc + 'exportXls&' + new URLSearchParams({ fAll: k.join(','), tAll: k.map(function (f) { return gsShown[f]; }).join(','),
		simplewhere: gsForm.elements.simplewhere.value, searchwhere: gsForm.elements.searchwhere.value });
}
function gsRefresh(code) {
	epAjax(gsc + 'refreshConfig', new URLSearchParams({ code: code }), function () { location.reload(); });
}
// 高级检索页确定后调用
function gsSearch(where) { gsForm.elements.searchwhere.value = where; gsForm.elements.page.value = 1; epReload(); }
var gsCode = document.getElementById('code');
epAjax(gsc + 'getConfigList', null, function (list) {
	gsCode.innerHTML = (Array.isArray(list) ? list : []).map(function (t) { return '<option value="' + epEsc(t.id) + '">' + epEsc(t.text) + '</option>'; }).join('');
	gsCode.value = gsCode.dataset.code;
});
