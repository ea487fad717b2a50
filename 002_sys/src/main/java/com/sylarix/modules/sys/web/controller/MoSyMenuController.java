/*
 * Builds a three-level permission menu tree from the application's own request mappings.
 * updateURLAuth finds or creates a root menu named by the auth.hidemenu property. It then walks
 * every handler method registered with Spring MVC and keeps the data-returning ones whose url
 * contains the modulePrefix request parameter. These are grouped by the first url segment into
 * second-level menus under the root, with one third-level menu per url plus its parameter names.
 * Existing menus are looked up by name or url first, so a repeated run only adds what is new.
 */
package com.sylarix.modules.sys.web.controller;

import com.sylarix.app.common.controller.AppBaseController;
import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.app.util.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.web.system.pojo.base.TSFunction;
import org.jeecgframework.web.system.pojo.base.TSIcon;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.condition.NameValueExpression;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 后台系统菜单：同步url权限
 */
@Controller
@RequestMapping("/moSyMenuController")
public class MoSyMenuController extends AppBaseController{
    
	@Autowired
	private RequestMappingHandlerMapping handlerMapping;
	
    /**
     * Returns the view name of the page holding this feature.
     */
    @RequestMapping(params = "index")
    public String index() {
        return "com/sylarix/modules/sys/web/moSyMenu-index";
    }
    
    /**
     * 根据请求映射自动生成菜单权限点：顶级菜单 > 二级菜单（按url首段） > 三级菜单（具体url）
     * 只处理url包含请求参数modulePrefix的映射，返回页面的映射不生成
     */
    @RequestMapping(params = "updateURLAuth")
    @ResponseBody
    public AjaxJson updateURLAuth() {
        // Success is set up front, and only the root menu branch below switches it off.
        AjaxJson j = new AjaxJson();
        j.setSuccess(true);
        j.setMsg("生成成功");
        String modulePrefix = this.getPara("modulePrefix");//需要解析的url前缀
        // Handlers whose declaring class name contains any of these package fragments are skipped,
        // so they never become menus.
        String[] menuFilter = new String[]{"org.jeecgframework","weixin","com.sylarix.app"};//排除的类包
        
    	TSIcon folderIcon = appCommonService.get(TSIcon.class, "4028008144211408014421147cb20002"); //文件夹
    	TSIcon smallIcon = appCommonService.get(TSIcon.class, "8a8ab0b246dc81120146dc8180dd001e");//小图标
    	short rootLevel = 0,menuType = 1,secondLevel = 2, thirdLevel = 3;
    	// An empty property value falls back to the default root menu name.
    	String hidemenu = PropertiesUtil.getValue("auth.hidemenu");
    	if("".equals(hidemenu)){
    		hidemenu = "后台功能授权";
    	}
        // The root is matched by name; when none exists it is created at level 0 with no parent.
        TSFunction rootMenu= appCommonService.fetch("from TSFunction where functionName='"+hidemenu+"' ");
        if(rootMenu==null){
        	rootMenu = new TSFunction();
        	rootMenu.setFunctionLevel(rootLevel);
        	rootMenu.setFunctionName(hidemenu);
    		rootMenu.setFunctionOrder("100");
    		rootMenu.setTSIcon(folderIcon);
    		rootMenu.setTSIconDesk(smallIcon);
    		rootMenu.setFunctionType(menuType);
            appCommonService.save(rootMenu);
            if(rootMenu==null){
            	j.setSuccess(false);
            	j.setMsg("创建顶级菜单失败");
            	return j;
            }else{
            	log.info("创建顶级菜单["+hidemenu+"]成功");
            }
    	}
    	// Caches second-level menus by first url segment for this request, so each segment is
    	// looked up or created once even though many mappings share it.
    	Map<String, TSFunction> parentMenus = new HashMap<String, TSFunction>();
    	//获得所有请求action
    	Map<RequestMappingInfo, HandlerMethod> map = handlerMapping.getHandlerMethods();
		for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : map.entrySet()) {
			RequestMappingInfo requestMappingInfo = entry.getKey();  
            HandlerMethod hm=entry.getValue();  
            //获得所有访问url列表
            Set<String> patterns = requestMappingInfo.getPatternsCondition().getPatterns();  
            //获得所有访问url参数
            Set<NameValueExpression<String>>params=requestMappingInfo.getParamsCondition().getExpressions();
            // A mapping can have several url patterns, and each matching one is handled on its
            // own.
            for (String pattern : patterns) {  
                if(pattern.contains(modulePrefix)){//只提取需要的模块中的url
                	Method method = hm.getMethod();//获得执行方法
                	// The registered handler keeps its bean by name, so it is read as a String;
                	// the name after Utils.litterToUper must appear in the method's text for the
                	// mapping to be used.
                	String beanName = (String)hm.getBean();//获得请求bean 
                	beanName = Utils.litterToUper(beanName, new int[]{0});
                	if(!stringContains(method.getDeclaringClass().toString(),menuFilter) && method.toString().contains(beanName)){
                    	Class<?> returnType = method.getReturnType(); 
    	                // Handlers returning a view name or ModelAndView render pages and are left
    	                // out, so only data endpoints, such as those returning AjaxJson or void,
    	                // become menus.
    	                if(!(returnType==String.class) && !(returnType==ModelAndView.class) ){
    		            	//二级菜单按url首段缓存到parentMenus
    	                	String key = pattern.substring(1,pattern.length());
    	                	if(key.contains("/")){
    	                		key = key.substring(0,key.indexOf("/"));
    	                	}
    	                  	String functionName = requestMappingInfo.getName();  
    	                 	// The stored url is the pattern without the leading slash plus ".do",
    	                 	// e.g. "moSySeqController.do".
    	                 	String url = pattern.substring(1,pattern.length())+".do";
    	                  	//1,往二级菜单插入
                    		TSFunction parentMenu = parentMenus.get(key);
                    		if(parentMenu==null){
                    			// An unnamed mapping on "/moSySeqController" names its
                    			// second-level menu "moSySeqController", the url without ".do".
                    			if(functionName==null) functionName = url.replace(".do", "");
                    			parentMenu= appCommonService.fetch("from TSFunction where functionName='"+functionName+"' ");
                    			if(parentMenu==null){
                    				parentMenu = new TSFunction();
                    				parentMenu.setFunctionLevel(secondLevel);
                    				parentMenu.setFunctionName(functionName);
        	                    	parentMenu.setFunctionOrder("100");
        	                    	parentMenu.setTSFunction(rootMenu);
        	                    	parentMenu.setTSIcon(folderIcon);
        	                    	parentMenu.setTSIconDesk(smallIcon);
        	                    	parentMenu.setFunctionType(menuType);
        	                        appCommonService.save(parentMenu);
        	                        log.info("新增二级菜单："+url+",菜单名称："+functionName);
                    			}else{
    	                        	log.info("已存在二级菜单["+url+"]，不需要新增");
                    			}
    	                    	parentMenus.put(key, parentMenu);
                    		}
	                    	//2,往三级菜单插入
                    		if(params.size()>0){
                    			url +="?";
                    		}
                    		int k=0;
	                    	for(NameValueExpression<String> param : params){
	                    		if(k==0){
	            					url += param.getName();
	            					// The first parameter name becomes the third-level name only
	            					// when no name was set above. That happens when the parent
	            					// came from parentMenus and the mapping has no name.
	            					if(functionName==null) functionName = param.getName();
	            				}else{
	            					url += "&"+param.getName();
	            				}
	                    		k++;
	                    	}
	                    	// Without a name and parameters, the url without ".do" names it, as it names a parent.
	                    	if(functionName==null) functionName = url.replace(".do", "");
	                    	// Third-level menus are matched by the full url including parameter
	                    	// names, so the same url is not inserted twice; a new one hangs under
	                    	// the second-level menu with order "1".
	                    	TSFunction urlMenu = appCommonService.fetch("from TSFunction where functionUrl='"+url+"' ");
	                    	if(urlMenu==null){
	                    		urlMenu = new TSFunction();
        	                	urlMenu.setFunctionLevel(thirdLevel);
        	                	urlMenu.setFunctionName(functionName);
        	                    urlMenu.setFunctionOrder("1");
        	                    urlMenu.setTSFunction(parentMenu);
        	                    urlMenu.setTSIcon(folderIcon);
        	                    urlMenu.setFunctionUrl(url);
        	                    urlMenu.setTSIconDesk(smallIcon);
        	                    urlMenu.setFunctionType(menuType);
        	                    appCommonService.save(urlMenu);
        	                    log.info("新增三级菜单："+url+",菜单名称："+functionName);
	                    	}else{
	                    		log.info("已存在三级菜单["+url+"]，不需要新增");
	                    	}
    	                }
                	 }
                }  
            }  
		}
        return j;
    }

    /**
     * Returns true as soon as text contains any of the given fragments; with no fragments it
     * returns false.
     */
    private static boolean stringContains(String text, String... strings) {
        for (int i = 0; i < strings.length; i++) {
            if(text.contains(strings[i])){
                return true;
            }
        }
        return false;
    }
  
}
