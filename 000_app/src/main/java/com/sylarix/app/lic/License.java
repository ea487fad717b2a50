/*
 * Holds one licence's fields as plain strings, with getters and setters, so XStream and callers
 * can read and fill it. No value is checked or converted here.
 */
package com.sylarix.app.lic;

/**
 * Licence data, read from and written to the licence files (XML via XStream).
 * type: "1" permanent (bound to the machine), "2" temporary (expires at expiryTime).
 */
public class License {
	private String name;
	private String fileName;
	private String type;
	/**
	 * Only stored here; nothing in this class compares it with the machine.
	 */
	private String macaddress;
	private String clientId;
	/**
	 * Both the key and the signature are kept as text and are not verified in this class.
	 */
	private String publicKey;
	private String signature;
	/**
	 * Times are stored as text; this class enforces no format.
	 */
	private String createTime;
	private String expiryTime;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getMacaddress() { return macaddress; }
	public void setMacaddress(String macaddress) { this.macaddress = macaddress; }
	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public String getPublicKey() { return publicKey; }
	public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getExpiryTime() { return expiryTime; }
	public void setExpiryTime(String expiryTime) { this.expiryTime = expiryTime; }
}
