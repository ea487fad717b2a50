/*
 * Base for web tests: it loads the real Spring context with the webapp folder as root and, before
 * each test, stores a temporary licence, builds MockMvc and signs in as admin on a new mock
 * session. Subclasses send requests through req() so they carry that signed-in session.
 */
package com.sylarix.test;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.sylarix.app.cache.AppCache;
import com.sylarix.app.lic.License;
import com.sylarix.app.util.DateUtil;

import java.io.File;
import java.util.Date;

import org.jeecgframework.core.util.ResourceUtil;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The program's own web context (web/src/main/resources) on this machine's PostgreSQL and Redis, driven by
 * MockMvc. Tests begin behind the licence check: a temporary licence is put into AppCache here, in test code only.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("classpath:spring-context.xml"), @ContextConfiguration("classpath:spring-mvc.xml") })
public abstract class AbstractWebTest {
	// Relative to the working directory, so the tests must start in the module folder that holds
	// src/main/webapp.
	public static final String WEB_ROOT = new File("src/main/webapp").getAbsolutePath() + "/";

	static {
		// Runs when the class is initialized, before any test instance exists and so before the
		// context is loaded for it.
		ResourceUtil.setSysPath(WEB_ROOT);
	}

	@Autowired
	protected WebApplicationContext wac;
	protected MockMvc mvc;
	protected MockHttpSession session;

	/** A temporary (type 2) licence that expires tomorrow. */
	public static void grantTemporaryLicense() {
		License lic = new License();
		lic.setType("2");
		lic.setCreateTime(DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		// 86400000 ms is 24 hours, giving an expiry one day after now.
		lic.setExpiryTime(DateUtil.format(new Date(System.currentTimeMillis() + 86400000L), "yyyy-MM-dd HH:mm:ss"));
		// AppCache.license is static, so the value is shared by every test in the JVM; setting it
		// again before each test keeps the expiry a day ahead.
		AppCache.license = lic;
	}

	@Before
	public void signIn() throws Exception {
		grantTemporaryLicense();
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		session = new MockHttpSession();
		// The login response is not checked; later requests rely on what this call leaves in the
		// session.
		mvc.perform(get("/loginController.do").param("login", "").param("userName", "admin").session(session));
	}

	/** A request on the signed-in session. */
	protected MockHttpServletRequestBuilder req(MockHttpServletRequestBuilder b) {
		return b.session(session);
	}
}
