package com.sylarix.app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with a text key (its first 8 UTF-8 bytes). Text cipher data is written as hex digits.
 */
public class DesUtil {
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	public DesUtil(String key) throws Exception {
		javax.crypto.SecretKey k = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, k);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, k);
	}

	public byte[] encrypt(byte[] data) throws Exception {
		return encryptCipher.doFinal(data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		return decryptCipher.doFinal(data);
	}

	/** UTF-8 text -> hex cipher text. */
	public String encrypt(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : encrypt(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** Hex cipher text -> UTF-8 text. */
	public String decrypt(String hex) throws Exception {
		hex = hex.trim();
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(decrypt(b), "UTF-8");
	}
}
