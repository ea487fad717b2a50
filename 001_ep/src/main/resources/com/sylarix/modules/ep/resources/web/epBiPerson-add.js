// 新增人员：姓、名填写后用 getPinyinByAjax 取拼音，首个读音填入，其余读音作为候选
function epPinyin(src, dst) {
	epAjax('epBiPersonController.do?getPinyinByAjax&word=' + encodeURIComponent(src.value), null, function (d) {
		var list = ((d.attributes || {}).pinyin || '').split(';').map(function (s) { return s.split(',')[0]; }).filter(String);
		dst.value = list[0] || '';
		document.getElementById(dst.name + 'List').innerHTML = list.map(function (s) { return '<option value="' + epEsc(s) + '">'; }).join('');
	});
}
