/*
 * Stores uploaded multipart files under a root directory and streams them back by relative path.
 * The size limit, allowed extensions, root and three module subdirectories are read from
 * properties once, in the static blocks, with defaults when absent. Every public upload overload
 * turns a FilePath into its subdirectory and calls the private single-file upload. That method
 * validates, names and writes the file and returns its path relative to the root, which download
 * later accepts. Upload and download both refuse targets whose canonical path lies outside the
 * root.
 */
package com.sylarix.modules.sys.util;

import com.sylarix.app.util.PropertiesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 上传工具类
 */
public class FileUploadUtil {
	
	/**
	 * Maximum accepted size in bytes, compared with MultipartFile.getSize; 10000000 when
	 * "upLoadMaxSize" does not parse as a long.
	 */
	private static long maxSize;// 上传文件大小限制
	
	/**
	 * Comma-separated lower-case extensions; upload wraps both the list and the candidate in
	 * commas, so "doc" does not match "docx".
	 */
	private static String extend;// 可上传文件格式
	static {
		extend = getInitValue("upload.extend", "gif,jpg,jpeg,png,bmp,doc,docx,xls,xlsx,txt,pdf");
	}

	/**
	 * 上传根目录
	 */
	private static String rootPath;
	
	/**
	 * 模块保存路径上传文件路径
	 */
	public static FilePath FilePath_img;
	/**
	 * 模块保存路径上传文件路径
	 */
	public static FilePath FilePath_doc;
	/**
	 * 模块保存路径上传文件路径
	 */
	public static FilePath FilePath_temp;

	
	/**
	 * 文件上传路径拼接类
	 */
	public static class FilePath {
		/**
		 * Subdirectory relative to the root, joined with "/" in every path built from it.
		 */
		public final String filePath;

		/**
		 * Private, so the only instances are the three static constants built from properties.
		 */
		private FilePath(String filePath) {
			this.filePath = filePath;
		}
		
		@Override
		public String toString(){
			return filePath;
		}
	}

	static {
		rootPath = PropertiesUtil.getValue("upload.rootPath");
		FilePath_img = new FilePath(getInitValue("upload.filePath_img", "img"));
		FilePath_doc = new FilePath(getInitValue("upload.filePath_doc", "doc"));
		FilePath_temp = new FilePath(getInitValue("upload.filePath_temp", "temp"));
		// Without a configured root, an "upLoadFile" classpath resource directory is used if one
		// resolves; otherwise that directory is created under the classpath root.
		if (StringUtils.isEmpty(rootPath)) {
			URL filepath = FileUploadUtil.class.getClassLoader().getResource("/upLoadFile");
			if (filepath != null && !StringUtils.isEmpty(filepath.getPath())) {
				rootPath = filepath.getPath();
			} else {
				filepath = FileUploadUtil.class.getClassLoader().getResource("");
				File file = new File(filepath.getPath() + "/upLoadFile");
				file.mkdirs();
				rootPath = file.getPath();
			}
		}
		Long longvalue = 10000000L;
		try {
			longvalue = Long.valueOf(PropertiesUtil.getValue("upLoadMaxSize"));
		} catch (NumberFormatException e) {
			
		}
		FileUploadUtil.maxSize = longvalue;
	}

	/**
	 * 根据key获取值,没有就取默认值
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	private static String getInitValue(String key, String defaultValue) {
		// Null or empty property values fall back to defaultValue.
		String value = PropertiesUtil.getValue(key);
		if (StringUtils.isEmpty(value)) {
			return defaultValue;
		}
		return value;
	}

	private FileUploadUtil() {

	}

	/**
	 * 上传单个文件
	 * @param file	上传的文件
	 * @param twoPath	模块上传路径(业务目录)
	 * @param fileName	指定图片名称
	 * @return	相对路径(twoPath/filename.ext)
	 * @throws FileUpLoadException	文件验证失败
	 * @throws IOException	转存失败
	 */
	private static String upload(MultipartFile file, String twoPath, String fileName) throws FileUpLoadException,
			IOException {
		// Both the root and the subdirectory are required before any file is read.
		if (StringUtils.isEmpty(rootPath) || StringUtils.isEmpty(twoPath)) {
			throw new IOException("上传目录错误");
		}
		String oldFileName = file.getOriginalFilename();
		// The extension comes from the client's original name, lower-cased; a name without a dot
		// yields null and fails validation.
		String fileExtend = getFileExtend(oldFileName);
		if (fileExtend == null || file == null || file.getSize() <= 0 || file.getSize() > maxSize
				|| !("," + extend + ",").contains("," + fileExtend + ",")) {
			// 文件验证失败
			throw new FileUpLoadException(oldFileName + "文件验证失败");
		}

		// 新文件名
		String newFilename;
		// 存放位置
		if (fileName == null) {
			// Generated names go into a per-day subdirectory and keep the whole original name
			// after an HHmmss stamp and six random characters, e.g. "a.png" becomes "HHmmss" +
			// "Xy3k9Q" + ".a.png"; getFileName recovers "a.png" from it.
			twoPath = twoPath + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date());
			newFilename = new SimpleDateFormat("HHmmss").format(new Date()) + random(6) + "." + oldFileName;
		
		} else {
			// A caller-chosen name keeps only the validated extension and is written directly into
			// twoPath.
			newFilename = fileName + "." + fileExtend;
		}

		// 保存路径
		String diskPath = rootPath + "/" + twoPath + "/";
		File target = new File(diskPath + newFilename);
		// The canonical comparison rejects names or subdirectories whose ".." segments or links
		// resolve outside the root.
		if (!isUnderRoot(target)) {
			throw new FileUpLoadException(oldFileName + "文件验证失败");
		}
		// 保存文件
		File dir = new File(diskPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Writes the whole content from memory, overwriting any file already at target.
		FileCopyUtils.copy(file.getBytes(), target);
		// 返回相对路径
		return twoPath + "/" + newFilename;
	}

	/**
	 * 上传多个文件
	 * @param request	
	 * @param twoPath	业务目录
	 * @param doSomething	处理相路径
	 * @return	错误信息
	 * @throws IOException	上传目录错误
	 */
	private static String upload(HttpServletRequest request, String twoPath, DoSomething doSomething) throws IOException {
		if (StringUtils.isEmpty(rootPath) || StringUtils.isEmpty(twoPath)) {
			throw new IOException("上传目录错误");
		}

		// The request must be multipart; the cast sits before the try, so any other request fails
		// with an exception to the caller.
		MultipartHttpServletRequest req = (MultipartHttpServletRequest) request;

		StringBuilder msg = new StringBuilder("错误：\n");
		String path;
		try {
			// Only parts named "file" are stored.
			List<MultipartFile> files = req.getFiles("file");
			for (MultipartFile mpf : files) {
				// Each file is handled on its own: a failure appends its message and the loop
				// moves to the next file, and the callback runs only after a successful store.
				try {
					path = upload(mpf, twoPath, null);	//调用单个上传
					if (doSomething != null)
						doSomething.doSomething(path);
				} catch (Exception e) {
					//记录错误信息
					msg.append(e.getMessage() + "\n");
				}

			}
		} catch (Exception e) {
			// A failure outside the per-file handling drops the collected messages and reports a
			// single general failure.
			msg.setLength(0);
			msg.append("上传失败");
			e.printStackTrace();
		}
		
		// An unchanged header means no file failed, which includes a request with no files.
		if (msg.toString().equals("错误：\n")) {
			 return "上传成功";
		}
		return msg.toString();
	}

	/**
	 * 文件下载
	 * @param request
	 * @param response
	 * @param filePath	相对路径
	 * @param show	直接在浏览器打开或下载
	 * @throws IOException
	 */
	public static void download(HttpServletRequest request, HttpServletResponse response,String filePath, Boolean show,String fileName)
			throws IOException {
		if (StringUtils.isEmpty(rootPath) || StringUtils.isEmpty(filePath)) {
			throw new IOException("文件不存在");
		}
		// The stored name, with the upload prefix stripped by getFileName, is the default download
		// name; a supplied fileName gets that name's extension appended.
		String oldFileName = getFileName(filePath);
		if (fileName != null) {
			fileName= fileName + '.' + getFileExtend(oldFileName);
		} else {
			fileName = oldFileName;
		}
		fileName = encodeDownloadFilename(fileName, request.getHeader("User-Agent"));
		response.setCharacterEncoding("utf-8");
		response.setContentType("multipart/form-data");
		// A null or false show sends an attachment disposition; true omits it so the browser may
		// display the file.
		if (show == null || !show) {
			response.setHeader("Content-Disposition", "attachment;fileName=" + fileName);
		}
		ServletOutputStream out = response.getOutputStream();
		//读取的本地文件路径
		File file = new File(rootPath + "/" + filePath);
		// 判断是否存在
		if (!isUnderRoot(file) || !file.isFile()) {
			throw new IOException("文件不存在");
		}
		//输入流
		FileInputStream in = new FileInputStream(file);
		// Copies in 1024-byte chunks; finally closes both streams even when a read or write fails.
		try {
			byte[] data = new byte[1024];
			int len;
			while ((len = in.read(data)) > 0) {
				out.write(data, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return;
	}

	/**
	 * 获取文件后缀
	 * @param fileName
	 * @return
	 */
	public static String getFileExtend(String fileName) {
		// Returns the text after the last dot, lower-cased, e.g. "A.TAR.GZ" gives "gz". Empty
		// names or names without a dot give null, and a trailing dot gives "".
		if (StringUtils.isEmpty(fileName))
			return null;
		int i = fileName.lastIndexOf('.');
		if (i < 0 || i > fileName.length() - 1)
			return null;
		return fileName.substring(i + 1).toLowerCase();
	}

	/**
	 * 根据路径获取获取文件名
	 * @param fileName
	 * @return
	 */
	public static String getFileName(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		// Directories are cut at the last '/' and then at the last '\\', but only when that
		// separator is neither the first nor the last character.
		int i = fileName.lastIndexOf("/");
		if (i > 0 && i < fileName.length() - 1) {
			fileName = fileName.substring(i + 1);
		}
		i = fileName.lastIndexOf("\\");
		if (i > 0 && i < fileName.length() - 1) {
			fileName = fileName.substring(i + 1);
		}
		i = fileName.indexOf(".");
		if (i < 0 || i > fileName.length() - 1)
			return fileName.toLowerCase();

		// With two or more dots, everything after the first dot is returned, undoing the upload
		// naming: "140305Xy3k9Q.photo.PNG" becomes "photo.png". Names with at most one dot are
		// returned whole, lower-cased.
		int j = fileName.indexOf(".", i + 1);
		if (j < 0 || j > fileName.length() - 1)
			return fileName.toLowerCase();

		return fileName.substring(i + 1).toLowerCase();

	}

	/**
	 * 编码下载文件名
	 * @param filename
	 * @param agent
	 * @return
	 * @throws IOException
	 */
	public static String encodeDownloadFilename(String filename, String agent)throws IOException {
		if (agent == null)
			return filename;
		// Firefox gets a MIME encoded-word "=?UTF-8?B?...?="; other agents get URL-encoded text,
		// so spaces become '+'.
		if (agent.contains("Firefox")) {// Firefox, 采用base64编码
			filename = "=?UTF-8?B?"+ Base64.getEncoder().encodeToString(filename.getBytes("utf-8"))+ "?=";
		} else {// 其它浏览器,采用URLEncode编码
			filename = URLEncoder.encode(filename, "utf-8");
		}
		return filename;
	}

	private static boolean isUnderRoot(File file) throws IOException {
		// Canonical forms resolve ".." and symbolic links first. Path.startsWith then compares
		// whole name elements, so "/data/up2" is not under "/data/up".
		return file.getCanonicalFile().toPath().startsWith(new File(rootPath).getCanonicalFile().toPath());
	}

	private static String random(int bit) {
		// Zero selects six characters, each drawn from the given set by RandomStringUtils.
		if (bit == 0)
			bit = 6;
		String str = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz";
		return RandomStringUtils.random(bit, str);
	}

	/**
	 * Receives each stored relative path during a multi-file upload.
	 */
	public static interface DoSomething {
		/**
		 * 处理相对路径
		 * @param path	相路径
		 */
		public void doSomething(String path);
	}
	
	/**
	 * 上传错误异常
	 */
	public static class FileUpLoadException extends Exception {
		private static final long serialVersionUID = 1L;

		public FileUpLoadException(String message) {
			super(message);
		}
	}
	
	

	/**
	 * 单个上传
	 * @param file 上传的文件
	 * @param twoPath	文件路径
	 * @param fileName	文件名称
	 * @return	文件访问路径
	 * @throws FileUpLoadException
	 * @throws IOException
	 */
	public static String upload(MultipartFile file, FilePath twoPath, String fileName) throws FileUpLoadException, IOException {
		return upload(file,twoPath.filePath,fileName);
	}
	
	/**
	 * 单个上传
	 * @param file 上传的文件
	 * @param twoPath	文件路径
	 * @return	文件访问路径
	 * @throws FileUpLoadException
	 * @throws IOException
	 */
	public static String upload(MultipartFile file, FilePath twoPath) throws FileUpLoadException, IOException {
		// With no name given, the file is stored under a per-day subdirectory of the module path
		// with a generated name.
		return upload(file,twoPath.filePath,null);
	}
	/**
	 * 多文件上传
	 * @param request 上传的文件
	 * @param twoPath 文件路径
	 * @param doSomething 上传之后的业务逻辑
	 * @return	错误信息
	 * @throws IOException
	 */
	public static String upload(HttpServletRequest request, FilePath twoPath, DoSomething doSomething) throws IOException {
		return upload(request,twoPath.filePath, doSomething);
	}
	
	/**
	 * 获取文件路径所在磁盘路径
	 * @param filePath	磁盘路径
	 * @param mkdir	是否创建
	 * @return
	 */
	public static String getFilePath(FilePath filePath,boolean mkdir) {
		// Disk directory of a module, ending in "/", created only when mkdir is true.
		String filePathStr = rootPath + "/" + filePath.filePath +"/";
		if (mkdir) {
			File dir = new File(filePathStr);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return filePathStr;
	}
	
	/**
	 * 获取文件路径所在磁盘路径
	 * @param filePath	
	 * @return
	 */
	public static String getFilePath(FilePath filePath) {
		return getFilePath(filePath,false);
	}
	
	/**
	 * 获取磁盘绝对路径
	 * @param filePath	文件隐射路径
	 * @return
	 */
	public static String getFilepath(String filePath) {
		// Joins the root and a relative path as returned by upload, without checking existence or
		// location.
		return  rootPath + "/" + filePath;
	}
	
	/**
	 * 获取文件路径所在磁盘根目录
	 */
	public static String getRootpath() {
		return  rootPath;
	}
}
