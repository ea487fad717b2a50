package com.sylarix.app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sylarix.app.cache.AppCache;

/**
 * SQL text helpers for the database in use (AppCache.dbType).
 */
public class SqlUtil {
	private static final Pattern RUN = Pattern.compile("([a-zA-Z])\\1*");
	private static final Map<String, String> TO_CHAR = new HashMap<String, String>();
	private static final Map<String, String> MYSQL = new HashMap<String, String>();
	static {
		String[][] t = { { "yyyy", "YYYY", "%Y" }, { "yy", "YY", "%y" }, { "MM", "MM", "%m" }, { "dd", "DD", "%d" },
				{ "HH", "HH24", "%H" }, { "mm", "MI", "%i" }, { "ss", "SS", "%s" }, { "SSS", "MS", "%f" } };
		for (String[] r : t) {
			TO_CHAR.put(r[0], r[1]);
			MYSQL.put(r[0], r[2]);
		}
	}

	/** "a,u.b" -> a "a",u.b "b": select fields with quoted aliases that keep their case. */
	public static String convertFields(String fields) {
		return convertFields(fields, true, true);
	}

	/**
	 * Select fields from a comma list; alias: add an alias (the name after any table prefix), quote: quote
	 * the alias so that it keeps its case.
	 */
	public static String convertFields(String fields, boolean alias, boolean quote) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields.split(",")) {
			f = f.trim();
			if (f.length() == 0) continue;
			if (sb.length() > 0) sb.append(",");
			sb.append(f);
			if (alias) {
				sb.append(" ").append(alias(f, quote));
			}
		}
		return sb.toString();
	}

	/** The date column as yyyy-MM-dd text, aliased to the column name. */
	public static String convertDate(String column) {
		return convertDate(column, true, "yyyy-MM-dd");
	}

	/** The date column formatted with the (SimpleDateFormat) pattern by the database in use; alias: aliased to the column name. */
	public static String convertDate(String column, boolean alias, String pattern) {
		boolean mysql = AppCache.dbType != null && AppCache.dbType.contains("mysql");
		Matcher m = RUN.matcher(pattern);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String r = (mysql ? MYSQL : TO_CHAR).get(m.group());
			m.appendReplacement(sb, Matcher.quoteReplacement(r != null ? r : m.group()));
		}
		m.appendTail(sb);
		String expr = (mysql ? "date_format(" : "to_char(") + column + ",'" + sb + "')";
		return alias ? expr + " " + alias(column, true) : expr;
	}

	private static String alias(String field, boolean quote) {
		String name = field.substring(field.lastIndexOf('.') + 1);
		return quote ? "\"" + name + "\"" : name;
	}
}
