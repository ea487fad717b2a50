/*
 * Exposes read-only JSON endpoints under /api/ep/common for configuration values, dictionary
 * entries and country lists, each wrapping a service result in an AjaxJson with success set. The
 * configuration endpoint keeps the full config map in the HTTP session, so later calls in the same
 * session reuse it instead of asking the service again.
 */
package com.sylarix.modules.ep.web.controller;

import com.sylarix.app.cache.AppCache;
import com.sylarix.modules.ep.web.service.EpApiCommonService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/ep/common")
public class EpApiCommonController extends EpCommonController {

	/**
	 * 公共 service
	 */
	@Autowired
	protected EpApiCommonService epApiCommonService;
	
	/**
	 * 获取配置信息
	 * 
	 * @param key
	 * @return
	 */
    @RequestMapping(value = "/prop/{key}", method = RequestMethod.GET)
    @ResponseBody
    public AjaxJson prop(@PathVariable String key) {
		AjaxJson j = new AjaxJson();
		if(StringUtils.isEmpty(key)){
			j.setSuccess(false);
			j.setMsg("关键字不能为空");
			return j;
		}
		
		// The config map is loaded once per session under this attribute, even when the key asks
		// for dbType or version, which are read from elsewhere.
		String k = "prop";
		Object prop = request.getSession().getAttribute(k);
		if(prop==null){
			Map<String, Object> all = epApiCommonService.getConfig();
			prop = all;
			request.getSession().setAttribute(k, all);
		}

		// For "config" and any key not matched here, prop is left as the whole cached config map
		// and returned as is.
		if("dbType".equals(key)){
			prop = AppCache.dbType;
		}else if("version".equals(key)){
			prop = epCommonService.getVersion();
		}else if("config".equals(key)){ // config
		
		}else if("ui".equals(key)){
			// For "ui" only the "ui" entry of the cached map is returned; a map without that entry
			// gives a null obj while success stays true.
			@SuppressWarnings("unchecked")
			Map<String, Object> all = (Map<String, Object>) prop;
			prop = all.get("ui");
		}
		
		j.setObj(prop);
		j.setSuccess(true);
		return j;
	}
	
	/**
	 * 返回字典对象
	 * 
	 * @param id
	 * @return
	 */
    @RequestMapping(value = "/dic/{id}", method = RequestMethod.GET)
    @ResponseBody
    public AjaxJson dic(@PathVariable String id){
		AjaxJson j = new AjaxJson();
		j.setObj(epCommonService.queryDic(id));
		j.setSuccess(true);
		return j;
	}
	
    /**
     * 国家列表
     * 
     * @return
     */
    @RequestMapping(value = "/countrys", method = RequestMethod.GET)
    @ResponseBody
    public AjaxJson countrys(){
		AjaxJson j = new AjaxJson();
		j.setObj(epCommonService.getCountrys());
		j.setSuccess(true);
		return j;
	}
	
    /**
     * 国家列表（按洲）
     * 
     * @return
     */
    @RequestMapping(value = "/countrysGroupByContinent", method = RequestMethod.GET)
    @ResponseBody
    public AjaxJson countrysGroupByContinent(){
		AjaxJson j = new AjaxJson();
		j.setObj(epCommonService.getCountrysGroupByContinent());
		j.setSuccess(true);
		return j;
	}
}
