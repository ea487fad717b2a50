// Stand-in for the JEECG framework's StringUtil: emptiness test.
package org.jeecgframework.core.util;

public class StringUtil {

	/** False for null and for values whose text is blank. */
	public static boolean isNotEmpty(Object value) {
		return value != null && value.toString().trim().length() > 0;
	}
}
