package com.sylarix.app.util;

import java.net.URLDecoder;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers.
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** "" for null, otherwise toString(). */
	public static String checkObjectAndToString(Object o) {
		return o == null ? "" : o.toString();
	}

	/** "" for null, otherwise the trimmed text. */
	public static String convertToString(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	/** "" for null. */
	public static String delNull(String s) {
		return s == null ? "" : s;
	}

	/** True when the text matches (case-insensitive find) the forbidden-pattern regular expression; false when either is empty. */
	public static boolean strValidate(String s, String regex) {
		if (isEmpty(s) || isEmpty(regex)) {
			return false;
		}
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(s).find();
	}

	/** "a,b" -> "'a','b'" for an SQL in (...) list, quotes inside values doubled. */
	public static String getSqlInFormartStr(String s) {
		StringBuilder sb = new StringBuilder();
		for (String v : delNull(s).split(",")) {
			if (sb.length() > 0) sb.append(",");
			sb.append("'").append(v.trim().replace("'", "''")).append("'");
		}
		return sb.toString();
	}

	/** Decodes URL encoding (%20 ...) as UTF-8. */
	public static String decondeRequestPara(String s) {
		try {
			return s == null ? null : URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Left-pads a sequence value with the fill text up to len characters, e.g. ("12", "0", 5) -> "00012". */
	public static String seqStringFormat(String content, String fill, int len) {
		content = delNull(content);
		if (isEmpty(fill) || content.length() >= len) {
			return content;
		}
		return StringUtils.leftPad(content, len, fill);
	}
}
