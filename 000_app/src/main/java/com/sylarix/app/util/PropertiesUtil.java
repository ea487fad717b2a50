/*
 * Loads each named settings file once from the class path, as UTF-8, and caches its Properties by
 * file name. A missing or unreadable file is cached empty, so every key in it reads as "". Later
 * changes to a file are not picked up.
 */
package com.sylarix.app.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Reads settings files on the class path (UTF-8), sysConfig.properties by default. Missing keys give "".
 */
public class PropertiesUtil {
	private static final Logger log = Logger.getLogger(PropertiesUtil.class);
	public static final String DEFAULT_FILE = "sysConfig.properties";
	/**
	 * Two threads may load the same file at once; the later put replaces the earlier one with
	 * equal content.
	 */
	private static final Map<String, Properties> FILES = new ConcurrentHashMap<String, Properties>();

	public static String getValue(String key) {
		return getValue(DEFAULT_FILE, key);
	}

	public static String getValue(String fileName, String key) {
		// A null key, like a missing one, gives "".
		String v = key == null ? null : load(fileName).getProperty(key);
		return v == null ? "" : v.trim();
	}

	private static Properties load(String fileName) {
		Properties p = FILES.get(fileName);
		if (p == null) {
			p = new Properties();
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// Prefers the thread's context class loader and falls back to this class's loader.
			InputStream in = (cl != null ? cl : PropertiesUtil.class.getClassLoader()).getResourceAsStream(fileName);
			if (in == null) {
				log.warn("settings file not found on the class path: " + fileName);
			} else {
				try {
					p.load(new InputStreamReader(in, "UTF-8"));
				} catch (Exception e) {
					log.error("settings file not readable: " + fileName, e);
				} finally {
					try { in.close(); } catch (Exception e) { }
				}
			}
			// Stored even when empty, so a missing file is looked up only once.
			FILES.put(fileName, p);
		}
		return p;
	}
}
