/*
 * Servlet filter that forces fresh downloads of static files. A request whose URL ends in .js,
 * .json, .css, .png or .jpg and whose query lacks the __t= marker is redirected to the same URL
 * with __t= and the current milliseconds appended. The redirected request carries the marker and
 * passes through, as does every other request.
 */
package com.sylarix.modules.sys.core.filter;

import java.io.IOException;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class StaticFilter  implements Filter  {

	private static Logger logger = Logger.getLogger(StaticFilter.class);

	public void init(FilterConfig fConfig) throws ServletException {
		logger.debug("StaticFilter initiallizing ...");
	}



	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;
		//获取请求的URL地址
		String requestURL = req.getRequestURL().toString();
		//获取请求的URL地址中的参数
		String queryStr =  req.getQueryString();
		//如果是请求来js,css,json,png,jpg等文件,则进行处理
		if (requestURL != null  && (requestURL.endsWith(".js") || requestURL.endsWith(".json")
				|| requestURL.endsWith(".css") || requestURL.endsWith(".png") || requestURL.endsWith(".jpg"))) {
			// The URL from getRequestURL carries no query, so the suffix test sees only the path;
			// /app/a.js?v=1 redirects to /app/a.js?v=1&__t=<ms>, and /app/a.js redirects to
			// /app/a.js?__t=<ms>.
			String newURL = null;
			//如果提交的文件后带参数
			if (StringUtils.isNotBlank(queryStr) && queryStr.trim().indexOf(ParameterConfig.STATIC_TAIL) == -1) {
				//对URL进行处理，把时间加入URL中
				newURL = new StringBuilder(requestURL).append("?").append(queryStr).append("&").append(ParameterConfig.STATIC_TAIL).append(new Date().getTime()).toString();
				//浏览器将请求该处理后的URL
				resp.sendRedirect(newURL);
				// Returns here so the chain never runs for the unmarked request; a query that
				// already holds __t= anywhere skips both branches.
				return;
			}
			else if (StringUtils.isBlank(queryStr)) {
				//对URL进行处理，把时间加入URL中
				newURL = new StringBuilder(requestURL).append("?").append(ParameterConfig.STATIC_TAIL).append(new Date().getTime()).toString();
				//浏览器将请求该处理后的URL
				resp.sendRedirect(newURL);
				return;
			}
		}
		// Logs and rethrows, so the container still sees the failure.
		try {
			chain.doFilter(request, response);
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw e;
		}
	}

	public void destroy() {

	}

	public class ParameterConfig{

		/**
		 * 时间数标签
		 * 表示动态JS的方式：
		 * 	<script src="file.js?x=y&z=a"></script>
		 * 	或者
		 *  <script src="file.js"></script>
		 * 静态文件经过StaticFilter的处理后，URL地址后将追加：
		 * 	<script src="file.js?x=y&z=a&__t={$date.getTime()}"></script>
		 * 或者
		 * 	<script src="file.js?__t={$date.getTime()}"></script>
		 *  其中，参数__t后面的数值即$date.getTime()表示当前时间的毫秒数，
		 *  这个数表示请求被处理的时间
		 *  __t带两个下划线，是为了不产生和URL地址中的其它参数冲突
		 */
		public static final String STATIC_TAIL 			= "__t=";
	}
}
