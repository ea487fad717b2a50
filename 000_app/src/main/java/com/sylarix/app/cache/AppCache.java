package com.sylarix.app.cache;

import com.sylarix.app.lic.License;

/**
 * Application-wide values kept for the life of the program.
 */
public class AppCache {
	/** The licence in force, loaded by LicenseFactory (null until a valid one is read). */
	public static License license;
	/** The database in use, lower-case product name of the JDBC connection (e.g. "postgresql"), set at start by AppCommonDao. */
	public static String dbType;
}
