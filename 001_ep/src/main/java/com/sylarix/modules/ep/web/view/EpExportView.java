/*
 * Serves a fixed page: reads WEB-INF/view/export.jsp under the system path as UTF-8 and writes its
 * text unchanged as HTML, ignoring the model map and the request.
 */
package com.sylarix.modules.ep.web.view;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.jeecgframework.core.util.ResourceUtil;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.View;

/**
 * 读取导出页面模版文件并原样输出的View
 */
@Component
public class EpExportView implements View {

	public String getContentType() {
		System.out.println("初始化一次");
		return "text/html";
	}
	public void render(Map<String, ?> data, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String content = FileUtils.readFileToString(new File(ResourceUtil.getSysPath()+"/WEB-INF/view/export.jsp"), "UTF-8");
		// The charset is set here because getContentType reports only "text/html".
		response.setContentType("text/html;charset=UTF-8");
	    response.getWriter().write(content);
	}
}
