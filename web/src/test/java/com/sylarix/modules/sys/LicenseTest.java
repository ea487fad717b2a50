/*
 * Breaks the cached licence in different ways and checks that both a JSON action and a page are
 * then refused. restore() grants a temporary licence again after each test, so later tests run
 * licensed.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.sylarix.app.cache.AppCache;
import com.sylarix.app.util.DateUtil;
import com.sylarix.app.util.PropertiesUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Without a valid licence every request is refused, and the licence request file is written. */
public class LicenseTest extends SysWebTest {

	@After
	public void restore() {
		grantTemporaryLicense();
	}

	/**
	 * A JSON request gets success false with the method name and a message, while a page request
	 * is redirected to the licence error.
	 */
	private void refused(String msg) throws Exception {
		Map<String, Object> j = json(req(post("/moSySeqController.do").param("syncSeq", "")));
		assertEquals(Boolean.FALSE, j.get("success"));
		assertEquals("syncSeq", j.get("method"));
		assertTrue(String.valueOf(j.get("msg")), String.valueOf(j.get("msg")).contains(msg));
		mvc.perform(req(get("/moSySeqController.do").param("index", ""))).andExpect(redirectedUrl("/index.jsp?error=access_lic_error"));
	}

	@Test
	public void noLicenceIsRefusedAndRequestFileWritten() throws Exception {
		File request = new File(PropertiesUtil.getValue("license.rootPath"), "license_client.dat");
		// A refused request without a licence writes license_client.dat, so the file is deleted
		// first to see it appear again.
		request.delete();
		AppCache.license = null;
		assertFalse(new File(PropertiesUtil.getValue("license.rootPath"), "license.dat").exists());
		refused("license.dat");
		assertTrue(request.isFile());
	}

	/** A temporary licence ends at its expiry time, or one day after its creation when it has none. */
	@Test
	public void expiredTemporaryLicenceIsRefused() throws Exception {
		AppCache.license.setExpiryTime(time(-60000));
		refused("临时许可证已经失效");
		AppCache.license.setExpiryTime("");
		// With no expiry time the limit is creation plus 86400000 ms. Created a minute short of
		// that, the page opens; a minute past it, the request is refused.
		AppCache.license.setCreateTime(time(-86400000L + 60000));
		page(get("/moSySeqController.do").param("index", ""), "moSySeq-index");
		AppCache.license.setCreateTime(time(-86400000L - 60000));
		refused("临时许可证已经失效");
	}

	/**
	 * Formats now plus the offset, to the second, in the form the licence fields hold.
	 */
	private static String time(long fromNow) {
		return DateUtil.format(new Date(System.currentTimeMillis() + fromNow), "yyyy-MM-dd HH:mm:ss");
	}
}
