// 外部 JS 引用：前端公共接口 /api/ep/common（配置、字典、国家），以及 ep 页面共用的请求、列表、提交函数
var epCtx = document.currentScript.src.split('/webpage/')[0];
var epApi = {
	get: function (path, cb) { epAjax(epCtx + '/api/ep/common/' + path, null, function (d) { cb(d.obj, d); }); },
	prop: function (key, cb) { this.get('prop/' + encodeURIComponent(key), cb); }, // dbType、version、config、ui
	dic: function (id, cb) { this.get('dic/' + encodeURIComponent(id), cb); },
	countrys: function (cb) { this.get('countrys', cb); },
	countrysGroupByContinent: function (cb) { this.get('countrysGroupByContinent', cb); }
};
function epEsc(v) { return String(v == null ? '' : v).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function epId(v) { return encodeURIComponent(v).replace(/'/g, '%27'); }
// body 为空时 GET，否则 POST；返回内容按 JSON 解析
function epAjax(url, body, cb) {
	fetch(url, body ? { method: 'POST', body: body } : {}).then(function (r) { return r.text(); }).then(function (t) {
		var d;
		try { d = JSON.parse(t); } catch (e) { d = { success: false, msg: '操作失败' }; }
		cb(d);
	}, function () { alert('请求失败'); });
}
// 表单字段，空值不提交
function epForm(f) {
	var p = new URLSearchParams();
	new FormData(f).forEach(function (v, k) { if (v !== '') p.append(k, v); });
	return p;
}
function epSubmit(f, back) {
	epAjax(f.action, epForm(f), function (d) {
		alert(d.msg || (d.success === false ? '操作失败' : '操作成功'));
		if (back && d.success !== false) location.href = back;
	});
	return false;
}
function epDo(url, ask) {
	if (!ask || confirm(ask)) epAjax(url, new URLSearchParams(), function (d) { alert(d.msg || '操作成功'); if (window.epReload) epReload(); });
}
// 列表：表单 #q 为查询条件，#grid 显示 datagrid 返回的 rows（及合计 footer）；cols 为 {字段: 标题} 或由返回数据求得它的函数，
// acts(row) 返回操作列，check 时每行有勾选框 ck
function epList(url, cols, acts, check) {
	var f = document.getElementById('q');
	f.insertAdjacentHTML('beforeend', '<input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="10">');
	window.epReload = function () {
		epAjax(url, epForm(f), function (d) {
			var c = typeof cols == 'function' ? cols(d) : cols, keys = Object.keys(c), h = '<table border="1"><tr>' + (check ? '<th></th>' : '') + keys.map(function (k) { return '<th>' + epEsc(c[k]) + '</th>'; }).join('') + (acts ? '<th>操作</th>' : '') + '</tr>';
			var rows = d.rows || d.results || [];
			rows.concat(d.footer || []).forEach(function (r, i) {
				var own = i < rows.length; // 合计行没有勾选框和操作
				h += '<tr>' + (check ? '<td>' + (own ? '<input type="checkbox" name="ck" value="' + epEsc(r.id) + '">' : '') + '</td>' : '')
					+ keys.map(function (k) { return '<td>' + epEsc(r[k] !== undefined ? r[k] : r[k.toLowerCase()]) + '</td>'; }).join('') + (acts ? '<td>' + (own ? acts(r) : '') + '</td>' : '') + '</tr>';
			});
			document.getElementById('grid').innerHTML = h + '</table>共 ' + (d.total || 0) + ' 条，第 ' + f.elements.page.value
				+ ' 页 <button onclick="epPage(-1)">上一页</button> <button onclick="epPage(1)">下一页</button>';
		});
	};
	window.epPage = function (n) { f.elements.page.value = Math.max(1, +f.elements.page.value + n); epReload(); };
	f.onsubmit = function () { f.elements.page.value = 1; epReload(); return false; };
	epReload();
}
