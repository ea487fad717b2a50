/*
 * Maintains page operations (buttons) for menu functions. Operations with no function attached act
 * as shared templates: opdategrid lists them, addorupdateop and saveop edit and store single
 * operations, and genCommonOperation copies every template onto a given menu function as new rows.
 */
package com.sylarix.modules.sys.web.controller;

import com.sylarix.app.common.controller.AppBaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.common.hibernate.qbc.CriteriaQuery;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.core.common.model.json.DataGrid;
import org.jeecgframework.core.constant.Globals;
import org.jeecgframework.core.util.MutiLangUtil;
import org.jeecgframework.core.util.MyBeanUtils;
import org.jeecgframework.core.util.StringUtil;
import org.jeecgframework.core.util.oConvertUtils;
import org.jeecgframework.tag.core.easyui.TagUtil;
import org.jeecgframework.web.system.pojo.base.TSFunction;
import org.jeecgframework.web.system.pojo.base.TSIcon;
import org.jeecgframework.web.system.pojo.base.TSOperation;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 后台系统菜单：操作
 */
@Controller
@RequestMapping("/moSyOperationController")
public class MoSyOperationController extends AppBaseController{
	
	/**
	 * Returns the view name of the operation management page.
	 */
	@RequestMapping(params = "index",method = RequestMethod.GET)
	public String index() {
		return "com/sylarix/modules/sys/web/moSyOperation-index";
	}
	
	/**
	 * 公共按钮datagrid数据
	 * 
	 * @param request
	 * @param response
	 * @param dataGrid
	 */
	@RequestMapping(params = "opdategrid", method = RequestMethod.POST)
	public void opdategrid(HttpServletRequest request,
			HttpServletResponse response, DataGrid dataGrid) {
		// Only operations without a function are listed, i.e. the shared templates; the service
		// fills dataGrid with the page and TagUtil writes it to the response.
		CriteriaQuery cq = new CriteriaQuery(TSOperation.class, dataGrid);
		cq.isNull("TSFunction.id");
		cq.add();
		this.systemService.getDataGridReturn(cq, true);
		TagUtil.datagrid(response, dataGrid);
	}
	
	/**
	 * 添加或更新页面控件
	 * 
	 * @param operation
	 * @param req
	 * @return
	 */
	@RequestMapping(params = "addorupdateop", method = RequestMethod.GET)
	public String addorupdateop(TSOperation operation, HttpServletRequest req) {
		// The icon list is always loaded for the form; the stored operation is loaded and exposed
		// only when an id is given, otherwise no operation attribute is set.
		List<TSIcon> iconlist = this.systemService.getList(TSIcon.class);
		req.setAttribute("iconlist", iconlist);
		
		if (operation.getId() != null) {
			operation = systemService.getEntity(TSOperation.class, operation.getId());
			req.setAttribute("operation", operation);
		}
		String functionId = oConvertUtils.getString(req.getParameter("functionId"));
		req.setAttribute("functionId", functionId);
		return "com/sylarix/modules/sys/web/moSyOperation-addorupdateop";
	}
	
	
	/**
	 * 保存页面控件
	 * 
	 * @param operation
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "saveop", method = RequestMethod.POST)
	@ResponseBody
	public AjaxJson saveop(TSOperation operation, HttpServletRequest request) {
		// An empty function id from the form means no function, so the bound function reference is
		// dropped and the operation becomes a shared template; the icon from the form is always
		// discarded.
		String pid = request.getParameter("TSFunction.id");
		if (pid.equals("")) {
			operation.setTSFunction(null);
		}
		operation.setTSIcon(null);
		AjaxJson j = new AjaxJson();
		try {
			// With an id, only non-null fields (and the function) are copied onto the stored row, so
			// blank form fields keep their old values. Without an id, a new row is inserted.
			if (StringUtil.isNotEmpty(operation.getId())) {
				message = MutiLangUtil.paramUpdSuccess("common.operation");
				TSOperation op = appCommonService.get(TSOperation.class, operation.getId());
				MyBeanUtils.copyBeanNotNull2Bean(operation, op);
				// The function is taken as given, so an empty TSFunction.id detaches the row too.
				op.setTSFunction(operation.getTSFunction());
				appCommonService.saveOrUpdate(op);
				systemService.addLog(message, Globals.Log_Type_UPDATE,Globals.Log_Leavel_INFO);
			} else {
				message = MutiLangUtil.paramAddSuccess("common.operation");
				// A new row takes its function from the form as bound, or none when the function
				// id was empty.
				appCommonService.save(operation);
				systemService.addLog(message, Globals.Log_Type_INSERT,Globals.Log_Leavel_INFO);
			}
		} catch (Exception e) {
			// Errors are logged and the response reports the failure.
			log.error("保存页面控件发现问题："+e.getMessage(),e);
			message = "保存页面控件失败："+e.getMessage();
			j.setSuccess(false);
		}
		j.setMsg(message);
		return j;
	}
	
	
	/**
	 * 为指定菜单生成通用页面控件
	 * 
	 * @param id
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "genCommonOperation", method = RequestMethod.POST)
	@ResponseBody
	public AjaxJson genCommonOperation(String id,HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		// The message comes from the language resources, with a default when the key has no text.
		message = MutiLangUtil.getMutiLangInstance().getLang("common.operation.genco.ok");
		if(StringUtils.isEmpty(message)){
			message = "生成成功";
		}
		try {
			if (id != null) {
				// Each template is copied into a new row: its id is cleared so save inserts it,
				// the function is a reference carrying only the given id, and the icon is dropped.
				// With a null id nothing is copied and the success message is still returned.
				java.util.List<TSOperation> oList = appCommonService.find("from TSOperation where TSFunction.id is null");
				for(int i=0;i<oList.size();i++){
					TSOperation o = oList.get(i);
					TSOperation auto = new TSOperation();
					MyBeanUtils.copyBeanNotNull2Bean(o, auto);
					auto.setId(null);
					TSFunction f = new TSFunction();
					f.setId(id);
					auto.setTSFunction(f);
					auto.setTSIcon(null);
					appCommonService.save(auto);
					log.info("自动生成通用控件["+o.getId()+"]到菜单["+id+"]成功，主键["+auto.getId()+"]");
				}
			}
		} catch (Exception e) {
			log.error("生成页面控件发现问题："+e.getMessage(),e);
			message = "生成页面控件失败："+e.getMessage();
			j.setSuccess(false);
		}
		j.setMsg(message);
		return j;
	}

}
