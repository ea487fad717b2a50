package com.sylarix.modules.sys.mail;

/**
 * 邮件类型：TEXT 普通邮件，FILE 带附件的邮件，HTML html格式的邮件
 */
public enum SendMailType {
	TEXT, FILE, HTML
}
