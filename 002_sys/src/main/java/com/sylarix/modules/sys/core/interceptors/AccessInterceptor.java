/*
 * Spring MVC interceptor that guards handler methods marked AccessRequired. Before the handler
 * runs it may set a CORS origin header. In token mode it matches the clientId and sign parameters
 * against a stored api.auth parameter record. In role mode it finds the logged-in client by
 * clientId or session id and checks its user's roles. Failures go through outMsg, which writes
 * JSON for ResponseBody methods and redirects to index.jsp otherwise, and preHandle then returns
 * false to stop the handler.
 */
package com.sylarix.modules.sys.core.interceptors;

import com.google.gson.Gson;
import com.sylarix.app.common.service.AppCommonService;
import com.sylarix.app.util.MD5Util;
import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.app.util.StringUtil;
import com.sylarix.app.web.system.entity.sys.EpSysParameterEntity;
import com.sylarix.modules.sys.core.annotation.AccessRequired;
import com.sylarix.modules.sys.core.annotation.AccessType;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.jeecgframework.web.system.manager.ClientManager;
import org.jeecgframework.web.system.pojo.base.Client;
import org.jeecgframework.web.system.pojo.base.TSUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class AccessInterceptor extends HandlerInterceptorAdapter{

	private final Logger log = Logger.getLogger(this.getClass());

	@Autowired
	private AppCommonService appCommonService;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response,Object handler) throws Exception {
		// The cast requires a HandlerMethod; the annotation on the Java method decides everything
		// below.
		HandlerMethod handlerMethod=(HandlerMethod)handler;
		Method method=handlerMethod.getMethod();
		AccessRequired annotation=method.getAnnotation(AccessRequired.class);
		if(annotation!=null){
			// Its presence chooses JSON output rather than a redirect when access is refused.
			ResponseBody rb=method.getAnnotation(ResponseBody.class);

			//设置响应头信息，支持跨域访问
			String urls=PropertiesUtil.getValue("client.urls");
			if(!StringUtil.isEmpty(urls)){
				response.setHeader("Access-Control-Allow-Origin", urls);
			}

			if(annotation.type()!=null){
				String clientId=request.getParameter("clientId");
				if(AccessType.token==annotation.type()){
					String sign=request.getParameter("sign");
					// Missing parameters return false with only a log line, so nothing is written
					// to the response, unlike the later failures.
					if(clientId==null||sign==null){
						log.error("API授权错误：no clientId or no sign");
						return false;
					}
					Auth auth=this.getAuthBytoken(clientId);
					if(auth==null){
						outMsg(request,response,method,rb,"API授权错误：clientId or sign error",null);
						return false;
					}
					// The caller must send the MD5 of the whole stored value, so for value c1_k9
					// the sign is the MD5 of c1_k9.
					if(!auth.getSign().equals(sign)){
						outMsg(request,response,method,rb,"API授权错误：clientId or sign error",null);
						return false;
					}
				}else if(AccessType.role==annotation.type()){
					// Without a clientId the session id becomes the ClientManager lookup key.
					if(StringUtils.isEmpty(clientId))
						clientId=request.getSession().getId();//web授权clientId为空时，使用sessionId
					String roleName=StringUtil.delNull(annotation.roleName());
					Client client=ClientManager.getInstance().getClient(clientId);
					if(client==null){
						outMsg(request,response,method,rb,"用户未登录",roleName);
						return false;
					}
					TSUser user=client.getUser();
					if(user==null){
						outMsg(request,response,method,rb,"用户未登录",roleName);
						return false;
					}
					String roles=appCommonService.getUserRole(user);
					if(StringUtils.isEmpty(roles)){
						outMsg(request,response,method,rb,"用户没有角色",roleName);
						return false;
					}
					// Exact match on comma-split entries: roles admin,editor with roleName editor
					// passes, but admin, editor with a space does not.
					if(!Arrays.asList(roles.split(",")). contains(roleName)){
						outMsg(request,response,method,rb,"用户没有方法["+method.getName()+"]所需要的角色["+roleName+"]",roleName);
						return false;
					}
					//验证通过
					return true;
				}
			}
		}
		// Reached with no annotation, with type none, or after a token check passes.
		return true;
	}

	/**
	 * Builds an HQL query whose LIKE matches values that start with the literal clientId followed
	 * by an underscore and at least one more character; clientId c1 gives the pattern c1!_% and
	 * matches c1_k9. When nothing matches, it returns null.
	 */
	public Auth getAuthBytoken(String clientId) {
		//转义单引号及LIKE通配符，使clientId只按字面匹配
		String likeClientId=clientId==null?null:escapeLike(clientId);
		EpSysParameterEntity param=appCommonService.fetch("from EpSysParameterEntity where 1=1 and keys like 'api.auth.%' and value like '"+likeClientId+"!_%' escape '!' ");
		if(param!=null){
			Auth auth=new Auth();
			auth.setId(param.getParamKey());
			auth.setName(param.getKeys());

			String value=param.getValue();
			auth.setValue(value);
			// v[1] is the second underscore-separated piece, so c1_k9 yields key k9.
			String v[]=value.split("_");
			auth.setClientId(clientId);
			auth.setKey(v[1]);
			String sign=MD5Util.getMD5String(value);
			auth.setSign(sign);

			return auth;
		}
		return null;
	}

	/**
	 * Escapes ! first so later escapes are not doubled, then % and _ for the escape '!' clause,
	 * then doubles quotes for the HQL literal: a_b' becomes a!_b''.
	 */
	private static String escapeLike(String s) {
		return s.replace("!","!!").replace("%","!%").replace("_","!_").replace("'","''");
	}

	/**
	 * 输出提示信息
	 * @param request
	 * @param response
	 * @param method
	 * @param rb
	 * @param msg
	 * @param roleName
	 * @throws Exception
	 */
	public void outMsg(HttpServletRequest request, HttpServletResponse response,Method method,ResponseBody rb,String msg,String roleName)  throws Exception {
		// The role argument only reaches the redirect URL, and null becomes empty. The message is
		// logged in both branches.
		if(rb!=null){
			AjaxJson ajaxJson=new AjaxJson();
			ajaxJson.setSuccess(false);
			ajaxJson.setMsg(msg);
			ajaxJson.setMethod(method.getName());
			Gson gson=new Gson();
			String json=gson.toJson(ajaxJson);
			outJson(response,json);
		}else{
			if(roleName==null)
				roleName="";
			response.sendRedirect(request.getContextPath() + "/index.jsp?error=access_role_error&role="+roleName);
		}
		log.error(msg);
	}


	/**
	 * 输出json
	 * @param response
	 * @param json
	 */
	public void outJson(HttpServletResponse response,String json){
		// Writes the JSON as text/html in UTF-8 and closes the writer in finally; a write failure
		// is only logged.
		response.setContentType("text/html;charset=utf-8");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = null;
		try{
			out = response.getWriter();
			out.println(json);
		}catch(IOException e){
			log.error("发现错误："+e.getMessage(),e);
		}finally{
			if(out != null){
				out.flush();
				out.close();
			}
			out = null;
		}
	}


	/**
	 * Holds one parsed auth record; getAuthBytoken fills every field, and sign is the MD5 of
	 * value.
	 */
	class Auth implements Serializable {

		private String id;//Key
		private String name;//'api.auth.0'
		private String value;//<clientId>_<key>

		private String clientId;//clientId
		private String key;//key
		private String sign;//MD5

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getClientId() {
			return clientId;
		}

		public void setClientId(String clientId) {
			this.clientId = clientId;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

	}
}
