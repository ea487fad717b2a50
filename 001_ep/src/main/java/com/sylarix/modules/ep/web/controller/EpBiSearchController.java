/*
 * Provides the list, CRUD, and Excel import and export endpoints for EpBiSearchEntity on the jeecg
 * framework. Listing and export both build a CriteriaQuery from the bound entity and request
 * parameters, then either fill the DataGrid for TagUtil or fetch a list for the Excel view. Add,
 * update and delete go through EpBiSearchServiceI and log each success with systemService.addLog,
 * while any failure is rethrown as BusinessException. Import parses uploaded Excel files into
 * entities and saves them one by one.
 */
package com.sylarix.modules.ep.web.controller;

import com.sylarix.app.common.controller.AppBaseController;
import com.sylarix.modules.ep.web.entity.EpBiSearchEntity;
import com.sylarix.modules.ep.web.service.EpBiSearchServiceI;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jeecgframework.core.common.exception.BusinessException;
import org.jeecgframework.core.common.hibernate.qbc.CriteriaQuery;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.core.common.model.json.DataGrid;
import org.jeecgframework.core.constant.Globals;
import org.jeecgframework.core.extend.hqlsearch.HqlGenerateUtil;
import org.jeecgframework.core.util.ExceptionUtil;
import org.jeecgframework.core.util.MyBeanUtils;
import org.jeecgframework.core.util.ResourceUtil;
import org.jeecgframework.core.util.StringUtil;
import org.jeecgframework.poi.excel.ExcelImportUtil;
import org.jeecgframework.poi.excel.entity.ExportParams;
import org.jeecgframework.poi.excel.entity.ImportParams;
import org.jeecgframework.poi.excel.entity.TemplateExportParams;
import org.jeecgframework.tag.core.easyui.TagUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/**   
 * @Title: Controller
 * @Description: 通用查询
 *
 */
@Controller
@RequestMapping("/epBiSearchController")
public class EpBiSearchController extends AppBaseController {
	/**
	 * Service that runs the criteria queries and persists EpBiSearchEntity rows for every handler
	 * here.
	 */
	@Autowired
	private EpBiSearchServiceI epBiSearchService;
	

	/**
	 * 通用查询列表页面跳转
	 * 
	 * @return
	 */
	@RequestMapping(params = "epBiSearch")
	public ModelAndView epBiSearch(HttpServletRequest request) {
		
		return new ModelAndView("com/sylarix/modules/ep/web/epBiSearchList");
	}

	/**
	 * easyui AJAX请求数据
	 * 
	 * @param epBiSearch
	 * @param request
	 * @param response
	 * @param dataGrid
	 */

	@RequestMapping(params = "datagrid")
	public void datagrid(EpBiSearchEntity epBiSearch,HttpServletRequest request, HttpServletResponse response, DataGrid dataGrid) {
		// The DataGrid carries the paging and sorting request values into the query.
		CriteriaQuery cq = new CriteriaQuery(EpBiSearchEntity.class, dataGrid);
		//查询条件组装器
		HqlGenerateUtil.installHql(cq, epBiSearch, request.getParameterMap());
		// Applies the conditions collected above to the query; it must run after installHql and
		// before the query executes.
		cq.add();
		
		// Fills the DataGrid with the page of results, and TagUtil then writes it to the response.
		this.epBiSearchService.getDataGridReturn(cq, true);
		TagUtil.datagrid(response, dataGrid);
	}
	

	/**
	 * 删除通用查询
	 * 
	 * @return
	 */
	@RequestMapping(params = "doDel")
	@ResponseBody
	public AjaxJson doDel(EpBiSearchEntity epBiSearch, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		// Swaps the bound entity for the persisted one by id so the delete acts on a loaded
		// instance.
		epBiSearch = systemService.getEntity(EpBiSearchEntity.class, epBiSearch.getId());
		String message = "通用查询删除成功";
		try{
			epBiSearchService.delete(epBiSearch);
			systemService.addLog(message, Globals.Log_Type_DEL, Globals.Log_Leavel_INFO);
		}catch(Exception e){
			e.printStackTrace();
			message = "通用查询删除失败";
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	

	
	/**
	 * 批量删除通用查询
	 * 
	 * @return
	 */
	@RequestMapping(params = "doBatchDel")
	@ResponseBody
	public AjaxJson doBatchDel(String ids,HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		String message = "通用查询删除成功";
		try{
			// ids is a comma-separated list; "a,b" loads and deletes two entities in turn, writing
			// one log entry each.
			for(String id:ids.split(",")){
				EpBiSearchEntity epBiSearch = systemService.getEntity(EpBiSearchEntity.class, id 
				);
				epBiSearchService.delete(epBiSearch);
				systemService.addLog(message, Globals.Log_Type_DEL, Globals.Log_Leavel_INFO);
			}
		}catch(Exception e){
			e.printStackTrace();
			message = "通用查询删除失败";
			// The first failing id stops the loop, and the error surfaces as BusinessException.
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	
	
	/**
	 * 添加通用查询
	 * 
	 * @param epBiSearch
	 * @return
	 */
	@RequestMapping(params = "doAdd")
	@ResponseBody
	public AjaxJson doAdd(EpBiSearchEntity epBiSearch,HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		String message = "通用查询添加成功";
		try{
			
			epBiSearchService.save(epBiSearch);
			systemService.addLog(message, Globals.Log_Type_INSERT, Globals.Log_Leavel_INFO);
		}catch(Exception e){
			e.printStackTrace();
			message = "通用查询添加失败";
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	
	
	/**
	 * 更新通用查询
	 * 
	 * @param epBiSearch
	 * @return
	 */
	@RequestMapping(params = "doUpdate")
	@ResponseBody
	public AjaxJson doUpdate(EpBiSearchEntity epBiSearch,HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		String message = "通用查询更新成功";
		// Loads the stored row first so the later copy can merge changes into it.
		EpBiSearchEntity t = epBiSearchService.get(EpBiSearchEntity.class, epBiSearch.getId());
		try {
			// Only non-null request fields overwrite the stored values; omitted fields stay
			// unchanged.
			MyBeanUtils.copyBeanNotNull2Bean(epBiSearch, t);
			epBiSearchService.saveOrUpdate(t);
			systemService.addLog(message, Globals.Log_Type_UPDATE, Globals.Log_Leavel_INFO);
		} catch (Exception e) {
			e.printStackTrace();
			message = "通用查询更新失败";
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	
	
	
	 /**
	  * 通用查询新增页面跳转
	  * 
	  * @return
	  */
	 @RequestMapping(params = "goAdd")
	 public ModelAndView goAdd(EpBiSearchEntity epBiSearch, HttpServletRequest req) {
	 	// When an id is present, the add page is prefilled from the stored row under
	 	// "epBiSearchPage".
	 	if (StringUtil.isNotEmpty(epBiSearch.getId())) {
			epBiSearch = epBiSearchService.getEntity(EpBiSearchEntity.class, epBiSearch.getId());
			req.setAttribute("epBiSearchPage", epBiSearch);
		}
		 return new ModelAndView("com/sylarix/modules/ep/web/epBiSearch-add");
	 }
	 /**
	  * 通用查询编辑页面跳转
	  * 
	  * @return
	  */
	 @RequestMapping(params = "goUpdate")
	 public ModelAndView goUpdate(EpBiSearchEntity epBiSearch, HttpServletRequest req) {
	 	if (StringUtil.isNotEmpty(epBiSearch.getId())) {
			epBiSearch = epBiSearchService.getEntity(EpBiSearchEntity.class, epBiSearch.getId());
			req.setAttribute("epBiSearchPage", epBiSearch);
		}
		 return new ModelAndView("com/sylarix/modules/ep/web/epBiSearch-update");
	 }
	 
	 /**
	  * 导入功能跳转
	  * 
	  * @return
	  */
	 @RequestMapping(params = "upload")
	 public ModelAndView upload(HttpServletRequest req) {
		 // Gives the shared upload page the controller name it needs for this entity.
		 req.setAttribute("controller_name","epBiSearchController");
		 return new ModelAndView("common/upload/pub_excel_upload");
	 }
	 
	 /**
	  * 导出excel
	  * 
	  * @param request
	  * @param response
	  */
	 @RequestMapping(params = "exportXls")
	 public String exportXls(EpBiSearchEntity epBiSearch,HttpServletRequest request,HttpServletResponse response
	 		, DataGrid dataGrid,ModelMap modelMap) {
		 CriteriaQuery cq = new CriteriaQuery(EpBiSearchEntity.class, dataGrid);
	    	//查询条件组装器
	    	org.jeecgframework.core.extend.hqlsearch.HqlGenerateUtil.installHql(cq, epBiSearch, request.getParameterMap());
	    	cq.add();
		 // The same filters as the list view select the exported rows; the model entries below are
		 // read by the jeecgExcelView view.
		 List<EpBiSearchEntity> epBiSearchs = this.epBiSearchService.getListByCriteriaQuery(cq,false);
		 modelMap.put("fileName","通用查询");
		 modelMap.put("entity",EpBiSearchEntity.class);
		 // The export header records the real name of the user in the current session.
		 modelMap.put("params",new ExportParams("通用查询列表", "导出人:"+ResourceUtil.getSessionUserName().getRealName(),
		 	"导出信息"));
		 modelMap.put("data",epBiSearchs);
		 return "jeecgExcelView";
	 }
	 
	 /**
	  * 导出excel 使模板
	  * 
	  * @param request
	  * @param response
	  */
	 @RequestMapping(params = "exportXlsByT")
	 public String exportXlsByT(EpBiSearchEntity epBiSearch,HttpServletRequest request,HttpServletResponse response
	 		, DataGrid dataGrid,ModelMap modelMap) {
	 	modelMap.put("fileName","通用查询");
	 	// Template export starts with a template path, an empty data map and a null list.
	 	modelMap.put("params",new TemplateExportParams("Excel模板地址"));
	 	modelMap.put("map",new java.util.HashMap<String, Object>());
		modelMap.put("entity",EpBiSearchEntity.class);
		modelMap.put("list",null);
		return "jeecgTemplateExcelView";
	 }
	 
	 
	 /**
	  * 导入功能实现
	  * 
	  * @param request
	  * @param response
	  */
	 @RequestMapping(params = "importExcel", method = RequestMethod.POST)
	 @ResponseBody
	 public AjaxJson importExcel(HttpServletRequest request, HttpServletResponse response) {
		 AjaxJson j = new AjaxJson();
		 // The cast requires a multipart upload; any other request type fails here with
		 // ClassCastException.
		 MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		 Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();
		 for (Map.Entry<String, MultipartFile> entity : fileMap.entrySet()) 
		 {
			 MultipartFile file = entity.getValue();// 获取上传文件对象
			 ImportParams params = new ImportParams();
			 // Each sheet is read with two title rows, then one header row, before the data rows.
			 params.setTitleRows(2);
			 params.setHeadRows(1);
			 params.setNeedSave(true);
			 InputStream in = null;
			 try 
			 {
			 	// The stream is assigned inside the call so the finally block can close it even if
			 	// parsing throws.
			 	List<EpBiSearchEntity> listEpBiSearchEntitys = ExcelImportUtil.importExcel(in = file.getInputStream(),EpBiSearchEntity.class,params);
	             for (EpBiSearchEntity epBiSearch : listEpBiSearchEntitys) {
		             epBiSearchService.save(epBiSearch);
                 }
	             // The message is set for each file, so with several uploads the reply shows the
	             // outcome of the last one.
	             j.setMsg("文件导入成功！");
			 } catch (Exception e) {
				 // A failure is logged and changes only the message; rows saved before the error
				 // are not removed here.
				 j.setMsg("文件导入失败！");
				 log.error(ExceptionUtil.getExceptionMessage(e));
			 }finally{
			 	try {
					if (in != null) in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
		 }
		return j;
	 }
	
}
