/*
 * Runs the menu controller's URL-authority build twice for one controller prefix and once for a
 * path prefix, then reads the resulting rows straight from t_s_function. The rows form levels
 * joined by parentfunctionid: a level-0 root named by auth.hidemenu, a level-2 row for the
 * controller and level-3 rows for its URLs. Cleanup removes them from the bottom up, so the root
 * can go last, once it has no children left.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.sylarix.app.util.PropertiesUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** updateURLAuth builds root > controller > url menu rows from the request mappings, reusing them on a rerun. */
public class MoSyMenuTest extends SysWebTest {
	private static final String ROOT = PropertiesUtil.getValue("auth.hidemenu");
	/** The url rows with their parent and grandparent. */
	private static final String TREE = "select f.functionurl from t_s_function f join t_s_function p on p.id = f.parentfunctionid"
			+ " join t_s_function r on r.id = p.parentfunctionid where f.functionlevel = 3 and p.functionlevel = 2 and r.functionlevel = 0"
			+ " and p.functionname = 'moSySeqController' and r.functionname = ? and f.functionurl like 'moSySeqController.do%' order by 1";
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@After
	public void cleanUp() {
		jdbcTemplate.update("delete from t_s_function where functionurl like 'moSySeqController.do%'");
		jdbcTemplate.update("delete from t_s_function where functionlevel = 2 and functionname = 'moSySeqController'");
		jdbcTemplate.update("delete from t_s_function where functionurl like 'api/ep/common/countrys%' or functionname like 'api/ep/common/countrys%'");
		// The root is deleted only when it has no children, so a root row that already held other
		// menus survives the test.
		jdbcTemplate.update("delete from t_s_function where functionlevel = 0 and functionname = ?"
				+ " and not exists (select 1 from t_s_function c where c.parentfunctionid = t_s_function.id)", ROOT);
	}

	@Test
	public void buildsMenuFromMappingsAndReusesRows() throws Exception {
		page(get("/moSyMenuController.do").param("index", ""), "moSyMenu-index");
		// Two runs: the second must find and reuse the root, controller and URL rows instead of
		// adding copies, which the counts below check.
		for (int run = 0; run < 2; run++) {
			assertEquals(Boolean.TRUE, json(req(post("/moSyMenuController.do").param("updateURLAuth", "").param("modulePrefix", "moSySeqController"))).get("success"));
		}
		// data handlers only (pages are left out), each once after the rerun
		assertEquals(Arrays.asList("cacheDatagrid", "datagrid", "doAdd", "doCache", "doDel", "doUpdate", "syncSeq").toString(),
				jdbcTemplate.queryForList(TREE, String.class, ROOT).toString().replace("moSySeqController.do?", ""));
		assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("select count(*) from t_s_function where functionname = ?", Integer.class, ROOT));
		assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("select count(*) from t_s_function where functionname = 'moSySeqController' and functionlevel = 2", Integer.class));
		// two unnamed mappings without parameters under one first segment: both url rows get a name
		json(req(post("/moSyMenuController.do").param("updateURLAuth", "").param("modulePrefix", "/api/ep/common/countrys")));
		// The path prefix was posted with a leading slash, but the stored names and URLs carry
		// none; order by 1 sorts them, so the shorter name comes first.
		assertEquals("[api/ep/common/countrys, api/ep/common/countrysGroupByContinent]", jdbcTemplate.queryForList(
				"select functionname from t_s_function where functionlevel = 3 and functionurl like 'api/ep/common/countrys%' order by 1", String.class).toString());
	}
}
