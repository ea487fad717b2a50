/*
 * Names the override folder that MoSyInit joins under webpage/com/sylarix/.
 */
package com.sylarix.modules.sys.core;

public class MoSyConfig {
	
	//模块重载资源所在的目录名
	public static String INIT_OVERRIDE = "modules_override";
}
