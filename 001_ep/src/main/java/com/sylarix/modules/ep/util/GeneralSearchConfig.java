/*
 * Holds a parsed general-search template as a serialisable bean so that it can be kept in the
 * session. tablesList keeps each table together with its own fields, tableList keeps the parent
 * table's fields, and columnTable indexes fields by column for lookup. All three collections start
 * empty rather than null, so readers can iterate them before any setter runs. Each setter replaces
 * a collection with the reference it is given, and that reference may be null.
 */
package com.sylarix.modules.ep.util;

import com.sylarix.modules.ep.vo.TableVo;
import com.sylarix.modules.ep.vo.TablesVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用查询配置（由mo_sys_template中的generalSearch模板解析而来，存于会话）：
 * tablesList 表及其字段，tableList 父表字段，columnTable 字段到表字段的索引，
 * total 合计字段("a,b,")，js 页面脚本，output 用户保存的输出字段
 */
public class GeneralSearchConfig implements Serializable {
	/**
	 * A fixed value keeps session copies serialised before a compatible field change readable
	 * afterwards.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private String type;
	private Date createDate;
	private String output;
	private String js;
	/**
	 * Holds the comma-terminated list of fields to sum, e.g. "a,b,".
	 */
	private String total;
	private List<TablesVo> tablesList = new ArrayList<TablesVo>();
	private List<TableVo> tableList = new ArrayList<TableVo>();
	private Map<String, TableVo> columnTable = new HashMap<String, TableVo>();

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getOutput() {
		return output;
	}
	public void setOutput(String output) {
		this.output = output;
	}
	public String getJs() {
		return js;
	}
	public void setJs(String js) {
		this.js = js;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<TablesVo> getTablesList() {
		return tablesList;
	}
	public void setTablesList(List<TablesVo> tablesList) {
		this.tablesList = tablesList;
	}
	public List<TableVo> getTableList() {
		return tableList;
	}
	public void setTableList(List<TableVo> tableList) {
		this.tableList = tableList;
	}
	public Map<String, TableVo> getColumnTable() {
		return columnTable;
	}
	public void setColumnTable(Map<String, TableVo> columnTable) {
		this.columnTable = columnTable;
	}
}
