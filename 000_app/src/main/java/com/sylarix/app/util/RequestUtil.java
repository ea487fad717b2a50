package com.sylarix.app.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The current request (from Spring's RequestContextHolder) and its parameters.
 */
public class RequestUtil {

	/** The request of the current thread, null outside a request. */
	public static HttpServletRequest getRequest() {
		RequestAttributes a = RequestContextHolder.getRequestAttributes();
		return a instanceof ServletRequestAttributes ? ((ServletRequestAttributes) a).getRequest() : null;
	}

	/** The current request's parameters, name -> value (several values joined with ","); empty outside a request. */
	public static Map<String, Object> getParamterObjectMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		HttpServletRequest req = getRequest();
		if (req != null) {
			for (Enumeration<String> en = req.getParameterNames(); en.hasMoreElements();) {
				String name = en.nextElement();
				map.put(name, StringUtils.join(req.getParameterValues(name), ","));
			}
		}
		return map;
	}
}
