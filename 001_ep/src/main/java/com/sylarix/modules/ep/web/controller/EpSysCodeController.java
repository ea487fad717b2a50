/*
 * Manages the hierarchical code dictionary. Each EpSysCodeEntity row links its chdCode to a parent
 * via fthCode, and "000" is the root code. It serves the list page, lazy tree-grid loading, lookup
 * by code, save and delete, all through the inherited appCommonService with quotes doubled inside
 * string literals. Saving marks the parent as non-leaf and copies the valid flag onto the node's
 * direct children.
 */
package com.sylarix.modules.ep.web.controller;

import com.sylarix.modules.ep.web.entity.EpSysCodeEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.core.common.model.json.TreeGrid;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/epSysCodeController")
public class EpSysCodeController extends EpCommonController {
    @RequestMapping(params = "list")
    public String list() {
        return view("epSysCode-list");
    }
    
    @RequestMapping(params = "sysCodeTreeGrid")
    @ResponseBody
	public List<EpSysCodeEntity> sysCodeTreeGrid(HttpServletRequest request,TreeGrid treegrid) {
	     	String hql="from EpSysCodeEntity where chdCode='000' or fthCode ='000' ";
	     	String fthCode=treegrid.getId();//树名称的id
	     	if(fthCode!=null&&!fthCode.equals("")){
	     		hql="from EpSysCodeEntity where fthCode='"+fthCode.replace("'", "''")+"' ";
	     	}
	     	List<EpSysCodeEntity> scList=appCommonService.find(hql);
	     	// The root is set to "open", root children to "closed", and deeper nodes to "closed"
	     	// only when isLeaf is "0". An empty isLeaf defaults to "1", so such a node is treated
	     	// as a leaf with no state.
	     	for(int i=0;i<scList.size();i++){
	     		EpSysCodeEntity sc=scList.get(i);
	     		//无父节点
	     		if("000".equals(sc.getChdCode())){
	     			sc.setState("open");
	     		}else{
	     			//有父节点
	     			if("000".equals(sc.getFthCode())){
	     				sc.setState("closed");
	     			}else{
	     				//无子节点
	     				if(StringUtils.isEmpty(sc.getIsLeaf())){
	     					sc.setIsLeaf("1");
	     				}
	     				if("0".equals(sc.getIsLeaf())){
	     					sc.setState("closed");
	     				}
	     			}
	     		}
	     	}
	     	/*排序*/
	     	Collections.sort(scList, new Comparator<EpSysCodeEntity>() {
	     		// A null sort is written back into the entity as 100 before comparing. For
	     		// example, sorts 5, null and 200 order as 5, 100, 200.
	     		public int compare(EpSysCodeEntity o1, EpSysCodeEntity o2) {
	     			if (o1.getSort() == null) {
	     				o1.setSort(100L);
	     			}
	     			if (o2.getSort() == null) {
	     				o2.setSort(100L);
	     			}
	     			return o1.getSort().compareTo(o2.getSort());
	     	}});
	    	return scList;
	 }
    
    @RequestMapping(params = "delChdCode")
	@ResponseBody
	public AjaxJson delChdCode(HttpServletRequest request) {
    	AjaxJson j = new AjaxJson();
		try {
			// A missing chdCode becomes "". The delete removes the row itself and any rows whose
			// parent is that code, which goes one level deep only.
			String chdCode = StringUtils.defaultString(request.getParameter("chdCode"));
			String safeChdCode = chdCode.replace("'", "''");
			String strSQL = "delete from ep_sys_code where chdCode='" + safeChdCode + "' or fthCode='" + safeChdCode + "'";
			appCommonService.execute(strSQL);
			j.setMsg("删除成功");
			j.setSuccess(true);
			
		}
		catch (Exception e) {
			j.setMsg("删除失败");
			j.setSuccess(false);
			log.debug("<业务字典 - 删除字典> ----------> 删除字典信息失败，错误信息:" + e.getMessage(), e);
		}
		return j;
	}
    
    @RequestMapping(params = "index")
    public String index() {
		request.setAttribute("fthCode", StringUtils.defaultString(request.getParameter("fthCode")));
		request.setAttribute("chdCode", StringUtils.defaultString(request.getParameter("chdCode")));
		request.setAttribute("status", StringUtils.defaultString(request.getParameter("status")));
		// Only the exact string "false" maps to "否". Anything else, including a missing parameter,
		// maps to "是", the value the save method treats as valid.
		String valide = StringUtils.defaultString(request.getParameter("valide")).equals("false") ? "否" : "是";
		request.setAttribute("valide", valide);
		return view("epSysCode-index");
    }
    
    @RequestMapping(params = "getEpSysCodeInfo")
	@ResponseBody
	public AjaxJson getEpSysCodeInfo(HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		Map<String, Object> param = new HashMap<String, Object>();
		try {
			String status = StringUtils.defaultString(request.getParameter("status"));
			String fthCode = StringUtils.defaultString(request.getParameter("fthCode"));
			String chdCode = StringUtils.defaultString(request.getParameter("chdCode"));
			// The client reads attribute "type": "0" when no row has this chdCode, or "1" with the
			// entity under "code".
			EpSysCodeEntity code = appCommonService.fetch("from EpSysCodeEntity where chdCode='" + chdCode.replace("'", "''") + "'");
			if (code == null) {
				param.put("type", "0");
			}
			else {
				param.put("type", "1");
				param.put("code", code);
			}
			j.setAttributes(param);
			j.setSuccess(true);
		}
		catch (Exception e) {
			j.setMsg("操作失败");
			j.setSuccess(false);
			
			log.debug("<业务字典 - 新增或更新字典> ----------> 新增或更新字典信息失败，错误信息:" + e.getMessage(), e);
		}
		return j;
	}
    
    @RequestMapping(params = "saveOrUpdateCode")
	@ResponseBody
	public AjaxJson saveOrUpdateCode(HttpServletRequest request) {
    	AjaxJson j = new AjaxJson();
		try {
			// The fields arrive under "data[...]" parameter names, and a missing field becomes "".
			String fthCode = StringUtils.defaultString(request.getParameter("data[fthCode]"));
			String chdCode = StringUtils.defaultString(request.getParameter("data[chdCode]"));
			String chdCname = StringUtils.defaultString(request.getParameter("data[chdCname]"));
			String chdSysCode = StringUtils.defaultString(request.getParameter("data[chdSysCode]"));
			String chdEname = StringUtils.defaultString(request.getParameter("data[chdEname]"));
			String valide = StringUtils.defaultString(request.getParameter("data[valide]"));
			String sort = StringUtils.defaultString(request.getParameter("data[sort]"));

			// The parent is updated first. If no row has chdCode equal to fthCode, setIsLeaf
			// throws, and the catch returns the failure message before the node is saved.
			EpSysCodeEntity pcode = appCommonService.fetch("from EpSysCodeEntity where chdCode='" + fthCode.replace("'", "''") + "'");
			pcode.setIsLeaf("0");
			appCommonService.saveOrUpdate(pcode);
			
			String strSQL = "";
			String safeChdCode = chdCode.replace("'", "''");
			EpSysCodeEntity code = appCommonService.fetch("from EpSysCodeEntity where chdCode='" + safeChdCode + "'");
			// Only a new node gets isLeaf "1". An existing node keeps its own leaf flag.
			if (code == null) {
				code = new EpSysCodeEntity();
				code.setChdCode(chdCode);
				code.setIsLeaf("1");
			}
			code.setFthCode(fthCode);
			code.setChdCname(chdCname);
			code.setChdSysCode(chdSysCode);
			code.setChdEname(chdEname);
			// Only "否" makes the node invalid and not in use. The matching SQL sets the same
			// valide flag on its direct children.
			if (valide.equals("否")) {
				strSQL = "update ep_sys_code set valide='0' where fthCode='" + safeChdCode + "'";
				code.setValide(false);
				code.setIsUsing("0");
			}
			else {
				strSQL = "update ep_sys_code set valide='1' where fthCode='" + safeChdCode + "'";
				code.setValide(true);
				code.setIsUsing("1");
			}
			if (StringUtils.isNotEmpty(sort)) {
				// A non-numeric sort throws NumberFormatException, and the catch reports the
				// failure.
				code.setSort((long) Integer.parseInt(sort));
			}
			appCommonService.saveOrUpdate(code);
			// The child update runs after the node's own save.
			appCommonService.execute(strSQL);
		}
		catch (Exception e) {
			j.setMsg("操作失败");
			j.setSuccess(false);
			
			log.debug("<业务字典 - 新增或更新字典> ----------> 新增或更新字典信息失败，错误信息:" + e.getMessage(), e);
		}
		return j;
	}
}
