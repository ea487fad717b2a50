/*
 * Web endpoints for managing sequence number definitions and their cached numbers. Work is
 * delegated to MoSySeqService: list endpoints fill a DataGrid that TagUtil writes to the response,
 * go* methods return the form views, and do* methods change data, log the change with
 * systemService and answer with AjaxJson. On any exception the do* methods and syncSeq throw
 * BusinessException instead of returning a JSON failure.
 */
package com.sylarix.modules.sys.web.controller;

import com.sylarix.app.common.controller.AppBaseController;
import com.sylarix.app.web.system.entity.sys.EpSysSeqEntity;
import com.sylarix.modules.sys.web.service.MoSySeqService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jeecgframework.core.common.exception.BusinessException;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.core.common.model.json.DataGrid;
import org.jeecgframework.core.constant.Globals;
import org.jeecgframework.core.util.StringUtil;
import org.jeecgframework.tag.core.easyui.TagUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 流水号管理
 */
@Scope("prototype")
@Controller
@RequestMapping("/moSySeqController")
public class MoSySeqController extends AppBaseController{
	
	/**
	 * Service that does all reads and writes of sequences and their cache for this controller.
	 */
	@Autowired 
	private MoSySeqService moSySeqService;
	
	@RequestMapping(params = "index",method = RequestMethod.GET)
	public String index() {
		return "com/sylarix/modules/sys/web/moSySeq-index";
	}
	
	/**
	 * 流水号同步操作
	 * @param epSysSeq
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "syncSeq")
	@ResponseBody
	public AjaxJson syncSeq(EpSysSeqEntity epSysSeq, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		message = "流水号同步成功";
		try {
			// Without a name nothing is synced and only the message reports failure; a thrown
			// error is rethrown as BusinessException, so the message set in the catch block never
			// reaches the client.
			if(epSysSeq!=null && epSysSeq.getNameEn()!=null){
				moSySeqService.moSySeqSync(epSysSeq.getNameEn());
			}else{
				message = "流水号同步失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "流水号同步失败";
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	
	
	//流水号管理====================================================================================================================
	
	/**
	 * 流水号缓存datagrid
	 */
	@RequestMapping(params = "cacheDatagrid")
	public void cacheDatagrid(HttpServletRequest request, HttpServletResponse response, DataGrid dataGrid) {
		// The "id" request parameter picks whose cache is listed; the service fills dataGrid for
		// the page.
		moSySeqService.moSySeqCacheListPage(request.getParameter("id"),dataGrid);
		TagUtil.datagrid(response, dataGrid);
	}
	
	/**
	 * 跳转流水号缓存列表页面
	 * @param request
	 * @return
	 */
	@RequestMapping(params="goCacheList")
	public ModelAndView goCacheList(HttpServletRequest request){
		// The id is passed on to the view so its grid can load the matching cache rows.
		request.setAttribute("id", request.getParameter("id"));
		return new ModelAndView("com/sylarix/modules/sys/web/moSySeq-cacheList");
	}
	
	/**
	 * 缓存流水号操作
	 * @param epSysSeq
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "doCache")
	@ResponseBody
	public AjaxJson doCache(EpSysSeqEntity epSysSeq, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		message = "流水号缓存成功";
		try {
			if(epSysSeq!=null && epSysSeq.getNameEn()!=null){
				// cacheNum must be an integer; a missing or non-numeric value throws, which ends
				// up as BusinessException like any service failure.
				int cacheNum = Integer.parseInt(request.getParameter("cacheNum"));
				// The count is passed with the sequence name, and the change is logged as an
				// insert only after the service returns.
				moSySeqService.moSySeqCache(epSysSeq.getNameEn(),cacheNum);
				systemService.addLog(message, Globals.Log_Type_INSERT, Globals.Log_Leavel_INFO);
				
			}else{
				message = "流水号缓存失败";
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "流水号缓存失败";
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	
	
	/**
	 * 跳转流水号缓存页面
	 * @param epSysSeq
	 * @param req
	 * @return
	 */
	@RequestMapping(params="goCache")
	public ModelAndView goCache(EpSysSeqEntity epSysSeq, HttpServletRequest req){
		// The stored sequence is loaded for the form only when an id is given; otherwise the page
		// opens without epSysSeqPage.
		if (StringUtil.isNotEmpty(epSysSeq.getId())) {
			epSysSeq = moSySeqService.moSySeqGet(epSysSeq.getId());
			req.setAttribute("epSysSeqPage", epSysSeq);
		}
		return new ModelAndView("com/sylarix/modules/sys/web/moSySeq-cache");
	}
	
	/**
	 * 删除流水号操作
	 * @param epSysSeq
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "doDel")
	@ResponseBody
	public AjaxJson doDel(EpSysSeqEntity epSysSeq, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		message = "流水号删除成功";
		try {
			// Deletion is by the bound id alone, and the log entry is written only if the service
			// call succeeds.
			moSySeqService.moSySeqDelete(epSysSeq.getId());
			systemService.addLog(message, Globals.Log_Type_DEL, Globals.Log_Leavel_INFO);
		} catch (Exception e) {
			e.printStackTrace();
			message = "流水号删除失败";
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	
	/**
	 * 流水号更新操作
	 * @param epSysSeq
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "doUpdate")
	@ResponseBody
	public AjaxJson doUpdate(EpSysSeqEntity epSysSeq, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		message = "流水号更新成功";
		try {
			// Update and add both store the bound entity through moSySeqSave and differ only in
			// message and log type.
			moSySeqService.moSySeqSave(epSysSeq);
			systemService.addLog(message, Globals.Log_Type_UPDATE, Globals.Log_Leavel_INFO);
		} catch (Exception e) {
			e.printStackTrace();
			message = "流水号更新失败";
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	
	
	/**
	 * 跳转流水号更新页面
	 * @param epSysSeq
	 * @param req
	 * @return
	 */
	@RequestMapping(params="goUpdate")
	public ModelAndView goUpdate(EpSysSeqEntity epSysSeq, HttpServletRequest req){
		// As in goCache, the sequence is loaded only for a non-empty id, filling the update form.
		if (StringUtil.isNotEmpty(epSysSeq.getId())) {
			epSysSeq = moSySeqService.moSySeqGet(epSysSeq.getId());
			req.setAttribute("epSysSeqPage", epSysSeq);
		}
		return new ModelAndView("com/sylarix/modules/sys/web/moSySeq-update");
	}
	
	/**
	 * 流水号添加操作
	 * @param epSysSeq
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "doAdd")
	@ResponseBody
	public AjaxJson doAdd(EpSysSeqEntity epSysSeq, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		message = "流水号添加成功";
		try {
			moSySeqService.moSySeqSave(epSysSeq);
			systemService.addLog(message, Globals.Log_Type_INSERT, Globals.Log_Leavel_INFO);
		} catch (Exception e) {
			e.printStackTrace();
			message = "流水号添加失败";
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
	
	
	
	/**
	 * 跳转流水号添加页面
	 * @param epSysSeq
	 * @param req
	 * @return
	 */
	@RequestMapping(params="goAdd")
	public ModelAndView goAdd(EpSysSeqEntity epSysSeq, HttpServletRequest req){
		// The add form needs no data, so the bound entity is not used.
		return new ModelAndView("com/sylarix/modules/sys/web/moSySeq-add");
	}
	
	
	/**
	 * 查询流水号datagrid
	 * 
	 * @param epSysSeq
	 * @param request
	 * @param response
	 * @param dataGrid
	 */
	@RequestMapping(params = "datagrid", method = RequestMethod.POST)
	public void datagrid(EpSysSeqEntity epSysSeq,HttpServletRequest request, HttpServletResponse response, DataGrid dataGrid) {
		// Fields bound from the request onto epSysSeq are handed to the service as the query input
		// for this page.
		moSySeqService.moSySeqListPage(epSysSeq,dataGrid);
		TagUtil.datagrid(response, dataGrid);
	}
	
	
}
