/*
 * Spring MVC interceptor that blocks every handled request unless the application license loads
 * and validates. preHandle asks the shared LicenseFactory for the cached license and validates it
 * each time; on failure outMsg answers instead of the handler. Handlers marked @ResponseBody get a
 * JSON AjaxJson error, while all others are redirected to index.jsp with an error parameter.
 */
package com.sylarix.modules.sys.lic;

import com.google.gson.Gson;
import com.sylarix.app.lic.License;

import java.io.PrintWriter;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jeecgframework.core.common.model.json.AjaxJson;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;

public class LicenseInterceptor extends HandlerInterceptorAdapter {
	private final Logger log = Logger.getLogger(License.class);

	@Override  
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)  
            throws Exception {  
    	//验证license信息
    	 Method m = null;
    	 ResponseBody rb =null;
    	 boolean isResourceHandler = false;
    	 
    	 // Only controller methods set m and rb; for other handlers both stay null, so any failure
    	 // leads to a redirect.
    	 if( handler instanceof HandlerMethod){
    		HandlerMethod handlerMethod = (HandlerMethod) handler;
    		m = handlerMethod.getMethod();
    		rb = m.getAnnotation(ResponseBody.class);
        }else{
    		isResourceHandler = handler instanceof ResourceHttpRequestHandler;
    	}
    	
    	// After the first successful load this comes from the cache; a missing or invalid file
    	// gives null.
    	License lic = LicenseFactory.get().loadLicense();
    	if (lic == null) {
    		//不通过
    		outMsg(request,response,m,rb,"系统许可证文件(" + "  "
					+ LicenseFactory.get().getLicenseName() + "  )不存在");
    		return false;
		}
    	
    	// Hardware and signature checks run again on each request even when the license is cached.
    	LicenseFactory.LvResult r = LicenseFactory.get().validate(lic);
    	if (!r.isFlag()) {
			outMsg(request,response,m,rb,r.getMsg());
			return false;
		}
    	return true;
    }
	
		public void outMsg(HttpServletRequest request,
			HttpServletResponse response, Method m, ResponseBody rb, String msg) throws Exception {
			// The @ResponseBody annotation decides between a JSON answer and a redirect.
			if(rb!=null){
				AjaxJson j = new AjaxJson();
				j.setSuccess(false);
				j.setMsg(msg);
				if(m!=null){
					j.setMethod(m.getName());
				}

				Gson gson = new Gson();
				String json = gson.toJson(j);
				outJson(response, json);
			} else {
				
				response.sendRedirect(request.getContextPath()+
						"/index.jsp" +"?error="+"access_lic_error");
				System.out.println(111);
			}

			log.error(msg);
		}
	
	 	public void outJson(HttpServletResponse response, String json) {
		// JSON is sent with a text/html content type in UTF-8.
		response.setContentType("text/html;charset=utf-8");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			out.println(json);
		} catch (Exception e) {
			log.error("发现错误："+e.getMessage(), e);
		} finally {
			out.flush();
			out.close();
			out = null;
		}
	}
}
