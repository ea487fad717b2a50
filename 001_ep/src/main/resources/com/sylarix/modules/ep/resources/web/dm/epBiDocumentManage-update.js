// 编辑文档：上传文档内容到 saveFile（字段 upLoadFile），成功后刷新页面
function dmSaveFile(f) {
	fetch(f.action, { method: 'POST', body: new FormData(f) }).then(function (r) { return r.text(); }).then(function (t) {
		alert(t.indexOf('success') >= 0 ? '保存成功' : '保存失败');
		location.reload();
	}, function () { alert('保存失败'); });
	return false;
}
