/*
 * Static settings for sequences: the properties file and its encoding, Redis connection defaults,
 * and Redis key names derived from one prefix.
 */
package com.sylarix.modules.sys.core;

//sequence配置
public class MoSySeqConstants {

	//调取的配置文件名
	public static String CONFIG_FILE = "redisconfig.properties";
	//配置文件的编码
	public static String CONFIG_FILE_ENCODING = "UTF-8";
	//Redis的服务器地址
	public static String HOST = "UTF-8";
	//Redis的端口号
	public static String PORT = "6379";
	//Seq主键前缀
	public static String SEQ_PREFIX = "MO_SY_SEQ_";
	/**
	 * Evaluated once at class load, yielding MO_SY_SEQ_LIST; the keys below follow suit, so
	 * reassigning SEQ_PREFIX later does not change them.
	 */
	public static String SEQ_LIST = new StringBuilder(SEQ_PREFIX).append("LIST").toString();
	public static String SEQ_ID_LIST = new StringBuilder(SEQ_PREFIX).append("ID_LIST").toString();
	public static String SEQ_CONTENT_LIST = new StringBuilder(SEQ_PREFIX).append("CONTENT_LIST").toString();
	public static String SEQ_CACHE_LIST = new StringBuilder(SEQ_PREFIX).append("CACHE_LIST").toString();
}
