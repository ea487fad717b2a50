package com.sylarix.app.util;

/**
 * Small text helpers.
 */
public class Utils {

	/** Upper-cases the characters at the given positions, e.g. ("moSyMenuController", {0}) -> "MoSyMenuController". */
	public static String litterToUper(String s, int[] positions) {
		if (s == null) {
			return null;
		}
		char[] c = s.toCharArray();
		for (int p : positions) {
			if (p >= 0 && p < c.length) {
				c[p] = Character.toUpperCase(c[p]);
			}
		}
		return new String(c);
	}
}
