/*
 * Unpacks a zip archive into a folder one entry at a time and rejects any entry whose resolved
 * path falls outside that folder. The archive and each entry stream are closed in finally blocks,
 * even when a copy fails or the path check throws.
 */
package com.sylarix.app.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Zip archives.
 */
public class ZipUtil {

	/** Extracts every entry of the zip file into the folder (entries may not leave it). */
	public static void unZipByApacheZip(String zipFile, String destDir) throws IOException {
		File dest = new File(destDir);
		// The trailing separator matters. With dest /data/out, the entry ../out2/x resolves to
		// /data/out2/x, which must not pass the prefix test.
		String base = dest.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> en = zip.entries();
			while (en.hasMoreElements()) {
				ZipEntry e = en.nextElement();
				File f = new File(dest, e.getName());
				if (!f.getCanonicalPath().startsWith(base)) {
					throw new IOException("zip entry outside the target folder: " + e.getName());
				}
				if (e.isDirectory()) {
					f.mkdirs();
				} else {
					InputStream in = zip.getInputStream(e);
					try {
						FileUtils.copyInputStreamToFile(in, f);
					} finally {
						in.close();
					}
				}
			}
		} finally {
			zip.close();
		}
	}
}
