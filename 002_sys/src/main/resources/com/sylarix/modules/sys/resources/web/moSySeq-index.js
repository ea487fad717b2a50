// 流水号管理页面脚本：系统模块页面共用的请求、列表、提交函数，以及流水号列表
function syEsc(v) { return String(v == null ? '' : v).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function syId(v) { return encodeURIComponent(v).replace(/'/g, '%27'); }
function syPost(url, body, cb) {
	fetch(url, { method: 'POST', body: body || new URLSearchParams() }).then(function (r) { return r.json(); })
		.then(cb, function () { alert('操作失败'); });
}
// 表单以 AJAX 提交到 action，提示返回的 msg，成功后回到 back
function sySubmit(f, back) {
	syPost(f.action, new URLSearchParams(new FormData(f)), function (d) {
		alert(d.msg || '操作成功');
		if (back && d.success !== false) location.href = back;
	});
	return false;
}
function syDo(url, ask) {
	if (!ask || confirm(ask)) syPost(url, null, function (d) { alert(d.msg || '操作成功'); syReload(); });
}
// 列表：表单 #q 为查询条件，#grid 显示 datagrid 返回的 rows；cols 为 {字段: 标题}，acts(row) 返回操作列
function syList(url, cols, acts) {
	var f = document.getElementById('q'), keys = Object.keys(cols);
	f.insertAdjacentHTML('beforeend', '<input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="10">');
	window.syReload = function () {
		syPost(url, new URLSearchParams(new FormData(f)), function (d) {
			var h = '<table border="1"><tr>' + keys.map(function (k) { return '<th>' + cols[k] + '</th>'; }).join('') + (acts ? '<th>操作</th>' : '') + '</tr>';
			(d.rows || d.results || []).forEach(function (r) {
				h += '<tr>' + keys.map(function (k) { return '<td>' + syEsc(r[k]) + '</td>'; }).join('') + (acts ? '<td>' + acts(r) + '</td>' : '') + '</tr>';
			});
			document.getElementById('grid').innerHTML = h + '</table>共 ' + (d.total || 0) + ' 条，第 ' + f.elements.page.value
				+ ' 页 <button onclick="syPage(-1)">上一页</button> <button onclick="syPage(1)">下一页</button>';
		});
	};
	window.syPage = function (n) { f.elements.page.value = Math.max(1, +f.elements.page.value + n); syReload(); };
	f.onsubmit = function () { f.elements.page.value = 1; syReload(); return false; };
	syReload();
}
function seqIndex() {
	var c = 'moSySeqController.do?';
	syList(c + 'datagrid', { nameEn: '英文名', name: '名称', type: '重置类型', content: '当前值', acflag: '补位符', acnum: '位数', prefix: '前缀', suffix: '后缀', businessType: '业务类型', updateTime: '更新时间' }, function (r) {
		var id = syId(r.id), n = syId(r.nameEn);
		return '<a href="' + c + 'goUpdate&id=' + id + '">编辑</a> <a href="' + c + 'goCache&id=' + id + '">缓存</a> <a href="' + c + 'goCacheList&id=' + n
			+ '">缓存列表</a> <a href="#" onclick="syDo(\'' + c + 'syncSeq&nameEn=' + n + '\');return false">同步到数据库</a> <a href="#" onclick="syDo(\'' + c + 'doDel&id=' + id + '\',\'确定删除？\');return false">删除</a>';
	});
}
