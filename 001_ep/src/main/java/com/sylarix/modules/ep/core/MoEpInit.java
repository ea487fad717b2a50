/*
 * Copies the ep module's JSP and JS pages from the classpath into the web application's webpage
 * directory when Spring finishes creating the bean, then runs the shared override step. Spring
 * calls afterPropertiesSet, which runs initResources once; destroy does nothing. Every copy uses
 * one rootPath built from ResourceUtil.getSysPath(), so all targets land under
 * webpage/com/sylarix/modules/ep/web/, with search/ and dm/ subfolders kept as in the jar. The
 * override call comes last, after every copy, and works on folders under the same rootPath.
 */
package com.sylarix.modules.ep.core;

import com.sylarix.modules.sys.core.MoSyConfig;
import com.sylarix.modules.sys.util.JarUtil;
import com.sylarix.modules.sys.util.MoSyUtil;

import org.apache.log4j.Logger;
import org.jeecgframework.core.util.ResourceUtil;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, so the container creates the instance at startup and drives it
 * through the InitializingBean and DisposableBean callbacks.
 */
@Component
public class MoEpInit implements InitializingBean, DisposableBean {
  private static Logger log = Logger.getLogger(MoEpInit.class);

  /**
   * Never fails startup for resource problems: initResources catches every Exception itself and
   * only logs it.
   */
  @Override
  public void afterPropertiesSet() throws Exception {
    initResources();
  }

  /**
   * 初始化资源文件
   */
  private void initResources() {
    // One try block covers everything: the first copy that throws skips all later copies and the
    // override step, and the error is only logged.
    try {
      // Each target is rootPath + VIEW_PREFIX + name, e.g.
      // webpage/com/sylarix/modules/ep/web/epApi.js under the system path. The jar name and the
      // target name must agree.
      String rootPath = ResourceUtil.getSysPath() + "webpage/";
      // 外部JS引用
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epApi.js", rootPath
          + EpConstants.VIEW_PREFIX + "epApi.js");
      // 机构页面
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epSysOrgList.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epSysOrgList.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epSysOrg-add.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epSysOrg-add.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epSysOrg-update.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epSysOrg-update.jsp");

      // 代码页面
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epSysCode-list.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epSysCode-list.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epSysCode-list.js", rootPath
          + EpConstants.VIEW_PREFIX + "epSysCode-list.js");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epSysCode-index.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epSysCode-index.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epSysCode-index.js", rootPath
          + EpConstants.VIEW_PREFIX + "epSysCode-index.js");

      // 其他选择
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/orgChoose.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "orgChoose.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/orgChoose.js", rootPath
          + EpConstants.VIEW_PREFIX + "orgChoose.js");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/personChoose.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "personChoose.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/personChoose.js", rootPath
          + EpConstants.VIEW_PREFIX + "personChoose.js");

      // BI
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epBiPerson-index.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epBiPerson-index.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epBiPerson-add.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epBiPerson-add.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epBiPerson-add.js", rootPath
          + EpConstants.VIEW_PREFIX + "epBiPerson-add.js");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epBiPerson-update.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epBiPerson-update.jsp");
      
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epBiSearchList.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epBiSearchList.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epBiSearch-add.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epBiSearch-add.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/epBiSearch-update.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "epBiSearch-update.jsp");
      // Files from the jar's search/ and dm/ folders go to matching subfolders under the view
      // prefix, so the target path repeats the subfolder name.
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/search/search-index.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "search/search-index.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/search/search-index.js", rootPath
          + EpConstants.VIEW_PREFIX + "search/search-index.js");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/search/setOutput.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "search/setOutput.jsp"); 
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/search/grade-search.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "search/grade-search.jsp"); 
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/search/grade-search-extend.js", rootPath
          + EpConstants.VIEW_PREFIX + "search/grade-search-extend.js"); 
      //文件管理
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/dm/epBiDocumentManage-list.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "dm/epBiDocumentManage-list.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/dm/epBiDocumentManage-list.js", rootPath
          + EpConstants.VIEW_PREFIX + "dm/epBiDocumentManage-list.js");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/dm/epBiDocumentManage-add.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "dm/epBiDocumentManage-add.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/dm/epBiDocumentManage-add.js", rootPath
          + EpConstants.VIEW_PREFIX + "dm/epBiDocumentManage-add.js");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/dm/epBiDocumentManage-update.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "dm/epBiDocumentManage-update.jsp");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/dm/epBiDocumentManage-update.js", rootPath
          + EpConstants.VIEW_PREFIX + "dm/epBiDocumentManage-update.js");
      JarUtil.copyFile("com/sylarix/modules/ep/resources/web/dm/epBiDocumentManage-officecontrol.jsp", rootPath
          + EpConstants.VIEW_PREFIX + "dm/epBiDocumentManage-officecontrol.jsp");
      
      // Reached only when no copy threw.
      log.debug("InitResources [OK]");

      // Source folder is rootPath + com/sylarix/ + MoSyConfig.INIT_OVERRIDE + /ep and target is
      // rootPath + com/sylarix/modules/ep, the parent of the web/ folder filled above.
      boolean flag = MoSyUtil.overrideResources(rootPath + "com/sylarix/"
          + MoSyConfig.INIT_OVERRIDE + "/ep", rootPath + "com/sylarix/modules/ep");
      // A false result logs nothing and is not treated as an error.
      if (flag) {
        log.debug("OverrideResources[OK]");
      }
    } catch (Exception e) {
      log.error("加载模块资源发现问题:" + e.getMessage(), e);
    }
  }

  /**
   * Nothing is released here; the copied files stay on disk after shutdown.
   */
  @Override
  public void destroy() throws Exception {

  }

}
