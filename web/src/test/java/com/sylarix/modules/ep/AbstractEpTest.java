package com.sylarix.modules.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sylarix.test.AbstractWebTest;

/** Shared helpers of the ep module's web tests: a request's text, its JSON, and page checks. */
public abstract class AbstractEpTest extends AbstractWebTest {
	protected static final ObjectMapper JSON = new ObjectMapper();

	@Autowired
	protected JdbcTemplate jdbc;

	/** Service calls outside MockMvc see a request on the signed-in session (released after each test). */
	protected MockHttpServletRequest bindRequest() {
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.setSession(session);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(r));
		return r;
	}

	@After
	public void releaseRequest() {
		RequestContextHolder.resetRequestAttributes();
	}

	protected MvcResult run(MockHttpServletRequestBuilder b) throws Exception {
		return mvc.perform(req(b)).andReturn();
	}

	protected String text(MockHttpServletRequestBuilder b) throws Exception {
		return new String(run(b).getResponse().getContentAsByteArray(), StandardCharsets.UTF_8);
	}

	protected JsonNode json(MockHttpServletRequestBuilder b) throws Exception {
		return JSON.readTree(text(b));
	}

	/** The handler forwards to the page, and the page is on disk under the web root. */
	protected MvcResult page(MockHttpServletRequestBuilder b, String jsp) throws Exception {
		MvcResult r = run(b);
		String url = "/webpage/" + (jsp.startsWith("common/") ? "" : "com/sylarix/modules/ep/web/") + jsp + ".jsp";
		assertEquals(url, r.getResponse().getForwardedUrl());
		assertTrue(url, new File(WEB_ROOT + url).isFile());
		return r;
	}
}
