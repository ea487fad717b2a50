/*
 * File helpers for module resources and XML output. They copy an override folder over deployed
 * resources, write a dom4j document as pretty-printed XML, and append text as a trailing XML
 * comment. Empty checks for text and lists are also included.
 */
package com.sylarix.modules.sys.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 模块公共工具：重载资源、XML文件输出、空值判断
 */
public class MoSyUtil {
	private static final Logger log = Logger.getLogger(MoSyUtil.class);

	/**
	 * 用重载目录(src)中的文件覆盖已部署的模块资源(dest)，子目录结构保持一致
	 * @return 重载目录存在并已拷贝时为true
	 */
	public static boolean overrideResources(String src, String dest) throws IOException {
		File srcDir = new File(src);
		if (!srcDir.isDirectory()) {
			return false;
		}
		// Files from src replace files of the same name in dest. Files that exist only in dest are
		// kept.
		FileUtils.copyDirectory(srcDir, new File(dest));
		log.debug("重载资源[" + src + "]->[" + dest + "]");
		return true;
	}

	/**
	 * 将XML文档写入文件，encoding为空时使用UTF-8
	 */
	public static void generateXMLFile(Document doc, String path, String encoding) throws IOException {
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(isEmpty(encoding) ? "UTF-8" : encoding);
		File f = new File(path);
		// Parent folders are created first so that the stream can open a path in a folder that
		// does not exist yet. A bare file name has no parent, so nothing is created for it.
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(doc);
			writer.close();
		} finally {
			out.close();
		}
	}

	/**
	 * 将文本以XML注释的形式附加到XML文件末尾，文件仍是合法的XML
	 */
	public static void appendXmlContent(String xmlPath, String text) {
		try {
			// Each -- is split into "- -" because two hyphens may not appear inside an XML
			// comment. Null text becomes the word null.
			String comment = "\r\n<!--\r\n" + String.valueOf(text).replace("--", "- -") + "\r\n-->\r\n";
			FileUtils.writeStringToFile(new File(xmlPath), comment, "UTF-8", true);
		} catch (IOException e) {
			log.error("附加XML内容失败[" + xmlPath + "]:" + e.getMessage(), e);
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}
}
