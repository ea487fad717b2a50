// Stand-in for the JEECG framework's Globals: log type and log level codes stored in t_s_log.
package org.jeecgframework.core.constant;

public final class Globals {

	public static final Short Log_Type_INSERT = 1;
	public static final Short Log_Type_UPDATE = 2;
	public static final Short Log_Type_DEL = 3;
	public static final Short Log_Leavel_INFO = 1;
}
