<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>展现设置</title></head>
<body><h3>展现设置</h3>
<div id="tree"></div>
<button onclick="save()">保存</button>
<script src="${pageContext.request.contextPath}/webpage/com/sylarix/modules/ep/web/epApi.js"></script>
<script>
var tree = ${empty treeData ? '[]' : treeData};
document.getElementById('tree').innerHTML = tree.map(function (t) {
	return '<fieldset><legend>' + epEsc(t.text) + '</legend>' + (t.children || []).map(function (c) {
		return '<label><input type="checkbox" value="' + epEsc(c.id) + '" data-text="' + epEsc(c.text) + '"' + (c.checked ? ' checked' : '') + '> ' + epEsc(c.text) + '</label> ';
	}).join('') + '</fieldset>';
}).join('');
// 选中的列按 {id, text, width, sortable} 保存到 setColumns
function save() {
	var cols = [].map.call(document.querySelectorAll('#tree :checked'), function (i) { return { id: i.value, text: i.dataset.text, width: 100, sortable: true }; });
	epAjax('generalSearchController.do?setColumns', new URLSearchParams({ output_nodes_param: JSON.stringify(cols) }), function () {
		alert('保存成功');
		if (window.opener) opener.location.reload();
	});
}
</script>
</body></html>
