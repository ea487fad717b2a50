/*
 * Calls the AccessInterceptor configured in the web context directly, with handler methods of the
 * nested Api class covering each access mode. Token mode checks a clientId and sign, role mode
 * checks the session user's roles, and handlers without the annotation pass. Each call writes
 * parameters into a shared mock request and response, so tests that call more than once run setUp
 * again to start from empty ones.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.sylarix.app.util.MD5Util;
import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.core.annotation.AccessRequired;
import com.sylarix.modules.sys.core.annotation.AccessType;
import com.sylarix.modules.sys.core.interceptors.AccessInterceptor;
import com.sylarix.test.AbstractWebTest;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.MappedInterceptor;

/** The AccessInterceptor bean of spring-mvc.xml on handlers declared here (no module handler carries @AccessRequired). */
public class AccessInterceptorTest extends AbstractWebTest {
	/** seed.sql: api.auth.0 = sylarixClient_k7Qm2Xz9 */
	static final String CLIENT = "sylarixClient", SIGN = MD5Util.getMD5String("sylarixClient_k7Qm2Xz9");

	/**
	 * Handlers for each case: token, role admin with a response body, role t_auditor as a page,
	 * and one without the annotation.
	 */
	public static class Api {
		@AccessRequired(type = AccessType.token) @ResponseBody public String token() { return "ok"; }
		@AccessRequired(type = AccessType.role, roleName = "admin") @ResponseBody public String admin() { return "ok"; }
		@AccessRequired(type = AccessType.role, roleName = "t_auditor") public String page() { return "ok"; }
		public String open() { return "ok"; }
	}

	AccessInterceptor ai;
	MockHttpServletRequest request;
	MockHttpServletResponse response;

	@Before
	public void setUp() {
		// The interceptor is taken from the MappedInterceptor beans, so the test checks the
		// configured instance.
		for (MappedInterceptor m : wac.getBeansOfType(MappedInterceptor.class).values()) {
			if (m.getInterceptor() instanceof AccessInterceptor) {
				ai = (AccessInterceptor) m.getInterceptor();
			}
		}
		request = new MockHttpServletRequest();
		// This is the base class's session; its user passes the admin role but not t_auditor.
		request.setSession(session);
		response = new MockHttpServletResponse();
	}

	boolean call(String method, String... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		// Returns preHandle's verdict. Any refusal message or redirect lands in response.
		return ai.preHandle(request, response, new HandlerMethod(new Api(), Api.class.getMethod(method)));
	}

	@Test
	public void tokenModePassesTheSignOfTheClientsParameterAndSetsTheCorsHeader() throws Exception {
		// The sign is the MD5 of the client id, an underscore and the client's key. A passing call
		// gets the client.urls value as its allowed origin.
		assertTrue(call("token", "clientId", CLIENT, "sign", SIGN));
		assertEquals(PropertiesUtil.getValue("client.urls"), response.getHeader("Access-Control-Allow-Origin"));
	}

	@Test
	public void tokenModeRefusesBadSignUnknownClientAndMissingSign() throws Exception {
		assertFalse(call("token", "clientId", CLIENT, "sign", MD5Util.getMD5String("t_other")));
		assertTrue(response.getContentAsString().contains("clientId or sign error"));
		// A fresh response keeps the next message check from seeing the earlier body.
		setUp();
		assertFalse(call("token", "clientId", "t_nobody", "sign", SIGN));
		assertTrue(response.getContentAsString().contains("clientId or sign error"));
		setUp();
		assertFalse(call("token", "clientId", CLIENT));
	}

	/** The clientId matches literally: neither a prefix nor LIKE wildcards find another client's row. */
	@Test
	public void tokenModeRefusesPrefixAndWildcardClientIds() throws Exception {
		for (String id : new String[] { "sylarixClien", "sylarix%", "sylarixClient_", "x' or '1'='1" }) {
			setUp();
			assertFalse(id, call("token", "clientId", id, "sign", SIGN));
		}
	}

	@Test
	public void roleModeChecksTheSessionUsersRoles() throws Exception {
		assertTrue(call("admin"));
		// The page handler, which has no @ResponseBody, is refused by a redirect naming the
		// missing role, while the @ResponseBody handler in the next test gets its refusal in the
		// body.
		assertFalse(call("page"));
		assertEquals("/index.jsp?error=access_role_error&role=t_auditor", response.getRedirectedUrl());
	}

	@Test
	public void roleModeRefusesNoUserAndAUserWithoutRoles() throws Exception {
		// A new session holds no user.
		request.setSession(new MockHttpSession());
		assertFalse(call("admin"));
		assertTrue(response.getContentAsString().contains("用户未登录"));
		MockHttpSession zhang = new MockHttpSession();
		// Logging in as zhangsan fills a separate session. setUp replaces the request, so the
		// session is attached after it.
		mvc.perform(get("/loginController.do").param("login", "").param("userName", "zhangsan").session(zhang));
		setUp();
		request.setSession(zhang);
		assertFalse(call("admin"));
		assertTrue(response.getContentAsString().contains("用户没有角色"));
	}

	@Test
	public void handlersWithoutTheAnnotationPassUntouched() throws Exception {
		assertTrue(call("open"));
		assertNull(response.getHeader("Access-Control-Allow-Origin"));
	}
}
