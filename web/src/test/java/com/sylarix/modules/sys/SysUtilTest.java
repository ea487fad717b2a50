/*
 * Exercises three helpers: list paging, building SQL where clauses from request parameters, and
 * copying resources from the classpath to disk. Files the tests write go to a temp folder, the
 * classpath root or the system path, and cleanUp removes them after each test, so each test starts
 * from the same state. joinRunsOnTheDatabase needs the database named in dbconfig.properties to be
 * reachable.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.util.JarUtil;
import com.sylarix.modules.sys.util.PaginationUtil;
import com.sylarix.modules.sys.util.SqlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jeecgframework.core.util.ResourceUtil;
import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.mock.web.MockHttpServletRequest;

/** PaginationUtil, SqlUtil.join and JarUtil, the helpers other modules call. */
public class SysUtilTest {
	private final File tmp = new File(FileUtils.getTempDirectory(), "t_sysutil");
	/**
	 * Placed at the classpath root because copyZip is given the bare name t_jar.zip and must find
	 * it there.
	 */
	private final File zip = new File(ResourceUtil.getClassPath(), "t_jar.zip");
	private final File cfg = new File(ResourceUtil.getClassPath(), "t_cfg.properties");

	@After
	public void cleanUp() {
		FileUtils.deleteQuietly(tmp);
		FileUtils.deleteQuietly(zip);
		FileUtils.deleteQuietly(cfg);
		// getConfigFile leaves a copy of redisconfig.properties under the system path, so that
		// copy is removed too.
		FileUtils.deleteQuietly(new File(ResourceUtil.getSystempPath(), "redisconfig.properties"));
	}

	@Test
	public void paginationBounds() {
		List<Integer> l = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		assertEquals(Arrays.asList(1, 2, 3, 4), PaginationUtil.getPaginationFromList(l, 1, 4));
		// Page 3 of size 4 starts at index 8, leaving only the last two items; page 4 would start
		// at 12, past the end, so it is empty.
		assertEquals(Arrays.asList(9, 10), PaginationUtil.getPaginationFromList(l, 3, 4));
		assertEquals(Collections.emptyList(), PaginationUtil.getPaginationFromList(l, 4, 4));
		assertEquals(l, PaginationUtil.getPaginationFromList(l, null, null));
		// A null page with a size is read as the first page, while a null size with page 2 yields
		// nothing.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), PaginationUtil.getPaginationFromList(l, null, 5));
		assertEquals(Collections.emptyList(), PaginationUtil.getPaginationFromList(l, 2, null));
		assertEquals(Collections.emptyList(), PaginationUtil.getPaginationFromList(Collections.emptyList(), 1, 10));
	}

	@Test
	public void joinOperators() {
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.addParameter("name", "张");
		r.addParameter("code", "ab");
		r.addParameter("from", "2024-01-02");
		r.addParameter("to", "2024-01-05");
		r.addParameter("blank", "");
		Map<String, Object> v = new HashMap<String, Object>();
		// Each array names a request parameter, a column and optionally an operator; the test
		// expects equality by default, like with the value wrapped in %, and date with a second
		// parameter as a between over whole days. The blank value, the one-element array and the
		// later arrays reusing code and from add neither SQL nor values, which the size of 4
		// confirms.
		String sql = SqlUtil.join(r, v, new String[] { "name", "t.name" }, new String[] { "code", "t.code", "like" },
				new String[] { "from", "t.d", "date", "to" }, new String[] { "blank", "t.b" }, new String[] { "name" },
				new String[] { "code", "t.c", ">" }, new String[] { "from", "t.e", "date" });
		assertEquals(" and t.name = :name and t.code like :code and t.d between :from and :to", sql);
		assertEquals("张", v.get("name"));
		assertEquals("%ab%", v.get("code"));
		assertEquals("2024-01-02 0:0:0", v.get("from"));
		assertEquals("2024-01-05 23:59:59", v.get("to"));
		assertEquals(4, v.size());
		// a start date alone: the range is open at the end
		r.removeParameter("to");
		v.clear();
		// With only the start date, the date spec becomes >= on the start of that day.
		assertEquals(" and t.d >= :from", SqlUtil.join(r, v, new String[] { "from", "t.d", "date", "to" }));
		assertEquals(Collections.singletonMap("from", "2024-01-02 0:0:0"), v);
	}

	/** The bound texts are compared with a timestamp and a number column on the database of dbconfig.properties. */
	@Test
	public void joinRunsOnTheDatabase() {
		String f = "dbconfig.properties";
		SingleConnectionDataSource ds = new SingleConnectionDataSource(PropertiesUtil.getValue(f, "jdbc.url"),
				PropertiesUtil.getValue(f, "jdbc.username"), PropertiesUtil.getValue(f, "jdbc.password"), true);
		try {
			NamedParameterJdbcTemplate t = new NamedParameterJdbcTemplate(ds);
			// A temp table lives only in its connection; the single-connection source with close
			// suppression keeps that one connection for all three statements.
			t.getJdbcOperations().execute("create temp table t_join (n int, d timestamp)");
			t.getJdbcOperations().execute("insert into t_join values (1, '2024-01-03 08:00'), (2, '2024-01-05 23:00'), (2, '2024-01-06 00:00')");
			MockHttpServletRequest r = new MockHttpServletRequest();
			r.addParameter("from", "2024-01-02");
			r.addParameter("to", "2024-01-05");
			r.addParameter("n", "2");
			Map<String, Object> v = new HashMap<String, Object>();
			String sql = "select count(*) from t_join where 1=1" + SqlUtil.join(r, v, new String[] { "from", "d", "date", "to" }, new String[] { "n", "n" });
			// Of the three rows, the first fails n = 2 and the third lies past 2024-01-05
			// 23:59:59, so only the 23:00 row counts.
			assertEquals(1, (int) t.queryForObject(sql, v, Integer.class));
		} finally {
			ds.destroy();
		}
	}

	@Test
	public void jarCopiesAndConfigFiles() throws Exception {
		File dest = new File(tmp, "a/moSyMenu-index.jsp");
		assertTrue(JarUtil.copyFile("com/sylarix/modules/sys/resources/web/moSyMenu-index.jsp", dest.getPath()));
		FileUtils.writeStringToFile(dest, "kept", StandardCharsets.UTF_8);
		// A second copy, this time with a leading slash, still reports true but leaves the
		// existing file as it is.
		assertTrue(JarUtil.copyFile("/com/sylarix/modules/sys/resources/web/moSyMenu-index.jsp", dest.getPath()));
		assertEquals("kept", FileUtils.readFileToString(dest, StandardCharsets.UTF_8));

		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("t_jar/x.txt"));
		out.write("zipped".getBytes(StandardCharsets.UTF_8));
		out.close();
		// copyZip is expected to unpack the entry beside the target path and not to leave the zip
		// itself there.
		JarUtil.copyZip("t_jar.zip", new File(tmp, "t_jar.zip").getPath());
		assertEquals("zipped", FileUtils.readFileToString(new File(tmp, "t_jar/x.txt"), StandardCharsets.UTF_8));
		assertFalse(new File(tmp, "t_jar.zip").exists());

		FileUtils.writeStringToFile(cfg, "k=v", StandardCharsets.UTF_8);
		// A config file already present in the classpath root is returned where it lies.
		assertEquals(cfg.getCanonicalFile(), JarUtil.getConfigFile("t_cfg.properties").getCanonicalFile());
		// For redisconfig.properties the test expects a file under the system path whose content
		// equals the classpath resource.
		File copied = JarUtil.getConfigFile("redisconfig.properties");
		assertEquals(new File(ResourceUtil.getSystempPath(), "redisconfig.properties").getCanonicalFile(), copied.getCanonicalFile());
		assertEquals(IOUtils.toString(getClass().getResource("/redisconfig.properties"), StandardCharsets.UTF_8),
				FileUtils.readFileToString(copied, StandardCharsets.UTF_8));
	}
}
