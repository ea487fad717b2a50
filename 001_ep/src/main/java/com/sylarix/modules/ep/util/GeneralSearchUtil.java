/*
 * Builds SQL for a configurable advanced search from an XML template. init parses the template
 * into a GeneralSearchConfig: top-level condition nodes, table nodes with their child columns, a
 * de-duplicated total list and a js snippet. getFromSql turns that config into a select over a
 * derived table named tempsearch, joining tables in template order. getWhereToGeneral turns one
 * JSON condition into a where fragment whose value goes into the caller's map as a named
 * parameter. Columns are aliased by replacing dots with underscores in getColumnFormatStr, the
 * same name the output list and where fragments use, and typeToSelect renders the operator
 * dropdown whose values match COMPARES.
 */
package com.sylarix.modules.ep.util;

import com.sylarix.app.util.NumberUtil;
import com.sylarix.app.util.SqlUtil;
import com.sylarix.app.util.XmlDom4jUtil;
import com.sylarix.modules.ep.vo.TableVo;
import com.sylarix.modules.ep.vo.TablesVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 高级查询工具
 */
public class GeneralSearchUtil {

	// 可用的比较符，与typeToSelect的选项一致
	private static final List<String> COMPARES = Arrays.asList("=", "<>", ">", ">=", "<", "<=", "like", "not like");

	/**
	 * 初始化配置参数
	 * @param template 配置模板
	 * @throws Exception
	 */
	public static GeneralSearchConfig init(String template) throws Exception {
		
		GeneralSearchConfig config = new GeneralSearchConfig();

		Document doc = XmlDom4jUtil.getDocForXml(template);

		// tablesList keeps table nodes in document order, which becomes join order in getFromSql;
		// tableList holds only top-level condition nodes.
		List<TablesVo> tablesList = new ArrayList<TablesVo>(); // 表连接集合
		List<TableVo> tableList = new ArrayList<TableVo>();
		// Filled only from children of table nodes and keyed by their column attribute; a repeated
		// column name keeps the last node.
		Map<String, TableVo> columnTable = new HashMap<String, TableVo>();
		String total = "";
		// 解析配置节点
		List<Element> list = doc.getRootElement().elements();
		// Tag names are matched ignoring case; elements other than condition, total, js and table
		// are skipped.
		for (Element element : list) {
			
			if ("condition".equalsIgnoreCase(element.getName())) { // 子节点
				TableVo t = new TableVo();
				t.setColumn(element.attributeValue("column"));
				t.setType(element.attributeValue("type"));
				t.setMaxlength(NumberUtil.stringToInt(element.attributeValue("maxlength")));
				t.setValue(element.attributeValue("value"));
				t.setText(element.getText());
				tableList.add(t);
				continue;
			} else if ("total".equalsIgnoreCase(element.getName())) { // 统计字段
				// The string is comma-separated with a trailing comma, e.g. "a,b,". A name already
				// listed is not added again.
				if (!("," + total).contains("," + element.getText() + ",")) {
					total += element.getText() + ",";
				}
				continue;
			} else if ("js".equalsIgnoreCase(element.getName())) { // js函数
				// A later js node replaces an earlier one, so only the last is kept.
				config.setJs(element.getText());
				System.out.println(config.getJs());
				continue;
			} else if (!"table".equalsIgnoreCase(element.getName())) {
				continue;
			}
			// table节点
			TablesVo tablesVo = new TablesVo();
			tablesVo.setName(element.attributeValue("name"));
			tablesVo.setText(element.attributeValue("text"));
			tablesVo.setForeignkey(element.attributeValue("foreignkey"));
			tablesVo.setLinkcolumn(element.attributeValue("linkcolumn"));
			// 子节点列表
			List<Element> listCondition = element.elements();
			List<TableVo> conditionList = new ArrayList<TableVo>();
			for (Element conditionElement : listCondition) {
				TableVo t = new TableVo();
				t.setColumn(conditionElement.attributeValue("column"));
				t.setType(conditionElement.attributeValue("type"));
				t.setMaxlength(NumberUtil.stringToInt(conditionElement.attributeValue("maxlength")));
				t.setValue(conditionElement.attributeValue("value"));
				t.setText(conditionElement.getText());
				conditionList.add(t);
				columnTable.put(conditionElement.attributeValue("column"), t);
			}			
			tablesVo.setTableList(conditionList);
			
			tablesList.add(tablesVo);
		}
		config.setTablesList(tablesList);
		config.setTableList(tableList);
		config.setColumnTable(columnTable);
		config.setTotal(total);
		return config;
	}
	
	/**
	 * 组装后查询sql
	 * @param config 搜索配置
	 * @param outputColumn 输出字段
	 * @return
	 */
	public static String getFromSql(GeneralSearchConfig config, String outputColumn){
		
		// Inner select columns come from top-level conditions first, then from each table's
		// columns in order; a column already seen is skipped so no alias repeats.
		List<TablesVo> tablesList = config.getTablesList();
		List<TableVo> tableList = config.getTableList();
		String seenColumns = ","; // ",a,b,": a column is seen only as a whole name
		StringBuffer columns = new StringBuffer();
		// 组装查询的字段 - 父表字段
		if (tableList != null && tableList.size() > 0) {
			for (int i = 0; i < tableList.size(); i ++) {
				TableVo tableVo = tableList.get(i);
				String column = tableVo.getColumn();
				if (!seenColumns.contains("," + column + ",")) {
					columns.append(getColumnFormatStr(column, tableVo.getType()));
					seenColumns = seenColumns + column + ",";
				}
			}
		}
		
		// A table without a foreignkey is added as a plain from entry; the others become left
		// joins. Example: A with no key, then B with foreignkey A.id and linkcolumn B.aid give "
		// from A  left join B on A.id=B.aid ".
		StringBuffer froms = new StringBuffer(" from");
		
		// 组装关联表和子字段，子表连接字段
		for (TablesVo tables : tablesList) {
			if (tables.getForeignkey() == null || tables.getForeignkey().length() < 1) {
				froms.append(" " + tables.getName() + " ");
			} else {
				froms.append(" left join " + tables.getName() + " on " + tables.getForeignkey() + "=" + tables.getLinkcolumn() + " ");
			}
			for (int i = 0; i < tables.getTableList().size(); i ++) {
				TableVo tableVo = tables.getTableList().get(i);
				String column = tableVo.getColumn();
				if (!seenColumns.contains("," + column + ",")) {
					columns.append(getColumnFormatStr(column, tableVo.getType()));
					seenColumns = seenColumns + column + ",";
				}
			}
		}
		// Drops the trailing comma that every getColumnFormatStr result ends with; if no column
		// was collected, the buffer is empty and setLength(-1) throws.
		columns.setLength(columns.length() - 1);
		// 输出字段去重
		// outputColumn 格式: [{"id":"...","text":"..."}]
		StringBuffer outputColumns = new StringBuffer(" distinct ");
		if(null!=outputColumn){
			// Each id is cut down to word characters and dots, then dots become underscores so it
			// names an inner alias, e.g. "t.name" becomes "t_name".
			JSONArray array = JSONArray.fromObject(outputColumn);
			Iterator<Object> it = array.iterator();
			while (it.hasNext()) {
			JSONObject json = JSONObject.fromObject(it.next());
			String column = json.getString("id").replaceAll("[^\\w.]", "").replaceAll("\\.", "_");
			outputColumns.append(column+",");
			}
			// " distinct " is 10 characters, so a length of 10 or less means the array added
			// nothing and the query falls back to select *.
			if(outputColumns.length()<=10){
				outputColumns.setLength(0);
				outputColumns.append("*");
			}else{
				outputColumns.setLength(outputColumns.length() - 1);
			}
		}else{
			outputColumns.setLength(0);
			outputColumns.append("*");
		}
		
		// Example: one column a.x of table a, output [{"id":"a.x"}] gives: select  distinct a_x
		// from (select a.x "a_x" from a ) tempsearch.
		return "select "+outputColumns+" from (select "+columns.toString() + froms.toString()+") tempsearch" ;
	}

	/**
	 * 后台格式化查询条件
	 * @param config
	 * @param paramJson
	 * @param whereMap
	 * @return
	 */
	public static String getWhereToGeneral(GeneralSearchConfig config, JSONObject paramJson, Map<String, Object> whereMap) {
		
		// 属性列表
		Map<String, TableVo> column_table = config.getColumnTable();
		
		// 组装sql时用命名参数代替条件值，最后一起写进参数集合
		String uuid = UUID.randomUUID().toString().replaceAll("-","");
		// The dash-free UUID is the parameter name, new for each call, so many conditions can
		// share one whereMap without name clashes.
		String column = paramJson.getString("column");
		TableVo t = column_table.get(column);
		// 括号、字段名和比较符直接拼入sql，只保留合法字符
		String compare = paramJson.getString("compare");
		if (!COMPARES.contains(compare)) {
			compare = "=";
		}
		StringBuffer sb = new StringBuffer();
		// Example: lbracket "((", column "a.x", compare ">=", rbracket ")" and any relation other
		// than 或 give "((a_x >= :<uuid>) and ".
		sb.append(paramJson.getString("lbracket").replaceAll("[^()]", ""));
		sb.append(column.replaceAll("[^\\w.]", "").replaceAll("\\.", "_"));
		sb.append(" " + compare + " ");
		sb.append(":"+uuid);
		sb.append(paramJson.getString("rbracket").replaceAll("[^()]", ""));
		// The fragment always ends with the joiner for the next condition; only the exact value 或
		// gives or, anything else gives and.
		sb.append("或".equals(paramJson.getString("relation"))? "  or ":" and ");
		// For like and not like the text is wrapped in % on both sides so it matches anywhere in
		// the value; other operators bind the text as given.
		if(compare.contains("like")){
			whereMap.put(uuid, "%"+paramJson.getString("text")+"%");
		}else{
			whereMap.put(uuid, paramJson.getString("text"));
		}
		return sb.toString();
	}
	
	/**
	 * 后台格式化输出
	 * @param column
	 * @param type
	 * @return
	 */
	public static String getColumnFormatStr(String column, String type){
		// Returns expr "alias", with a trailing comma that getFromSql trims; date columns are
		// wrapped by SqlUtil.convertDate with the yyyy-MM-dd HH:mm:ss pattern, others stay as
		// given, e.g. a.x "a_x",.
		if("date".equalsIgnoreCase(type)){
			return SqlUtil.convertDate(column, false, "yyyy-MM-dd HH:mm:ss") + " \"" + column.replaceAll("\\.", "_") + "\",";
		}
		return column + " \"" + column.replaceAll("\\.", "_") + "\",";
	}
	/**
	 * 生成比较符下拉框
	 * @param type
	 * @param value
	 * @return
	 */
	public static String typeToSelect(String type, String value){
		// Marks as selected the option whose value equals value exactly; a null or unmatched value
		// leaves none marked, and each change calls the page's setVerifyValues().
		StringBuffer sf = new StringBuffer();
		sf.append("<select name=\"compare\" style=\"width:85px;\" onchange=\"setVerifyValues();\">");
		sf.append("<option value=\"=\" " + ("=".equals(value) ? "selected":"") + ">" + "等于" + "</option>");
		sf.append("<option value=\"<>\" " + ("<>".equals(value) ? "selected":"") + ">" + "不等于" + "</option>");
		sf.append("<option value=\">\" " + ((">").equals(value) ? "selected":"") + ">" + "大于" + "</option>");
		sf.append("<option value=\">=\" " + ((">=").equals(value) ? "selected":"") + ">" + "大于等于" + "</option>");
		sf.append("<option value=\"<\" " + (("<").equals(value) ? "selected":"") + ">" + "小于" + "</option>");
		sf.append("<option value=\"<=\" " + (("<=").equals(value) ? "selected":"") + ">" + "小于等于" + "</option>");
		sf.append("<option value=\"like\" " + (("like").equals(value) ? "selected":"") + ">" + "包含" + "</option>");
		sf.append("<option value=\"not like\" " + (("not like").equals(value) ? "selected":"") + ">" + "不包含" + "</option>");
		sf.append("</select>");
	    return sf.toString();
	}
	
	
}
