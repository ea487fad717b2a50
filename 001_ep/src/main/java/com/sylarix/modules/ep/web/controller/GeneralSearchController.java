/*
 * Drives a configurable search screen from a GeneralSearchConfig cached in the HTTP session. Most
 * handlers start with getConfig, which builds the config from request parameters through
 * GeneralSearchService only when none is cached or a rebuild is forced. Page handlers copy parts
 * of the config into request attributes and return a JSP path through view. The Ajax handlers
 * write JSON, HTML fragments or a spreadsheet to the response. Chosen output columns and saved
 * search conditions are stored as JSON strings and read back here to build tree nodes, grid column
 * definitions and condition-row inputs.
 */
package com.sylarix.modules.ep.web.controller;

import com.sylarix.app.common.controller.AppCommonController;
import com.sylarix.app.util.FileUtil;
import com.sylarix.app.util.RequestUtil;
import com.sylarix.app.vo.easyui.DataGrid;
import com.sylarix.modules.ep.util.GeneralSearchConfig;
import com.sylarix.modules.ep.util.GeneralSearchUtil;
import com.sylarix.modules.ep.vo.TableVo;
import com.sylarix.modules.ep.vo.TablesVo;
import com.sylarix.modules.ep.web.entity.EpBiSearchEntity;
import com.sylarix.modules.ep.web.service.GeneralSearchService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.jeecgframework.core.common.exception.BusinessException;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.poi.excel.ExcelExportUtil;
import org.jeecgframework.poi.excel.entity.ExportParams;
import org.jeecgframework.poi.excel.entity.params.ExcelExportEntity;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/generalSearchController")
public class GeneralSearchController extends AppCommonController {
	
	/**
	 * Builds, searches and exports through the config; the output-column and saved-search storage
	 * also goes through it.
	 */
	@Autowired
	private GeneralSearchService generalSearchService;
	
	/**
	 * When the config cannot be built, the page still renders, just without the code, title, table
	 * and script attributes.
	 */
	@RequestMapping(params = "index")
	public String index(HttpServletRequest request) {
		
		GeneralSearchConfig c = getConfig(request);
		if(c!=null) {
			request.setAttribute("code", c.getCode());
			request.setAttribute("title", c.getName());
			request.setAttribute("tableList", c.getTableList());
			request.setAttribute("js", c.getJs());
			request.setAttribute("c", c);
		}
		
		return view("search/search-index");
	}
	
	/**
	 * 从会话中获取配置，不存在时初始化
	 * @param request
	 * @return
	 */
	public GeneralSearchConfig getConfig(HttpServletRequest request) {
		// Passes false, so an already cached config is reused untouched.
		return getConfig(request, false);
	}
	public GeneralSearchConfig getConfig(HttpServletRequest request, boolean flag) {
		// One fixed session key means one config per session, whichever template a later request
		// names; only flag=true replaces it.
		String key = "generalSearch_config";
		GeneralSearchConfig c = (GeneralSearchConfig)request.getSession().getAttribute(key);
		
		if (flag || c == null) {
			try {
				// On failure the error is only logged and the session is left unchanged, so the
				// caller gets null, or with flag=true the older cached config.
				c = generalSearchService.initConfig(RequestUtil.getParamterObjectMap());
				request.getSession().setAttribute(key, c);
			}catch(Exception e){
				log.error("初始化配置发现问题："+e.getMessage(), e);
			}
		}
		return c;
	}
	
	/** 展现设置 */
	@RequestMapping(params = "output")
	public String output(HttpServletRequest request) {
		
		GeneralSearchConfig c = getConfig(request);
		
		if(c!=null) {
			// 获取已经设置的展现
			String output_nodes_param = generalSearchService.getOutput(c);
			List<String> idList = new ArrayList<String>();
			if(output_nodes_param!=null&&output_nodes_param.length()>0) {
				JSONArray array = JSONArray.fromObject(output_nodes_param);
				JSONObject json = null;
				for(Object object : array) {
					json = JSONObject.fromObject(object);
					idList.add(json.getString("id"));
				}
			}
			
			List<TablesVo> tablesList = c.getTablesList();
			List<Map<String,Object>> treeList = new ArrayList<>();
			
			// tree
			List<TableVo> tableList = null;
			Map<String,Object> tree,child;
			List<Map<String,Object>> children = null;
			// Builds a two-level tree: one group node per TablesVo from its name and text, with
			// one child per column; a saved id such as "t.name" checks the child whose column is
			// "t.name".
			for(TablesVo tables : tablesList) {
				tree = new HashMap<>();
				tree.put("id", tables.getName());
				tree.put("text", tables.getText());
				
				children = new ArrayList<>();
				tableList = tables.getTableList();
				
				for(TableVo table : tableList) {
					child = new HashMap<>();
					child.put("id", table.getColumn());
					child.put("text", table.getText());
					if(idList.contains(table.getColumn()))
						child.put("checked", "true");
					children.add(child);
				}
				
				tree.put("children", children);
				treeList.add(tree);
			}
			
			JSONArray obj = JSONArray.fromObject(treeList);
			// Passed to the page as a JSON string rather than as objects.
			request.setAttribute("treeData", obj.toString());
		}
		return view("search/setOutput");
	}
	
	/** 刷新配置 */
	@RequestMapping(params = "refreshConfig")
	@ResponseBody
	public AjaxJson refreshConfig(HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		j.setSuccess(true);
		// Forces a rebuild from the current parameters; success is reported even if the rebuild
		// failed and the returned object is null or stale.
		j.setObj(getConfig(request, true));
		return j;
	}
	
	/** 以json形式返回所有大模板 */
	@RequestMapping(params="getConfigList")
	@ResponseBody
	public List<Map<String,Object>> getConfigList(HttpServletRequest request) {
		
		// Aliases map the template code and name to the id/text keys a list widget reads.
		String sql = "select te_code \"id\",te_name \"text\" from mo_sys_template where te_businesstype='generalSearch' ";
		return appCommonService.getJdbcTemplate().queryForList(sql);
	}
	
	/**
	 * 保存设置的展现
	 */
	@RequestMapping(params = "setColumns")
	public void setColumns(HttpServletRequest request) {
		
		String output_nodes_param = request.getParameter("output_nodes_param");
		
		GeneralSearchConfig c = getConfig(request);
		// A non-empty parameter is saved first; otherwise the previously saved output is used; if
		// both are empty, nothing is written to the response.
		if(output_nodes_param !=null && output_nodes_param.length()>0) {
			generalSearchService.saveOutput(c, output_nodes_param);
		}else {
			output_nodes_param = generalSearchService.getOutput(c);
		}
		
		if(output_nodes_param!=null && output_nodes_param.length()>0) {
			List<String> jsonList = new ArrayList<String>();
			JSONArray array = JSONArray.fromObject(output_nodes_param);
			JSONObject json = null;
			for(Object object : array) {
				 json = JSONObject.fromObject(object);
				 // Each column becomes a literal with dots replaced, e.g. id "t.name", width 100
				 // gives {field:"t_name",...,width:100,...}; width and sortable are inserted
				 // unquoted.
				 jsonList.add("{field:\""+json.getString("id").replaceAll("\\.","_")+"\",title:\""+json.getString("text")+"\",width:"+json.getString("width")+",sortable:"+json.getString("sortable")+"}");
			}
			List<List<String>> jsonC = new ArrayList<>();
			// Wrapped in an outer list, so the response is an array holding one array of column
			// definitions.
			jsonC.add(jsonList);
			this.saveJsonToResponse(JSONArray.fromObject(jsonC));
		}
	}
	
	@RequestMapping(params = "datagrid")
	@ResponseBody
	public DataGrid datagrid() {
		
		// Uses the inherited request field, not a method parameter.
		GeneralSearchConfig c = getConfig(request);
		
		
		return generalSearchService.searchGridData(c,RequestUtil.getParamterObjectMap());
	} 
	
	/**
	 * 导出xls
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "exportXls")
	public void exportXls(HttpServletRequest request,HttpServletResponse response) {
		
		GeneralSearchConfig c = getConfig(request);
		
		Map<String, Object> params = RequestUtil.getParamterObjectMap();
		try {
			String tAll = (String) params.get("tAll");
			String fAll = (String) params.get("fAll");
			// tAll holds column titles and fAll field names, both comma separated and paired by
			// position; if either is missing, nothing is written.
			if(fAll == null || tAll == null) return;
			
			String[] titleArr = tAll.split(",");
			String[] fieldArr = fAll.split(",");
			String title = "";
			String field = "";
			
			List<ExcelExportEntity> entity = new ArrayList<>();
			 // Iterates over the field count, so titles must be at least as many; fewer raise an
			 // index error, which the catch turns into a BusinessException.
			 for(int i=0;i<fieldArr.length;i++) {
				 title = titleArr[i];
				 field = fieldArr[i];
				 
				 ExcelExportEntity excelentity = new ExcelExportEntity(title, field);
				 entity.add(excelentity);
			 }
			
			 String name = null;
			 List<Map<String,Object>> dataList = generalSearchService.getExportList(c,params);
			 // An empty result ends the request without any file.
			 if(dataList == null || dataList.size() == 0) return;
			 // 临时文件地址
			 String tempFilePath = getAppRootPath()+"temp"+File.separator+"generalSearch";
			 FileUtil.mkDirIfNotExists(tempFilePath);	
			
			
			name = c.getName();
			
			// The file is named after the config name, written, streamed to the client, then
			// deleted.
			String tempFile = tempFilePath + File.separator+name+".xls";
			Workbook workbook = ExcelExportUtil.exportExcel(new ExportParams(name,name),
					entity, dataList);
			FileOutputStream fos = new FileOutputStream(tempFile);
			try {
				workbook.write(fos);
			} finally {
				// Closed in finally so the handle is released before the file is streamed and
				// deleted.
				fos.close();
			}
			FileUtil.makeFileToResponse(tempFile, response);
			FileUtil.delFile(tempFile);
			
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including I/O, reaches the caller as a BusinessException carrying
				// only the message.
				throw new BusinessException(e.getMessage());
		}
		
	}
	
	/** 高级检索 */
	@RequestMapping(params = "gradeSearch")
	public String gradeSearch(HttpServletRequest request) {
		
		GeneralSearchConfig c = getConfig(request);
		
		if(c!=null) {
			// Lists only named saved searches of this config code that belong to the logged-in
			// user.
			String sql = "select id,se_searchname \"searchname\",se_searchwhere \"searchwhere\" from ep_bi_search where se_searchname is not null and se_type='"+c.getCode()+"' and se_userid='"+this.getLoginUser().getId()+"' ";
			
			request.setAttribute("tablesList", c.getTablesList());
			request.setAttribute("searchwheres", this.appCommonService.findBySql(sql));
			request.setAttribute("js", c.getJs());
		}
		
		return view("search/grade-search");
	}
	
	/** 设置高级检索中的列或子列 */
	@RequestMapping(params = "setGradeTable")
	public void setGradeTable(HttpServletRequest request) {
		
		GeneralSearchConfig c = getConfig(request);
		if(c==null) return;
		
		String column = request.getParameter("column");
		String param = StringUtils.defaultIfEmpty(request.getParameter("param"), "{}");
		// An empty parameter and the literal text "null" both become an empty object, which yields
		// blank inputs below.
		if("null".equals(param)) param="{}";
		
		JSONObject json = JSONObject.fromObject(param);
		
		// 查找字段所属列或子列
		TableVo table = c.getColumnTable().get(column);
		
		Map<String,String> returnMap = new HashMap<>();
		
		returnMap.put("column", table.getColumn());
		returnMap.put("text", table.getText());
		
		if(json!=null&&!json.isNullObject()) {
			// The left-bracket cell also carries hidden column and text inputs, so each submitted
			// row says which field it concerns.
			returnMap.put("lbracket", 
				"<input name=\"column\" type=\"hidden\" value=\""+table.getColumn()+"\"/>"+
				"<input name=\"lbracket\" style=\"width:40px;\" type=\"text\" onkeyup=\"_bracket(this,1);\" onblur=\"_bracket(this,1);setVerifyValues();\" onclick=\"_addToRacket(this,0);\" value=\""+
				escapeAttr(json.isEmpty()?"":json.get("lbracket"))
				+"\"/>"+
				"<input name=\"text\" type=\"hidden\" value=\""+table.getText()+"\" />");
			returnMap.put("rbracket", "<input name=\"rbracket\" style=\"width:40px;\" type=\"text\" onkeyup=\"_bracket(this,2);\" onblur=\"_bracket(this,2);setVerifyValues();\" onclick=\"_addToRacket(this,1);\" value=\""+escapeAttr(json.isEmpty()?"":json.get("rbracket"))+"\"/>");
			// A condition without a compare key yields String.valueOf(null), i.e. "null", as the
			// preselected value.
			returnMap.put("compare", GeneralSearchUtil.typeToSelect(table.getType(), 
					String.valueOf(json.isEmpty()?"":json.get("compare")) ));
			// The value input depends on the column type: date and xdate get different masks,
			// select builds options, numberspinner and my_ types add a script, anything else is a
			// plain text box.
			if("date".equalsIgnoreCase(table.getType())) {
				returnMap.put("value", "<input name=\"value\" style=\"width:140px;\" type=\"text\" onfocus=\"_mask(this);\" onblur=\"setVerifyValues();\" value=\""+escapeAttr(json.isEmpty()?"":json.get("text"))+"\" />");
			}
			else if("xdate".equalsIgnoreCase(table.getType())) {
				returnMap.put("value", "<input name=\"value\" style=\"width:140px;\" type=\"text\" onfocus=\"_mask2(this);\" onblur=\"setVerifyValues();\" value=\""+escapeAttr(json.isEmpty()?"":json.get("text"))+"\" />");
			}
			else if("select".equalsIgnoreCase(table.getType()) && table.getValue()!=null && table.getValue().length()>0){
				String _value = table.getValue();
				String _html = "<select name=\"value\" style=\"width:140px;\" onchange=\"setVerifyValues();\">";
				// The column value is a JSON array of value/text objects; the option whose value
				// equals the saved "text" is marked selected.
				JSONArray _array = JSONArray.fromObject(_value);
				JSONObject _json = null;
				for(Object _object : _array) {
					 _json = JSONObject.fromObject(_object);
					 _html += "<option value=\""+_json.getString("value")+"\" "+(!json.isEmpty()&&_json.getString("value").equals(json.get("text"))?"selected":"")+">"+_json.getString("text")+"</option>";
				}
				_html += "</select>";
				
				returnMap.put("value", _html);
			}else if("numberspinner".equalsIgnoreCase(table.getType())) {
				// A timestamp id lets the appended script find this input; max is maxlength nines,
				// e.g. maxlength 3 gives 999, and a null, 0 or 1 maxlength gives 9.
				String _id = "id_"+System.currentTimeMillis();
				String _max = "9";
				if(table.getMaxlength()!=null) {
					for(int i=1;i<table.getMaxlength();i++)
						_max+="9";
				}
				String _numberspinner = "<script>$(\"#"+_id+"\").numberspinner({min: 1,max: "+_max+"});</script>"; 
				returnMap.put("value", "<input id=\""+_id+"\" name=\"value\" style=\"width:140px;\" type=\"text\" onblur=\"setVerifyValues();\" value=\""+escapeAttr(json.isEmpty()?"":json.get("text"))+"\"/>"+_numberspinner);
			}else if(table.getType()!=null&&table.getType().startsWith("my_")) {
				String _id = "id_"+System.currentTimeMillis();
				// The type name itself is emitted as a script function call, e.g. type my_dept
				// becomes my_dept("id_…").
				String _numberspinner = "<script>"+table.getType()+"(\""+_id+"\");</script>"; 
				returnMap.put("value", "<input id=\""+_id+"\" name=\"value\" style=\"width:140px;\" type=\"text\" onblur=\"setVerifyValues();\" value=\""+escapeAttr(json.isEmpty()?"":json.get("text"))+"\"/>"+_numberspinner);
			}
			else {
				returnMap.put("value", "<input name=\"value\" style=\"width:140px;\" type=\"text\" onblur=\"setVerifyValues();\" value=\""+escapeAttr(json.isEmpty()?"":json.get("text"))+"\"/>");
			}
			// 且 means and, 或 means or; the one matching the saved relation is preselected.
			returnMap.put("relation", "<select name=\"relation\" style=\"width:45px;\" onchange=\"setVerifyValues();\">"
											+"<option "+( !json.isEmpty() && "且".equals(json.get("relation")) ?"selected":"")+">且</option>"
											+"<option "+( !json.isEmpty() && "或".equals(json.get("relation")) ?"selected":"")+">或</option>"
									+"</select>");
		}
		
		// The map is serialised as a one-element JSON array.
		this.saveJsonToResponse(JSONArray.fromObject(returnMap));
	}
	
	private static String escapeAttr(Object value) {
		// String.valueOf turns null into the text "null" before escaping, so a missing saved key
		// shows "null" in the input.
		return StringEscapeUtils.escapeHtml4(String.valueOf(value));
	}
	
	/** 高级检索获取保存条件 */
	@RequestMapping(params = "getGradeTableRow")
	public void getGradeTableRow() {
		String id = request.getParameter("id");
		
		StringBuffer sb = null;
		try {
			Map<String,Object> _tmpMap = appCommonService.findOneForJdbc("select se_searchwhere \"searchwhere\" from ep_bi_search where id=?", new Object[] {id});
			if(_tmpMap!=null&&!_tmpMap.isEmpty()) {
				sb = new StringBuffer();
				sb.append("[");
				// Each saved condition is rewrapped with its column as key, e.g.
				// {"column":"a",...} becomes {"key":"a","value":{"column":"a",...}}.
				JSONArray array = JSONArray.fromObject(_tmpMap.get("searchwhere"));
				JSONObject json = null;
				for(Object object : array) {
					json = JSONObject.fromObject(object);
					sb.append("{");
					sb.append("\"key\":\""+json.getString("column")+"\",");
					sb.append("\"value\":"+json.toString());
					sb.append("},");
				}
				// Drops the trailing comma; with no conditions the buffer is just "[" and is left
				// alone, giving "[]".
				if(sb.length()>1) {
					sb.setLength(sb.length()-1);
				}
				sb.append("]");
			}
		} catch (Exception e) {
			// A failure is only printed; the code below still writes a response.
			e.printStackTrace();
		}
		
		// 未找到保存的条件时返回空数组
		this.saveJsonToResponse(JSONArray.fromObject(sb == null ? "[]" : sb.toString()));
	}
	
	@RequestMapping(params = "verifyWhere")
	public void verifyWhere() {
		request.getParameter("_where");
	}
	
	/** 保存检索条件 */
	@RequestMapping(params = "saveSearch")
	public void saveSearch() {
		GeneralSearchConfig c = getConfig(request);
		if(c==null) return;
		
		String searchname = request.getParameter("searchname");
		String searchwhere = request.getParameter("searchwhere");
		
		// The response is true whatever the save did, since any exception propagates instead.
		generalSearchService.saveSearch(c,searchname,searchwhere);
		
		this.saveJsonToResponse(true);
	}
	
	/** 删除检索条件 */
	@RequestMapping(params = "deleteSearch")
	public void deleteSearch() {
		String id = request.getParameter("id");
		EpBiSearchEntity search = this.appCommonService.get(EpBiSearchEntity.class, id);
		// Deletes only a record owned by the logged-in user; otherwise nothing happens and no
		// response body is written.
		if (search != null && this.getLoginUser().getId().equals(search.getSeUserid())) {
			this.appCommonService.deleteEntityById(EpBiSearchEntity.class, id);
		}
	}
	
	
	public String view(String viewPath) {
		return view(viewPath, request);
	}
	
	public String view(String viewPath,HttpServletRequest request) {
		
		// Every view path is prefixed with the module's web path and exposed to the page as
		// viewPath.
		viewPath="com/sylarix/modules/ep/web/"+viewPath;
		
		request.setAttribute("viewPath", viewPath);

		return viewPath;
	}
	
}
