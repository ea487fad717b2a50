/*
 * Shared helpers for the ep module: a null-or-empty list test and filling of ${key} placeholders.
 */
package com.sylarix.modules.ep.util;

import java.util.List;
import java.util.Map;

/**
 * ep模块通用方法
 */
public class Util {

	/** 列表为null或没有元素时为true */
	public static boolean checkListIsNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 用values填充模板：模板中的 ${key} 替换为对应的值（null 替换为空串）
	 */
	public static String getMsgContent(Map<String, Object> values, String template) {
		if (template == null) {
			return "";
		}
		String content = template;
		// Keys are replaced one after another in the growing text. A placeholder whose key is
		// absent from values stays as it is.
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object v = entry.getValue();
			content = content.replace("${" + entry.getKey() + "}", v == null ? "" : v.toString());
		}
		return content;
	}
}
