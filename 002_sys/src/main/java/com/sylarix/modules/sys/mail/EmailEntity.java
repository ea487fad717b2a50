/*
 * Loads the mail server settings from mail.properties into constants once, when the class is
 * initialised. Later edits to the file are not seen while the class stays loaded. The encoding
 * falls back to UTF-8 only when the stored value is empty text.
 */
package com.sylarix.modules.sys.mail;

import com.sylarix.app.util.PropertiesUtil;

/**
 * 邮件服务器设置，取自mail.properties (host, port, user, password, from, to, encoding)
 */
public class EmailEntity {
	/**
	 * Every constant below reads this resource through PropertiesUtil.
	 */
	private static final String CONFIG_FILE = "mail.properties";

	public static final String EMAIL_HOST = PropertiesUtil.getValue(CONFIG_FILE, "host");
	public static final String EMAIL_PORT = PropertiesUtil.getValue(CONFIG_FILE, "port");
	public static final String EMAIL_USERNAME = PropertiesUtil.getValue(CONFIG_FILE, "user");
	public static final String EMAIL_PASSWORD = PropertiesUtil.getValue(CONFIG_FILE, "password");
	/** 默认发件人 */
	public static final String EMAIL_FROM = PropertiesUtil.getValue(CONFIG_FILE, "from");
	/** 默认收件人，多个以逗号分隔 */
	public static final String EMAIL_TO = PropertiesUtil.getValue(CONFIG_FILE, "to");
	/** 邮件编码，未设置时为UTF-8 */
	public static final String EMAIL_ENCODING = "".equals(PropertiesUtil.getValue(CONFIG_FILE, "encoding")) ? "UTF-8"
			: PropertiesUtil.getValue(CONFIG_FILE, "encoding");
}
