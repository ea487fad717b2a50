/*
 * Serialisable bean for one field of a general-search template, kept in GeneralSearchConfig and in
 * TablesVo entries. It holds data only and performs no checks.
 */
package com.sylarix.modules.ep.vo;

import java.io.Serializable;

/**
 * 通用查询模板中的一个字段(condition节点)：column 字段，type 输入类型，maxlength 最大长度，
 * value 下拉选项json，text 显示名称
 */
public class TableVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String column;
	private String type;
	private Integer maxlength;
	/**
	 * value holds the dropdown options as JSON text, which is not parsed here.
	 */
	private String value;
	private String text;

	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Integer getMaxlength() {
		return maxlength;
	}
	public void setMaxlength(Integer maxlength) {
		this.maxlength = maxlength;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
