/*
 * Round-trips text through EncryptionUtil with varied dynamic keys, checks that cipher text after
 * its first three characters uses only key.Code characters, and checks the inputs that pass
 * unchanged.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.util.EncryptionUtil;

import org.junit.Test;

/** encryptKey / decryptKey with key.Code of sysConfig.properties. */
public class EncryptionUtilTest {

	/**
	 * Repeats a seven-character cycle of ASCII, CJK and high BMP characters; text(3), for example,
	 * is "aZ9".
	 */
	static String text(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append("aZ9中_\u0135\uffff".charAt(i % 7));
		}
		return sb.toString();
	}

	@Test
	public void roundTripGivesTheTextBackInKeyCharacters() {
		String enc = EncryptionUtil.encryptKey("t_secret中文", "t_dyn");
		assertFalse(enc.contains("secret"));
		assertTrue(enc.substring(3).matches("[" + PropertiesUtil.getValue("key.Code") + "]+"));
		assertEquals("t_secret中文", EncryptionUtil.decryptKey(enc, "t_dyn"));
	}

	/** Text shorter, as long as and longer than the dynamic key; the cipher text crossing 9/10 and 99/100 characters. */
	@Test
	public void roundTripAtBoundaryLengths() {
		for (int n = 1; n <= 60; n++) {
			for (int m : new int[] { 1, n - 1, n, n + 1, 2 * n, 2 * n + 1, 3 * n - 1 }) {
				if (m < 1) {
					continue;
				}
				// The key is m characters starting at the cycle's fourth; m = 1, for example,
				// gives "中". At n = 1 the case m = n - 1 = 0 is skipped.
				String s = text(n), k = text(m + 3).substring(3);
				assertEquals(n + "/" + m, s, EncryptionUtil.decryptKey(EncryptionUtil.encryptKey(s, k), k));
			}
		}
	}

	@Test
	public void emptyValuesAnd001PassUnchanged() {
		// Null text, empty text, an empty key and the text "001" all come back as given.
		assertNull(EncryptionUtil.encryptKey(null, "k"));
		assertEquals("", EncryptionUtil.encryptKey("", "k"));
		assertEquals("x", EncryptionUtil.encryptKey("x", ""));
		assertEquals("001", EncryptionUtil.encryptKey("001", "k"));
		assertEquals("001", EncryptionUtil.decryptKey("001", "k"));
	}
}
