// Stand-in for the JEECG framework's ResourceUtil: web root, class path and temp paths, and the session's user.
package org.jeecgframework.core.util;

import java.io.File;
import java.net.URL;

import org.jeecgframework.web.system.manager.ClientManager;
import org.jeecgframework.web.system.pojo.base.Client;
import org.jeecgframework.web.system.pojo.base.TSUser;

public class ResourceUtil {

	private static volatile String sysPath;

	/** Set at start by SysPathListener from the servlet context's real path. */
	public static void setSysPath(String path) {
		if (path != null) {
			path = path.replace('\\', '/');
			path = path.endsWith("/") ? path : path + "/";
		}
		sysPath = path;
	}

	/**
	 * The web root folder, ending in "/". Without a servlet context: the web root above WEB-INF/classes
	 * when the classes sit in a web application, otherwise the class path's parent folder.
	 */
	public static String getSysPath() {
		if (sysPath == null) {
			String cp = getClassPath();
			int i = cp.indexOf("/WEB-INF/classes/");
			setSysPath(i >= 0 ? cp.substring(0, i + 1) : new File(cp).getParent() + "/");
		}
		return sysPath;
	}

	/** The class path folder (WEB-INF/classes in a web application), ending in "/". */
	public static String getClassPath() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URL url = (cl != null ? cl : ResourceUtil.class.getClassLoader()).getResource("");
		try {
			if (url != null && "file".equals(url.getProtocol())) {
				return new File(url.toURI()).getPath().replace('\\', '/') + "/";
			}
		} catch (Exception e) {
			throw new IllegalStateException("class path folder not readable: " + url, e);
		}
		return getSystempPath() + "/";
	}

	/** The system temp folder. */
	public static String getSystempPath() {
		return System.getProperty("java.io.tmpdir");
	}

	/** The user signed in on the current request's session, null when none. */
	public static TSUser getSessionUserName() {
		Client client = ClientManager.getInstance().getClient();
		return client == null ? null : client.getUser();
	}
}
