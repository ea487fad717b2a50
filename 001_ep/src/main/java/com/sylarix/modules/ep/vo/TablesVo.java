/*
 * Serialisable bean for one table of a general-search template: its name and label, the two
 * columns used for the join, and its fields. It holds data only.
 */
package com.sylarix.modules.ep.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 通用查询模板中的一个表(table节点)：name 表名，text 显示名称，foreignkey=linkcolumn 为左连接条件，
 * tableList 为其字段
 */
public class TablesVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String text;
	private String foreignkey;
	private String linkcolumn;
	/**
	 * tableList has no initial value, so it is null until a setter runs, unlike the lists in
	 * GeneralSearchConfig.
	 */
	private List<TableVo> tableList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getForeignkey() {
		return foreignkey;
	}
	public void setForeignkey(String foreignkey) {
		this.foreignkey = foreignkey;
	}
	public String getLinkcolumn() {
		return linkcolumn;
	}
	public void setLinkcolumn(String linkcolumn) {
		this.linkcolumn = linkcolumn;
	}
	public List<TableVo> getTableList() {
		return tableList;
	}
	public void setTableList(List<TableVo> tableList) {
		this.tableList = tableList;
	}
}
