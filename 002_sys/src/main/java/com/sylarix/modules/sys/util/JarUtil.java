/*
 * Puts classpath resources onto disk as files: single files, zip archives unpacked beside their
 * target, and configuration files, which are looked for on disk before being copied out of the
 * classpath. copyFile and copyZip leave existing targets alone, so each deployment happens once.
 */
package com.sylarix.modules.sys.util;

import com.sylarix.app.util.FileUtil;
import com.sylarix.app.util.StringUtil;
import com.sylarix.app.util.ZipUtil;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.jeecgframework.core.util.ResourceUtil;

/**
 * 从类路径部署文件、获取配置文件
 */
public class JarUtil {
	private static final Logger log = Logger.getLogger(JarUtil.class);

	/**
	 * Copies only when dest is missing, creating its parent first. The result says whether dest
	 * exists afterwards, so a file already present gives true without copying.
	 */
	public static boolean copyFile(String src,String dest) throws Exception{
		
		File f = new File(dest);
		if(!f.exists()){
			String path = f.getParent();
			FileUtil.mkDirIfNotExists(path);
			// A leading "/" makes Class.getResource resolve from the classpath root, not from this
			// class's package.
			if(!src.startsWith("/")){
				src = "/" + src;
			}
			URL  fileURL  =  JarUtil.class.getResource(src);
			FileUtils.copyURLToFile(fileURL,f);
			log.debug("部署["+ dest + "]成功");
		}
		return f.exists();
	}
	public static void copyZip(String src,String dest) throws Exception{
		File f = new File(dest);
		String parent = f.getParent();
		// dest must contain a dot; ".../tpl.zip" is skipped when ".../tpl" exists, otherwise it is
		// copied, unzipped into its parent and deleted.
		String name = f.getName().substring(0, f.getName().lastIndexOf("."));
		String path = parent + File.separator + name;	//文件路径
		File p = new File(path);
		if(!p.exists()){
			copyFile(src,dest);
			ZipUtil.unZipByApacheZip(dest, parent);	//解压缩
			FileUtil.delFile(dest);		//删除文件
		}
	}
	/**
	 * 获取配置文件，类路径资源会先拷贝到临时目录
	 * @param path
	 * @return
	 */
	public static File getConfigFile(String path){
		File tempFile = null;
		try {
			// A file under the classpath directory wins; otherwise a classpath resource is copied
			// to the system path, replacing any earlier copy.
			tempFile = new File(ResourceUtil.getClassPath() + path);
			if(tempFile.exists()){
				return tempFile;
			}
			if(!path.startsWith("/")){
				path = "/" + path;
			}
			URL  fileURL  =  JarUtil.class.getResource(path);
			if(fileURL != null){
				log.debug("获取配置文件："+ fileURL);
				String tempPath = ResourceUtil.getSystempPath() + path;
				log.debug("拷贝到临时目录:" + tempPath);
				tempFile= new File(tempPath);
				if(tempFile.exists()){
					tempFile.delete();
				}
				FileUtils.copyURLToFile(fileURL, tempFile);
				log.debug("使用copyURLToFile方法拷贝完成");
			}else{
				String fileStr = Thread.currentThread().getContextClassLoader().getResource("").toString();
				fileStr = StringUtil.decondeRequestPara(fileStr);
				// Drops the first five characters, the length of a "file:" scheme, from the
				// class-loader root URL.
				String file = fileStr.substring(5, fileStr.length()) + path;
				 tempFile = new File(file);
				if(tempFile.exists()){
					return tempFile;
				}
				tempFile = new File(path);
				if(!tempFile.exists()){
					return tempFile;
				}
			}
			return tempFile;
		} catch (Exception e) {
			e.printStackTrace();
			// A file copied in part is not left to be read as configuration.
			FileUtils.deleteQuietly(tempFile);
		}
		return tempFile;
		
	}
}
