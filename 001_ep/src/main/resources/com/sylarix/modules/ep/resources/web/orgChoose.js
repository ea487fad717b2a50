// 机构选择：取 treeUrl（默认 getOrgTree&optionsCode=）返回的机构，按 parentdepartid 组成树；expandAll=false 时收起
function orgTree(el, type, onPick) {
	var d = el.dataset, url = d.url || 'epCommonController.do?getOrgTree&optionsCode=' + encodeURIComponent(d.optionsCode);
	epAjax(url, null, function (list) {
		var ids = {}, kids = {};
		list = Array.isArray(list) ? list : [];
		list.forEach(function (o) { ids[o.id] = 1; });
		list.forEach(function (o) {
			var p = ids[o.parentdepartid] && o.parentdepartid != o.id ? o.parentdepartid : '';
			(kids[p] = kids[p] || []).push(o);
		});
		function html(p) {
			return (kids[p] || []).map(function (o) {
				var item = '<label><input type="' + type + '" name="org" value="' + epEsc(o.id) + '" data-text="' + epEsc(o.departname) + '"> ' + epEsc(o.departname) + '</label>';
				return '<li>' + (kids[o.id] ? '<details' + (d.expandAll == 'false' ? '' : ' open') + '><summary>' + item + '</summary><ul>' + html(o.id) + '</ul></details>' : item) + '</li>';
			}).join('');
		}
		el.innerHTML = '<ul>' + html('') + '</ul>';
		if (onPick) el.onchange = function (e) { onPick(e.target); };
	});
}
// 确定：显示选中项，并交给打开本页的页面（其 epChosen 函数）
function orgOk(name) {
	var sel = [].map.call(document.querySelectorAll('[name=' + name + ']:checked'), function (i) { return { id: i.value, text: i.dataset.text }; }),
		w = window.opener || (window.parent != window && window.parent);
	document.getElementById('chosen').textContent = sel.map(function (s) { return s.text; }).join('，');
	if (w && w.epChosen) w.epChosen(sel);
}
