// Stand-in for the JEECG framework's oConvertUtils: null-safe string conversion.
package org.jeecgframework.core.util;

public class oConvertUtils {

	/** The trimmed string, "" for null. */
	public static String getString(String s) {
		return s == null ? "" : s.trim();
	}
}
