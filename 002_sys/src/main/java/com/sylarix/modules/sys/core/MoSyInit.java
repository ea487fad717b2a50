/*
 * Spring bean that, once its properties are set, copies the sys module's JSP and JS pages from
 * classpath resources into the webapp's webpage directory, then applies the override folder on top
 * of them. All the work runs in one try block. The first failure stops the remaining copies and
 * the override step, but it is only logged and the bean still starts. Shutdown does nothing.
 */
package com.sylarix.modules.sys.core;

import com.sylarix.modules.sys.util.JarUtil;
import com.sylarix.modules.sys.util.MoSyUtil;

import org.apache.log4j.Logger;
import org.jeecgframework.core.util.ResourceUtil;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class MoSyInit implements InitializingBean, DisposableBean {

	private static Logger log = Logger.getLogger(MoSyInit.class);

	/**
	 * Spring calls this once after injection, and it is the only trigger for the resource copy.
	 */
	public void afterPropertiesSet() throws Exception {
		//加载资源文件
		initResources();
	}


	/**
	 * 加载资源文件
	 */
	private void initResources() {
		try{
			// Target root is the system path plus webpage/; if getSysPath returns /srv/app/, pages
			// land under /srv/app/webpage/com/sylarix/modules/sys/web/.
			String rootPath = new StringBuilder(String.valueOf(ResourceUtil.getSysPath())).append("webpage/").toString();
			//Sequence
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSySeq-index.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSySeq-index.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSySeq-index.js", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSySeq-index.js").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSySeq-add.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSySeq-add.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSySeq-cache.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSySeq-cache.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSySeq-cacheList.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSySeq-cacheList.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSySeq-update.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSySeq-update.jsp").toString());
			//Menu
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSyMenu-index.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSyMenu-index.jsp").toString());
			//模板
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSysTemplateList.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSysTemplateList.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSysTemplate-add.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSysTemplate-add.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSysTemplate-update.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSysTemplate-update.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSysTemplateDrList.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSysTemplateDrList.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSysTemplateDr-add.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSysTemplateDr-add.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSysTemplateDr-update.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSysTemplateDr-update.jsp").toString());
			//Operation
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSyOperation-index.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSyOperation-index.jsp").toString());
			JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSyOperation-addorupdateop.jsp", new StringBuilder(rootPath).append("com/sylarix/modules/sys/web/moSyOperation-addorupdateop.jsp").toString());
			// Reached only when every copy above returned without throwing.
			log.debug("InitResources [OK]");

			//用重载目录中的资源覆盖模块资源
			boolean flag = MoSyUtil.overrideResources(new StringBuilder(rootPath).append("com/sylarix/").append(MoSyConfig.INIT_OVERRIDE).append("/sys").toString(), new StringBuilder(rootPath).append("com/sylarix/modules/sys").toString());
			// The call above reads from root plus com/sylarix/modules_override/sys and targets
			// root plus com/sylarix/modules/sys. It runs after every copy call, and a false result
			// logs nothing.
			if(flag){
				log.debug("OverrideResources[OK]");
			}
		}catch (Exception e) {
			// Catches every exception after logging it, so a missing resource or an unwritable
			// directory never fails bean creation.
			log.error(new StringBuilder("加载模块资源发现问题:").append(e.getMessage()).toString(), e);
		}
	}


	/**
	 * Left empty; the bean keeps no state to release.
	 */
	public void destroy() throws Exception {

	}

}
