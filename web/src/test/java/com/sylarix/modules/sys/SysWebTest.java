package com.sylarix.modules.sys;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import com.google.gson.Gson;
import com.sylarix.test.AbstractWebTest;

import java.io.File;
import java.util.Map;

import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Shared checks of the 002_sys web tests: JSON answers and pages. */
public abstract class SysWebTest extends AbstractWebTest {

	/** The JSON answer of a request on the signed-in session. */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> json(RequestBuilder b) throws Exception {
		return new Gson().fromJson(mvc.perform(b).andReturn().getResponse().getContentAsString(), Map.class);
	}

	/** The request forwards to the page, and the module start copied it under webpage/. */
	protected void page(MockHttpServletRequestBuilder b, String view) throws Exception {
		String jsp = "/webpage/com/sylarix/modules/sys/web/" + view + ".jsp";
		mvc.perform(req(b)).andExpect(forwardedUrl(jsp));
		assertTrue(jsp, new File(WEB_ROOT + jsp).isFile());
	}
}
