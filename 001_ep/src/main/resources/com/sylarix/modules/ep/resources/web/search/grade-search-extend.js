// 高级检索：setGradeTable 生成条件行，行内控件调用 _bracket、_addToRacket、_mask、_mask2、setVerifyValues；
// 条件为 [{column, lbracket, compare, text(值), rbracket, relation}]，可保存（saveSearch）、读取（getGradeTableRow）、删除（deleteSearch）
var gsc = 'generalSearchController.do?';
function gsAdd(column, param, done) {
	epAjax(gsc + 'setGradeTable&' + new URLSearchParams({ column: column, param: JSON.stringify(param || {}) }), null, function (d) {
		var r = Array.isArray(d) && d[0];
		if (r) {
			document.getElementById('rows').insertAdjacentHTML('beforeend', '<tr>' + ['lbracket', 'text', 'compare', 'value', 'rbracket', 'relation'].map(function (k) {
				return '<td>' + (k == 'text' ? epEsc(r.text) : r[k]) + '</td>';
			}).join('') + '<td><button onclick="this.parentNode.parentNode.remove();setVerifyValues()">删除</button></td></tr>');
			setVerifyValues();
		}
		if (done) done();
	});
}
function setVerifyValues() {
	var where = [].map.call(document.querySelectorAll('#rows tr'), function (tr) {
		var v = function (n) { return tr.querySelector('[name=' + n + ']').value; };
		return { column: v('column'), lbracket: v('lbracket'), compare: v('compare'), text: v('value'), rbracket: v('rbracket'), relation: v('relation') };
	});
	document.getElementById('where').value = where.length ? JSON.stringify(where) : '';
}
// 括号框只留 "("（type 1）或 ")"（type 2）；点击时加一个括号
function _bracket(el, type) { el.value = el.value.replace(type == 1 ? /[^(]/g : /[^)]/g, ''); }
function _addToRacket(el, right) { el.value += right ? ')' : '('; setVerifyValues(); }
function _mask(el) { el.placeholder = 'yyyy-MM-dd'; }
function _mask2(el) { el.placeholder = 'yyyy-MM-dd HH:mm:ss'; }
function gsLoad(id) {
	epAjax(gsc + 'getGradeTableRow&id=' + encodeURIComponent(id), null, function (list) {
		document.getElementById('rows').innerHTML = '';
		(function next(i) { if (Array.isArray(list) && i < list.length) gsAdd(list[i].key, list[i].value, function () { next(i + 1); }); })(0);
	});
}
function gsSave() {
	var where = document.getElementById('where').value;
	if (where) epAjax(gsc + 'saveSearch', new URLSearchParams({ searchname: document.getElementById('searchname').value, searchwhere: where }), function () { location.reload(); });
}
function gsDelete(id) {
	if (confirm('确定删除？')) fetch(gsc + 'deleteSearch&id=' + encodeURIComponent(id), { method: 'POST' }).then(function () { location.reload(); });
}
// 查询：条件交给打开本页的通用查询页
function gsOk() {
	if (window.opener && opener.gsSearch) { opener.gsSearch(document.getElementById('where').value); window.close(); }
}
