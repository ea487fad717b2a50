// 业务字典维护：编辑时用 getEpSysCodeInfo 取已有代码的内容填入表单，保存到 saveOrUpdateCode
(function () {
	var f = document.forms[0], code = f.elements['data[chdCode]'];
	if (f.elements.status.value != 'add' && code.value) {
		code.readOnly = true;
		epAjax('epSysCodeController.do?getEpSysCodeInfo&chdCode=' + encodeURIComponent(code.value), null, function (d) {
			var c = d.attributes && d.attributes.type == '1' && d.attributes.code;
			if (c) ['chdCname', 'chdEname', 'chdSysCode', 'sort'].forEach(function (k) { if (c[k] != null) f.elements['data[' + k + ']'].value = c[k]; });
		});
	}
})();
