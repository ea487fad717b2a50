// 人员选择：在机构树中点选机构，用 getUsersByDepartId 列出其人员；check=true 时可多选人员
var pcTree = document.getElementById('tree');
orgTree(pcTree, 'radio', function (org) {
	epAjax('epCommonController.do?getUsersByDepartId&departId=' + encodeURIComponent(org.value), null, function (d) {
		var t = pcTree.dataset.check == 'true' ? 'checkbox' : 'radio';
		document.getElementById('users').innerHTML = (d.rows || []).map(function (u) {
			var n = u.realName !== undefined ? u.realName : u.realname;
			return '<label><input type="' + t + '" name="user" value="' + epEsc(u.id) + '" data-text="' + epEsc(n) + '"> ' + epEsc(n) + '</label><br>';
		}).join('') || '无人员';
	});
});
