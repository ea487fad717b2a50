package com.sylarix.app.util;

/**
 * Number helpers.
 */
public class NumberUtil {

	/** The integer in the text, null when it is empty or not an integer. */
	public static Integer stringToInt(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
