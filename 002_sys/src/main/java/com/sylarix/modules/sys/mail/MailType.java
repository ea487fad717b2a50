package com.sylarix.modules.sys.mail;

/**
 * 邮件中的文件：FILE 本地附件，IMG 嵌入html的本地图片，URL 嵌入html的网络图片
 */
public enum MailType {
	FILE, IMG, URL
}
