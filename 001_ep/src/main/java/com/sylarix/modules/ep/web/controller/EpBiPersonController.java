/*
 * Serves the person-record screens: lookups by several identity fields, a filtered list, pinyin
 * and code suggestions for Chinese names, and add, update and delete of EpBiPersonEntity rows.
 * Lookup handlers pass the request-bound entity or id card to EpBiPersonService and wrap the
 * result list in AjaxJson. The pinyin handlers split the word parameter into single characters,
 * resolve each through the service, and reshape XmlUtil.generateList output. Writes go through
 * appCommonService, and each successful write is recorded with systemService.addLog.
 */
package com.sylarix.modules.ep.web.controller;

import com.sylarix.app.util.RequestUtil;
import com.sylarix.app.util.SqlUtil;
import com.sylarix.app.util.XmlUtil;
import com.sylarix.modules.ep.web.entity.EpBiPersonEntity;
import com.sylarix.modules.ep.web.service.EpBiPersonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.common.exception.BusinessException;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.core.common.model.json.DataGrid;
import org.jeecgframework.core.constant.Globals;
import org.jeecgframework.core.util.MyBeanUtils;
import org.jeecgframework.core.util.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @ClassName : EpBiPersonController
 * @Description :人员信息Controller
 *
 */
@Controller
@RequestMapping("/epBiPersonController")
public class EpBiPersonController extends EpCommonController {
	
	/**
	 * Service used both for the multi-field person queries and for the per-character getPInyin
	 * lookups below.
	 */
	@Autowired
	protected EpBiPersonService epBiPersonService;
	
	/**
	 * 
	 * @Title: getEpBiPersonByFiveItems
	 * @Description: model输入姓名、拼音、身份证号、出生日期、所在部门返回List<Map<String, Object>>
	 * @param p
	 * @return
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "getEpBiPersonByFiveItems")
	@ResponseBody
	public AjaxJson getEpBiPersonByFiveItems(EpBiPersonEntity p){
		AjaxJson j = new AjaxJson();
		List<Map<String, Object>> pList = epBiPersonService.getEpBiPersonByFiveItems(p);
		j.setObj(pList);
		
		return j;
	}
	
	/**
	 * 
	 * @Title: getEpBiPersonByFourItems
	 * @Description: model输入姓名、拼音、身份证号、出生日期返回List<Map<String, Object>>
	 * @param p
	 * @return
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "getEpBiPersonByFourItems")
	@ResponseBody
	public AjaxJson getEpBiPersonByFourItems(EpBiPersonEntity p){
		AjaxJson j = new AjaxJson();
		List<Map<String, Object>> pList = epBiPersonService.getEpBiPersonByFourItems(p);
		j.setObj(pList);
		
		return j;
	}
	
	/**
	 * 
	 * @Title: getEpBiPersonByIdcard
	 * @Description: 根据身份证号查询人员信息，并返回当前登录用户所在机构
	 * @param idcard
	 * @return
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "getEpBiPersonByIdcard")
	@ResponseBody
	public AjaxJson getEpBiPersonByIdcard(String idcard){
		AjaxJson j = new AjaxJson();
		List<Map<String, Object>> pList = epBiPersonService.getEpBiPersonByIdcard(idcard);
		j.setObj(pList);
		// Alongside the matching persons, the caller also receives the logged-in user's department
		// id and name as AjaxJson attributes.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("loginUserDepartId", getLoginUserDepartId());
		paramMap.put("loginUserDepartname", getLoginUserDepartname());
		j.setAttributes(paramMap);
		return j;
	}
	
	
	/**
	 * 人员信息列表
	 * @Title: index
	 * @return String
	 */
	@RequestMapping(params = "index")
	public String index() {
		return view("epBiPerson-index");
	}
	
	/**
	 * 
	 * @Title: datagrid
	 * @Description: 返回人员信息列表
	 * @param p
	 * @param request
	 * @param response
	 * @return: void
	 */
	@RequestMapping(params = "datagrid")
	public void datagrid(EpBiPersonEntity p, HttpServletRequest request, HttpServletResponse response, DataGrid dataGrid) {
		
		// The constant 1=1 condition lets optional filters below be appended as plain "and ..."
		// clauses without tracking whether a where clause already exists.
		String sql = new StringBuilder()
			.append("select ").append(SqlUtil.convertFields("id,personId,name,sex,pinyin,department,birthplace,idcard,nation"))
			.append(" from ep_bi_person ")
			.append("where 1=1 ")
			.toString();
		Map<String, Object> params = new HashMap<String, Object>();
		// The name filter is added only when a name was entered; otherwise every row of
		// ep_bi_person is listed.
		if(StringUtils.isNotEmpty(p.getName())){
			sql += new StringBuilder()
				.append("and name like :name ")
				.toString();
			// Wraps the trimmed name in % for a contains match through the bound :name parameter,
			// so " Li " becomes "%Li%".
			params.put("name", new StringBuilder().append("%").append(p.getName().trim()).append("%").toString());
		}
		
		com.sylarix.app.vo.easyui.DataGrid dg = appCommonService.getDataGrid(sql, params);
		
		// The data grid is written straight to the response, which is why this handler returns
		// void.
		saveJsonToResponse(dg);
	}
	/**
	 * 
	 * @Title: getPinyinByAjax
	 * @Description: 获取中文姓名的拼音
	 * 请求参数 word 为中文姓名
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "getPinyinByAjax")
	@ResponseBody
	public AjaxJson getPinyinByAjax() {
		AjaxJson j = new AjaxJson();
		try{
			
			// A missing word parameter becomes an empty string, giving empty arrays and an empty
			// pinyin result rather than a null error.
			String word = request.getParameter("word") == null? "" : request.getParameter("word");
		
			char[] nameCharArr = word.toCharArray();
			
			String[] retStr = new String[nameCharArr.length]; 
			// Each character is looked up on its own, so a two-character name makes two getPInyin
			// calls and a two-element array.
			for(int i=0; i<nameCharArr.length; i++){
				retStr[i] = epBiPersonService.getPInyin(String.valueOf(nameCharArr[i]));
			}
			
			
			List<String[]> pinyinList = XmlUtil.generateList(retStr);
			String returnStr = ""; int i = 0;
			// Joins element 0 and 1 of each entry with a comma and separates entries with
			// semicolons; the counter i keeps a separator off the front, so entries {"a","b"} and
			// {"c","d"} give "a,b;c,d".
			for(String[] m : pinyinList){
				if(i>0) returnStr += ";";
				
				returnStr += m[0] + "," +m[1];
				i++;
			}
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("pinyin", returnStr);
			log.info("获取拼音成功："+returnStr);
			j.setAttributes(map);
			return j;
		} catch (Exception e) {
			String message = "获取拼音失败："+e.getMessage();
			log.error(message, e);
			// Any failure in lookup or joining is reported as success=false with the exception
			// text instead of propagating.
			j.setSuccess(false);
			j.setMsg(message);
		}
		
		return j;
	}
	
	/**
	 * 
	 * @Title: getPinyin
	 * @Description: 获取一个中文可能的拼音返回json list
	 * 请求参数 word 为中文
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "getPinyin")
	@ResponseBody
	public AjaxJson getPinyin() {
		AjaxJson j = new AjaxJson();
		
		List<Map<String, Object>> rList = new ArrayList<Map<String, Object>>();
		String word = request.getParameter("word") == null? "" : request.getParameter("word");
	
		char[] nameCharArr = word.toCharArray();
		
		String[] retStr = new String[nameCharArr.length]; 
		for(int i=0; i<nameCharArr.length; i++){
			// A lookup failure is caught per character and leaves that array slot null while the
			// remaining characters are still resolved.
			try {
				retStr[i] = epBiPersonService.getPInyin(String.valueOf(nameCharArr[i]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		List<String[]> pinyinList = XmlUtil.generateList(retStr);
		// Only element 0 of each entry is returned, used as both id and text for each option in
		// the list.
		for(String[] m : pinyinList){
			
			Map<String, Object> r = new HashMap<String, Object>();
			r.put("id", m[0]);
			r.put("text", m[0]);
			rList.add(r);
		}
		j.setObj(rList);
		return j;
	}
	/**
	 * 
	 * @Title: getTelecode
	 * @Description: 获取一个中文可能的数字电码返回json list
	 * 请求参数 word 为中文
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "getTelecode")
	@ResponseBody
	public AjaxJson getTelecode() {
		AjaxJson j = new AjaxJson();
		
		List<Map<String, Object>> rList = new ArrayList<Map<String, Object>>();
		String word = request.getParameter("word") == null? "" : request.getParameter("word");
	
		char[] nameCharArr = word.toCharArray();
		
		String[] retStr = new String[nameCharArr.length]; 
		for(int i=0; i<nameCharArr.length; i++){
			try {
				// Characters go through the same getPInyin lookup as above; this handler differs
				// only in which element of each entry it returns.
				retStr[i] = epBiPersonService.getPInyin(String.valueOf(nameCharArr[i]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		List<String[]> pinyinList = XmlUtil.generateList(retStr);
		for(String[] m : pinyinList){
			
			Map<String, Object> r = new HashMap<String, Object>();
			// Element 1 of each entry serves as both id and text here.
			r.put("id", m[1]);
			r.put("text", m[1]);
			rList.add(r);
		}
		j.setObj(rList);
		return j;
	}
	
	/**
	 * 
	 * @Title: goAdd
	 * @Description: add view
	 * @return String
	 */
	@RequestMapping(params = "goAdd")
	public String goAdd(EpBiPersonEntity p, HttpServletRequest req) {
		return view("epBiPerson-add");
	}
	
	/**
	 * 
	 * @Title: doAdd
	 * @Description: 添加人员信息，人员编号自动生成
	 * @param p
	 * @param request
	 * @return
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "doAdd")
	@ResponseBody
	public AjaxJson doAdd(EpBiPersonEntity p, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		String message = "人员信息添加成功";
		try {
			String xing = getPara("xing");
			String ming = getPara("ming");
			// The stored name is surname and given name joined by one space, so xing "张" and ming
			// "三" give "张 三"; pinyin is built the same way.
			String name = xing +" "+ ming;
			
			String xPinYin = getPara("xPinYin");
			String mPinYin = getPara("mPinYin");
			String pinyin = xPinYin +" "+ mPinYin;
			
			// The person number comes from the "personId" sequence and is set on the entity before
			// saving, overriding any value bound from the request.
			String personId = appCommonService.nextSeq("personId");
			
			p.setPersonId(personId);
			p.setName(name);
			p.setPinyin(pinyin);
			
			appCommonService.save(p);
			
			systemService.addLog(message, Globals.Log_Type_INSERT,
					Globals.Log_Leavel_INFO);
		} catch (Exception e) {
			
			j.setSuccess(false);
			message = "人员信息添加失败："+e.getMessage();
			j.setMsg(message);
			log.error(message, e);
		}
		// Sets the message again after the try so the success text is returned when nothing
		// failed; on failure it repeats the error text.
		j.setMsg(message);
		return j;
	}
	
	/**
	 * 
	 * @Title: doAdd2
	 * @Description: 手动添加人员信息，目前仅输出请求参数
	 * @param p
	 * @param request
	 * @return
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "doAdd2")
	@ResponseBody
	public AjaxJson doAdd2(EpBiPersonEntity p, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		String message = "人员信息添加成功";
		
		// Collects all request parameters as a map, which is then only printed.
		Map<String, Object> params = RequestUtil.getParamterObjectMap();
		try {
			System.out.println(params);
			
		} catch (Exception e) {
			
			j.setSuccess(false);
			message = "人员信息添加失败："+e.getMessage();
			j.setMsg(message);
			log.error(message, e);
		}
		j.setMsg(message);
		return j;
	}
	
	/**
	 * 
	 * @Title: goUpdate
	 * @Description: update view
	 * @return String
	 */
	@RequestMapping(params = "goUpdate")
	public String goUpdate(EpBiPersonEntity p, HttpServletRequest req) {
		// Loads the stored entity only when an id was sent; without one the update view renders
		// with no "p" attribute.
		if (StringUtil.isNotEmpty(p.getId())) {
			p = appCommonService.getEntity(EpBiPersonEntity.class, p.getId());
			req.setAttribute("p", p);
		}
		return view("epBiPerson-update");
	}
	
	/**
	 * 
	 * @Title: doUpdate
	 * @Description: 更新人员信息
	 * @param p
	 * @param request
	 * @return
	 * @return: AjaxJson
	 */
	@RequestMapping(params = "doUpdate")
	@ResponseBody
	public AjaxJson doUpdate(EpBiPersonEntity p, HttpServletRequest request) {
		AjaxJson j = new AjaxJson();
		String message = "人员信息更新成功";
		// The stored entity is read before the try, so an exception from this lookup is not
		// converted into the failure message.
		EpBiPersonEntity t = appCommonService.get(EpBiPersonEntity.class, p.getId());
		try {
			// Copies only the non-null fields from the bound request entity onto the stored one,
			// so fields absent from the request keep their saved values.
			MyBeanUtils.copyBeanNotNull2Bean(p, t);
			appCommonService.saveOrUpdate(t);
			
			systemService.addLog(message, Globals.Log_Type_UPDATE,
					Globals.Log_Leavel_INFO);
		} catch (Exception e) {
			j.setSuccess(false);
			message = "人员信息更新失败："+e.getMessage();
			j.setMsg(message);
			log.error(message, e);
		}
		j.setMsg(message);
		return j;
	}
	
	@RequestMapping(params = "doDel")
	@ResponseBody
	public AjaxJson doDel(EpBiPersonEntity p,HttpServletRequest request){
		
		AjaxJson j = new AjaxJson();
		
		// Replaces the bound entity with the persisted one by id before deleting it.
		p = systemService.getEntity(EpBiPersonEntity.class,p.getId());
		String message = "人员信息删除成功";
		try{
			appCommonService.delete(p);
			
			systemService.addLog(message, Globals.Log_Type_DEL,Globals.Log_Leavel_INFO);
		}catch(Exception e){
			e.printStackTrace();
			message = "人员信息删除失败";
			// A delete failure is rethrown as BusinessException rather than returned as a failed
			// AjaxJson.
			throw new BusinessException(e.getMessage());
		}
		j.setMsg(message);
		return j;
	}
}
