/*
 * Loads, checks and requests the application license through one lazily created shared instance.
 * loadLicense reads the license file from the root path, undoes DES and Base64 layers using a key
 * derived from this machine's hardware, turns the XML into a License and caches it in AppCache.
 * validate then checks that cached license, either as a formal license (MAC, client id and DSA
 * signature) or as a temporary one (expiry time). Whenever the file is missing, unreadable or
 * fails its signature, writeLicenseAuth writes a request file built from the same hardware client
 * id.
 */
package com.sylarix.modules.sys.lic;

import com.sylarix.app.cache.AppCache;
import com.sylarix.app.lic.License;
import com.sylarix.app.util.DateUtil;
import com.sylarix.app.util.DesUtil;
import com.sylarix.app.util.IpUtil;
import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.app.util.xstream.util.XstreamUtil;

import java.io.File;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class LicenseFactory {
	/**
	 * Created on first use by get(), which checks twice around a class lock so only one instance
	 * is built.
	 */
	private static LicenseFactory instance = null;
	private static final String KEY_ALGORITHM = "DSA";
	private static final String SIGNATURE_ALGORITHM = "DSA";
	/**
	 * Request file written when the license is missing, unreadable or fails signature checking.
	 */
	private static final String LICENSE_CLIENT_FILENAME = "license_client.dat";
	private static final String license_fileName = "license.dat";
	
	private LicenseFactory(){}
	
	public static LicenseFactory get(){
		if(instance==null){
			synchronized (LicenseFactory.class) {
				if(instance==null){
					instance = new LicenseFactory();
				}
			}
		}
		return instance;
	}
	
	// 授权文件存放根路径
	public String getLicenseRootPath() {
		String path = "";
		// A configured license.rootPath takes precedence over the classpath root.
		String tempPath = PropertiesUtil.getValue("license.rootPath");
		
		if (tempPath != null && !"".equals(tempPath)) {
			path = tempPath;
		} else {
			path = Thread.currentThread().getContextClassLoader().getResource("")
					.getPath();
			// URL-decoded so escaped characters in the classpath location, such as %20, become
			// real path characters.
			path = URLDecoder.decode(path);
		}

		// Callers append "/" plus a name, so "/app/classes/" becomes "/app/classes" and yields
		// "/app/classes/license.dat".
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}

		File pf = new File(path);
		// Created here so that writing the request file later has a directory to go into.
		if (!pf.exists()) {
			pf.mkdirs();
		}

		return path;
	}
	
	public License loadLicense(){
		return loadLicense(license_fileName);
	}
	
	
	public License loadLicense(String fileName) {
		// A cached license skips the file entirely; only successful loads are stored there.
		License lic = AppCache.license;

		if (lic == null) {
			String filePathAndName = getLicenseRootPath() + "/" + fileName;
			File f = new File(filePathAndName);

			if (!f.exists()) {
				String msg = "系统许可证文件(" + "  " + license_fileName + "  )不存在";
				System.err.println(msg);
				// Returns null without caching, so the next call tries the file again.
				writeLicenseAuth();
				return null;
			}

			try {
				byte[] data = FileUtils.readFileToByteArray(f);
				String xded = new String(data);

				// The DES key is the decoded client id, so a file decrypts only where the same
				// disk and motherboard serials produce it.
				String key = new String(decryptBASE64(getClientId()));
				DesUtil des = new DesUtil(key);

				// Layers are undone in order: DES over the file text, then Base64, then XML.
				String xe = des.decrypt(xded);
				byte[] xmlBytes = decryptBASE64(xe);
				String x = new String(xmlBytes);

				// The alias maps the root element "license" to the License class.
				XstreamUtil.xstream.alias("license", License.class);
				lic = (License) XstreamUtil.fromXml(x, License.class);
				lic.setFileName(fileName);
			} catch (Exception e) {
				String msg = "无效的系统许可证文件" + "(" + "  " + license_fileName + "  )";
				System.err.println(msg);
				writeLicenseAuth();
				return null;
			}
			
			AppCache.license = lic;
		}

		return lic;
	}

	public void writeLicenseAuth() {
		String filePathAndName = getLicenseRootPath() + "/"
				+ LICENSE_CLIENT_FILENAME;
		License lic = new License();
		lic.setName("examplecorp-license");
		lic.setFileName(LICENSE_CLIENT_FILENAME);
		lic.setMacaddress(IpUtil.getMACAddress());
		String key = getClientId();
		lic.setClientId(key);
		lic.setCreateTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		String x =null;
		try {
			x = XstreamUtil.toXml(lic, "license", License.class);
			// The request file is only Base64 encoded, not DES encrypted.
			String xe = encryptBASE64(x.getBytes());
			File file = new File(filePathAndName);
			FileUtils.writeByteArrayToFile(file, xe.getBytes());
			System.out.println("已经生成许可证请求文件( " + filePathAndName + " )");

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public void validate(){
		LvResult r = validate(loadLicense());
		
		if(!r.isFlag()){
		System.err.println(r.getMsg());
		// Stops the whole JVM with exit status 0 when validation fails.
		System.exit(0);
		}
	}
	
	public LvResult validate(License license) {
		LvResult r = new LvResult();

		boolean status = false;
		// This default message is returned when the license or client id is null or the type is
		// neither "1" nor "2".
		String msg = "系统许可证文件(" +"  "+ license_fileName +"  )不存在";

		String clientId = getClientId();

		if(license !=null){
			if (clientId != null) {
				
				String type = license.getType();
				// A license without a type is checked as a formal license.
				if (type==null) type = "1";
				
				if("1".equals(type)){
					//正式验证
					String clientMac = IpUtil.getMACAddress();
					String licenseMac = license.getMacaddress();
					String licenseClientId = license.getClientId();
					String clientIdDecrypt = "";
					String licenseClientIdDecrypt = "";
					
					boolean macFlag = true; //mac匹配标识
					
					// MACs are compared only when both are non-empty; a mismatch returns failure
					// at once.
					if(!"".equals(clientMac) && !"".equals(licenseMac)){
						macFlag = clientMac.equals(licenseMac);
						
						if(!macFlag){
							macFlag = false;
							msg = "无效的系统许可证文件(" +"  "+ license_fileName +"  )";
							r.setFlag(status);
							r.setMsg(msg);
							return r;
						}
					}
					
					try {
						clientIdDecrypt = new String(decryptBASE64(clientId));
						licenseClientIdDecrypt = new String(decryptBASE64(licenseClientId));
						
						// The signed data is the decoded client id bytes, verified with the public
						// key and signature carried in the license itself.
						if(macFlag && clientIdDecrypt.equals(licenseClientIdDecrypt)){
							byte[] data = decryptBASE64(clientId);
							String publicKey = license.getPublicKey();
							String sign = license.getSignature();
							
							status = verify(data, publicKey, sign);
							if(!status){
								msg = "验证许可证文件失败，请复制以下字符串用以获取最新的许可证文件：";
								
								//重新生成许可证申请文件
								writeLicenseAuth();
							}
						}
					} catch (Exception e) {
					}
					
				}else if ("2".equals(type)){
					// 临时许可证
					String createTimeStr = license.getCreateTime();
					String expiryTimeStr = license.getExpiryTime();
					
					if(expiryTimeStr ==null || "".equals(expiryTimeStr)){
						// Without an expiry time, one is derived from the create time through
						// DateUtil.getDay with an offset of 1.
						expiryTimeStr = DateUtil.getDay(DateUtil.format(createTimeStr, "yyyy-MM-dd HH:mm:ss"), 1, "yyyy-MM-dd HH:mm:ss");
					}
					
					Date expiryTime = DateUtil.format(expiryTimeStr, "yyyy-MM-dd HH:mm:ss");
							
					// Fails only when now is strictly later; a time equal to the expiry in
					// milliseconds still passes.
					if(new Date().getTime()>expiryTime.getTime()){
						msg = "临时许可证已经失效("+createTimeStr+" - "+expiryTimeStr+")";
					}else{
						status = true;
					}
				}
				
			}
		}
		
		r.setFlag(status);
		r.setMsg(msg);
		
		return r;
	}
	
	/**
	 * 校验
	 * 
	 * @param data
	 *            被签名的数据
	 * @param publicKey
	 *            公钥
	 * @param sign
	 *            数字签名
	 * 
	 * @return 校验成功返回true 失败返回false
	 * 
	 */
	public boolean verify(byte[] data, String publicKey, String sign) {

		// Any exception, such as bad Base64 or an unusable key, leaves this false.
		boolean flag = false;

		try {
			// 解密由base64编码的公钥
			byte[] keyBytes = decryptBASE64(publicKey);

			// 构造X509EncodedKeySpec对象
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

			// KEY_ALGORITHM 指定的加密算法
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

			// 取公钥匙对象
			PublicKey pubKey = keyFactory.generatePublic(keySpec);

			// The signature uses DSA, matching the algorithm of the public key.
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initVerify(pubKey);
			signature.update(data);

			// 验证签名是否正常
			flag = signature.verify(decryptBASE64(sign));
		} catch (Exception e) {
		}
		return flag;
	}
	
	public String getClientId(){
		try {
			// Built as prefix, disk serial and motherboard serial joined by hyphens, then Base64
			// encoded; any failure returns null.
			StringBuffer clientId = new StringBuffer("examplecorp");
			clientId.append("-");
			clientId.append(IpUtil.getHdSerialNumber());
			clientId.append("-");
			clientId.append(IpUtil.getMotherboardSN());
			
			return encryptBASE64(clientId.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	

	/**
	 * BASE64编码
	 */
	public String encryptBASE64(byte[] key) throws Exception {
		// The MIME encoder breaks long output into lines and the MIME decoder ignores those
		// breaks, so values round-trip.
		return Base64.getMimeEncoder().encodeToString(key);
	}

	/**
	 * BASE64解码
	 */
	public byte[] decryptBASE64(String key) throws Exception {
		return Base64.getMimeDecoder().decode(key);
	}
	
	private class Invalid{}
	
	/**
	 * Carries the pass or fail flag and its message out of validate.
	 */
	public class LvResult{
		private boolean flag;
		
		private String msg;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	public String getLicenseName() {
		return license_fileName;
	}
}
