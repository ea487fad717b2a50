package com.sylarix.app.common.controller;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.jeecgframework.core.util.ResourceUtil;
import org.jeecgframework.web.system.manager.ClientManager;
import org.jeecgframework.web.system.pojo.base.Client;
import org.jeecgframework.web.system.pojo.base.TSUser;
import org.jeecgframework.web.system.service.SystemService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylarix.app.common.service.AppCommonService;

/**
 * Base of every controller. request and response stand for the current thread's request and response
 * (proxies over Spring's RequestContextHolder and the response bound per request), so singleton controllers stay thread-safe.
 */
public abstract class AppBaseController {
	private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<HttpServletResponse>();
	private static final ObjectMapper JSON = new ObjectMapper().setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	protected final Logger log = Logger.getLogger(getClass());
	protected final HttpServletRequest request = current(HttpServletRequest.class);
	protected final HttpServletResponse response = current(HttpServletResponse.class);
	/** Message of the request being handled, set by the handler methods. */
	protected String message;

	/** Both are the bean "appCommonService" (every module service also implements these types). */
	@Autowired
	@Qualifier("appCommonService")
	protected AppCommonService appCommonService;
	@Autowired
	@Qualifier("appCommonService")
	protected SystemService systemService;

	/** Binds each request's response; a handler that returns nothing has so written its own response. */
	@ModelAttribute
	public void bindResponse(HttpServletResponse res) {
		RESPONSE.set(res);
	}

	/** The request parameter, null when absent. */
	public String getPara(String name) {
		return request.getParameter(name);
	}

	/** The user signed in on the current session, null when none. */
	public TSUser getLoginUser() {
		Client client = ClientManager.getInstance().getClient();
		return client == null ? null : client.getUser();
	}

	public String getLoginUserDepartId() {
		TSUser u = getLoginUser();
		return u == null || u.getCurrentDepart() == null ? null : u.getCurrentDepart().getId();
	}

	public String getLoginUserDepartname() {
		TSUser u = getLoginUser();
		return u == null || u.getCurrentDepart() == null ? null : u.getCurrentDepart().getDepartname();
	}

	/** The signed-in user's role codes (empty when none). */
	public List<String> getLoginUserRoles() {
		TSUser u = getLoginUser();
		String roles = u == null ? "" : appCommonService.getUserRole(u);
		return StringUtils.isEmpty(roles) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(roles.split(",")));
	}

	/** The web root folder, ending in "/". */
	public String getAppRootPath() {
		return ResourceUtil.getSysPath();
	}

	/** Writes the object as JSON (json-lib objects as their own text) to the response. */
	public void saveJsonToResponse(Object obj) {
		try {
			String json = obj instanceof net.sf.json.JSON ? obj.toString() : JSON.writeValueAsString(obj);
			saveToResponse(response, json, "application/json;charset=utf-8", "utf-8");
		} catch (IOException e) {
			log.error("JSON not written: " + e.getMessage(), e);
		}
	}

	/** Writes the text to the response with the content type and character encoding. */
	public void saveToResponse(HttpServletResponse res, String text, String contentType, String encoding) {
		res.setContentType(contentType);
		res.setCharacterEncoding(encoding);
		try {
			res.getWriter().write(text);
			res.getWriter().flush();
		} catch (IOException e) {
			log.error("response not written: " + e.getMessage(), e);
		}
	}

	/** A proxy handing every call to the request or response of the current thread. */
	@SuppressWarnings("unchecked")
	private static <T> T current(final Class<T> type) {
		return (T) Proxy.newProxyInstance(AppBaseController.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				ServletRequestAttributes a = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
				try {
					return method.invoke(type == HttpServletRequest.class ? a.getRequest() : RESPONSE.get(), args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		});
	}
}
