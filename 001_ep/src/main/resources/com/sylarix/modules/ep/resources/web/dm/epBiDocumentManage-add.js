// 文档模板信息：文档名称随名称与类型生成（Word .doc，Excel .xls）
function dmName(f) {
	f.elements.documentName.value = f.elements.namedItem('name').value + (/^Excel/.test(f.elements.documentType.value) ? '.xls' : '.doc');
}
