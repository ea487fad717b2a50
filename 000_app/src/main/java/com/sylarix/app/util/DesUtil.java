package com.sylarix.app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES decryption with a text key (its first 8 UTF-8 bytes). Text cipher data is read as hex digits.
 */
public class DesUtil {
	private final Cipher decryptCipher;

	public DesUtil(String key) throws Exception {
		javax.crypto.SecretKey k = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, k);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		return decryptCipher.doFinal(data);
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
