/*
 * Holds the ep module's ep.config* key strings and the relative web path that the module's pages
 * are copied under; MoEpInit joins VIEW_PREFIX to the system webpage directory for every copy.
 */
package com.sylarix.modules.ep.core;

/**
 *
 * @类功能说明：ep模块的常量
 *
 */
public class EpConstants {

	public static final String CONFIG = "ep.config"; // key
	public static final String CONFIG_UI = "ep.config.ui"; // key
	public static final String CONFIG_ORG = "ep.config.org"; // key
	public static final String CONFIG_ORG_DEFAULT = "ep.config.org.default"; // key
	public static final String CONFIG_SWXX = "ep.config.swxx"; // key
	public static final String CONFIG_TAG = "ep.config.tag"; // key
	public static final String CONFIG_UI_LOGO = "ep.config.ui.logo"; // key
	public static final String CONFIG_ROOTPATH = "ep.config.rootPath"; // key
	public static final String CONFIG_VERSION = "ep.config.version";
	
	/**
	 * Ends with a slash, so a file name or subfolder path can be appended directly, e.g.
	 * VIEW_PREFIX + "search/search-index.jsp".
	 */
	public static final String VIEW_PREFIX = "com/sylarix/modules/ep/web/";
	
}
