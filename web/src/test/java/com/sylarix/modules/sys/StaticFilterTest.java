/*
 * Drives StaticFilter over mock GET requests and checks whether it redirects or hands the request
 * on. The helper filter() keeps the response and chain of its last run in fields, so each check
 * must read them before the next call; a chain whose getRequest() is null was never invoked.
 * Static files without __t get a redirect with __t=digits added after any existing query, while
 * timed files and other paths go down the chain.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylarix.modules.sys.core.filter.StaticFilter;

import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** StaticFilter (web.xml, /*) redirects static files to a URL with the __t= time parameter. */
public class StaticFilterTest {
	MockHttpServletResponse response;
	MockFilterChain chain;

	MockHttpServletResponse filter(String uri, String query) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", uri);
		req.setQueryString(query);
		response = new MockHttpServletResponse();
		chain = new MockFilterChain();
		new StaticFilter().doFilter(req, response, chain);
		return response;
	}

	@Test
	public void staticFilesAreRedirectedWithTheTimeParameter() throws Exception {
		for (String ext : new String[] { "js", "css", "json", "png", "jpg" }) {
			String url = filter("/plug-in/t_a." + ext, null).getRedirectedUrl();
			assertTrue(url, url.matches("http://localhost/plug-in/t_a\\." + ext + "\\?__t=\\d+"));
			// Null here shows the filter answered with the redirect instead of calling the chain.
			assertNull(chain.getRequest());
		}
		String url = filter("/plug-in/t_a.js", "v=1").getRedirectedUrl();
		assertTrue(url, url.matches("http://localhost/plug-in/t_a\\.js\\?v=1&__t=\\d+"));
	}

	@Test(expected = ServletException.class)
	public void errorsFurtherDownReachTheContainer() throws Exception {
		// The lambda stands in for the rest of the chain; its ServletException must come out of
		// doFilter unchanged for the expected exception to match.
		new StaticFilter().doFilter(new MockHttpServletRequest("GET", "/t_a.do"), new MockHttpServletResponse(), (q, r) -> {
			throw new ServletException("t_down");
		});
	}

	@Test
	public void timedStaticFilesAndOtherRequestsPass() throws Exception {
		for (String[] r : new String[][] { { "/plug-in/t_a.js", "v=1&__t=5" }, { "/t_a.do", null }, { "/webpage/t_a.jsp", null } }) {
			assertNull(filter(r[0], r[1]).getRedirectedUrl());
			assertNotNull(chain.getRequest());
		}
	}
}
