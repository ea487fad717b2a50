package com.sylarix.app.util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

/**
 * File helpers.
 */
public class FileUtil {

	public static void mkDirIfNotExists(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/** Deletes the file (or folder with its content); true when it is gone. */
	public static boolean delFile(String path) {
		File f = new File(path);
		if (f.isDirectory()) {
			FileUtils.deleteQuietly(f);
		} else {
			f.delete();
		}
		return !f.exists();
	}

	public static void copyFile(File src, File dest) throws IOException {
		FileUtils.copyFile(src, dest);
	}

	/** Sends the file as a download (attachment named after the file, UTF-8 URL-encoded). */
	public static void makeFileToResponse(String path, HttpServletResponse response) throws IOException {
		File f = new File(path);
		response.reset();
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20"));
		response.setContentLength((int) f.length());
		FileUtils.copyFile(f, response.getOutputStream());
		response.getOutputStream().flush();
	}
}
