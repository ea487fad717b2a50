/*
 * Posts to the operation controller and checks t_s_operation directly after each call. A level-3
 * menu row, t_fn_op, is inserted before the test so that operations can be attached to it and
 * shared operations copied onto it. Cleanup removes those copies, every t_op operation and the
 * menu. An operation with a null functionid is shared.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Shared page operations, their save (insert / update of the fields given) and the copy to a menu. */
public class MoSyOperationTest extends SysWebTest {
	private static final String C = "/moSyOperationController.do";
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Before
	public void menu() {
		jdbcTemplate.update("insert into t_s_function (id, functionname, functionlevel) values ('t_fn_op', 't_fn_op', 3)");
	}

	@After
	public void cleanUp() {
		jdbcTemplate.update("delete from t_s_operation where functionid = 't_fn_op' or operationcode like 't_op%'");
		jdbcTemplate.update("delete from t_s_function where id = 't_fn_op'");
	}

	/**
	 * queryForMap expects exactly one matching row, so it is only called while t_op1 is the only
	 * t_op operation saved.
	 */
	private Map<String, Object> op() {
		return jdbcTemplate.queryForMap("select * from t_s_operation where operationcode like 't_op%'");
	}

	@Test
	public void pagesGridSaveAndCopy() throws Exception {
		page(get(C).param("index", ""), "moSyOperation-index");
		page(get(C).param("addorupdateop", "").param("id", "op_add"), "moSyOperation-addorupdateop");
		json(req(post(C).param("saveop", "").param("TSFunction.id", "").param("operationName", "t_新").param("operationCode", "t_op1")
				.param("operationIcon", "icon-t").param("status", "0")));
		Map<String, Object> row = op();
		assertEquals(null, row.get("functionid"));
		// Only the id and the name are posted, yet the icon saved earlier remains: the update
		// writes the fields it is given and keeps the rest.
		json(req(post(C).param("saveop", "").param("TSFunction.id", "").param("id", (String) row.get("id")).param("operationName", "t_改")));
		row = op();
		assertEquals("t_改", row.get("operationname"));
		assertEquals("icon-t", row.get("operationicon"));
		// attached to a menu, then detached again by an empty function id
		json(req(post(C).param("saveop", "").param("TSFunction.id", "t_fn_op").param("id", (String) row.get("id"))));
		assertEquals("t_fn_op", op().get("functionid"));
		// An empty TSFunction.id sets the link back to null instead of leaving it unchanged.
		json(req(post(C).param("saveop", "").param("TSFunction.id", "").param("id", (String) row.get("id"))));
		assertEquals(null, op().get("functionid"));
		// a name longer than its column: the failure reaches the page
		Map<String, Object> failed = json(req(post(C).param("saveop", "").param("TSFunction.id", "").param("operationName", StringUtils.repeat("t", 51))
				.param("operationCode", "t_op2").param("status", "0")));
		// 51 characters exceed the name column, so the save fails and the controller returns its
		// error message in the reply instead of throwing.
		assertEquals(false, failed.get("success"));
		assertTrue(failed.get("msg").toString().startsWith("保存页面控件失败"));

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> rows = (List<Map<String, Object>>) json(req(post(C).param("opdategrid", "").param("rows", "1000"))).get("rows");
		// Counts every shared operation, including t_op1; with rows at 1000 the grid returns all
		// of them on one page, as the equal count shows.
		int shared = jdbcTemplate.queryForObject("select count(*) from t_s_operation where functionid is null", Integer.class);
		assertEquals(shared, rows.size());
		assertTrue(rows.toString().contains("t_op1"));
		// Copies every shared operation onto t_fn_op, the renamed one exactly once; the later call
		// with 't_fn_op' plus 26 letters, 33 characters, is too long for the function id column
		// and reports failure.
		json(req(post(C).param("genCommonOperation", "").param("id", "t_fn_op")));
		assertEquals(Integer.valueOf(shared), jdbcTemplate.queryForObject("select count(*) from t_s_operation where functionid = 't_fn_op'", Integer.class));
		assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("select count(*) from t_s_operation where functionid = 't_fn_op' and operationname = 't_改'", Integer.class));
		// a menu id longer than its column: nothing is copied and the page is told
		assertEquals(false, json(req(post(C).param("genCommonOperation", "").param("id", "t_fn_op" + StringUtils.repeat("x", 26)))).get("success"));
	}
}
