package com.sylarix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting and parsing.
 */
public class DateUtil {

	public static String format(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	/** Parses the text with the pattern; null for empty text. */
	public static Date format(String date, String pattern) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(date.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("date [" + date + "] does not match " + pattern, e);
		}
	}

	/** The date moved by the given number of days, formatted with the pattern. */
	public static String getDay(Date date, int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return format(c.getTime(), pattern);
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public static String getNowTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}
}
