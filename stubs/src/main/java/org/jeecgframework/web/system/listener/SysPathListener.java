// Stand-in for the JEECG framework's start listener: records the web root for ResourceUtil.getSysPath().
package org.jeecgframework.web.system.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.jeecgframework.core.util.ResourceUtil;

/** Register in web.xml before Spring's ContextLoaderListener. */
public class SysPathListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent sce) {
		ResourceUtil.setSysPath(sce.getServletContext().getRealPath("/"));
	}

	public void contextDestroyed(ServletContextEvent sce) {
		ResourceUtil.setSysPath(null);
	}
}
