package com.sylarix.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines per-character readings.
 */
public class XmlUtil {

	/**
	 * Each element holds one character's alternatives as "reading,code;reading,code" (null or "" when it
	 * has none, and is then skipped). Gives every combination as {readings, codes}, the parts joined with a
	 * space in character order, e.g. {"zhang,1728", "san,0005;shan,0006"} -> {"zhang san", "1728 0005"},
	 * {"zhang shan", "1728 0006"}. Empty when no character has a reading.
	 */
	public static List<String[]> generateList(String[] chars) {
		List<String[]> result = new ArrayList<String[]>();
		if (chars == null) {
			return result;
		}
		for (String c : chars) {
			if (c == null || c.trim().length() == 0) {
				continue;
			}
			List<String[]> next = new ArrayList<String[]>();
			for (String alt : c.split(";")) {
				String[] rc = alt.split(",", 2);
				String reading = rc[0].trim(), code = rc.length > 1 ? rc[1].trim() : "";
				if (result.isEmpty()) {
					next.add(new String[] { reading, code });
				}
				for (String[] r : result) {
					next.add(new String[] { r[0] + " " + reading, r[1] + " " + code });
				}
			}
			result = next;
		}
		return result;
	}
}
