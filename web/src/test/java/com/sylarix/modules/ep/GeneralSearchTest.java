/*
 * Drives the general-search controller through MockMvc against three seeded people and the default
 * "personSearch" template, then calls GeneralSearchUtil directly to pin down how it builds SQL.
 * Each test starts from the rows inserted in people(), and clean() removes them together with the
 * template and saved searches the tests create, so tests do not see each other's data. Conditions
 * are sent as JSON arrays built by where(). grid() asks for datagrid JSON sorted by person id, and
 * names() reduces the rows to their surnames, so a result reads as a short string such as "张李王".
 * Some tests change the session's template or its stored output columns, and later requests in the
 * same test then use them.
 */
package com.sylarix.modules.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sylarix.modules.ep.util.GeneralSearchConfig;
import com.sylarix.modules.ep.util.GeneralSearchUtil;

/** The general search of the seeded "personSearch" template, and the rules of its SQL. */
public class GeneralSearchTest extends AbstractEpTest {
	/**
	 * MINE picks the admin user's searches that have stored output columns or whose name starts
	 * with "t_". The backslash makes the underscore literal in LIKE, so only rows the tests create
	 * are matched.
	 */
	private static final String G = "/generalSearchController", MINE = "se_userid='user_admin' and (se_output is not null or se_searchname like 't\\_%')";

	/** Three people: t_gs张 伟 (China, country order 1), t_gs李 明 (France, 3), t_gs王 华 (Japan, 2). */
	@Before
	public void people() {
		// Only t_gs1 has a birthday, which datagridConditionsAndTotals reads back. The sexes give
		// two 男 and one 女 for the sex filters.
		jdbc.update("insert into ep_bi_person (id, personid, name, sex, birthplace, birthday) values ('t_gs1','t_1','t_gs张 伟','男','中国',date '1990-01-02'),"
				+ "('t_gs2','t_2','t_gs李 明','女','法国',null),('t_gs3','t_3','t_gs王 华','男','日本',null)");
	}

	@After
	public void clean() {
		// The escaped underscore keeps the match literal, so only ids beginning with "t_gs" are
		// deleted.
		jdbc.update("delete from ep_bi_person where id like 't\\_gs%'");
		jdbc.update("delete from mo_sys_template where id='t_gs'");
		jdbc.update("delete from ep_bi_search where id='t_other'");
		// Saved searches of both templates used here are removed, but only those MINE matches, so
		// searches of other users, and the admin's own searches without output or a "t_" name,
		// stay.
		jdbc.update("delete from ep_bi_search where (se_type='personSearch' or se_type='t_gs') and " + MINE);
	}

	/** Tree conditions: groups of column, lbracket, compare, text, rbracket, relation. */
	private static String where(String... c) {
		ArrayNode a = JSON.createArrayNode();
		for (int i = 0; i < c.length; i += 6) {
			a.addObject().put("column", c[i]).put("lbracket", c[i + 1]).put("compare", c[i + 2]).put("text", c[i + 3]).put("rbracket", c[i + 4]).put("relation", c[i + 5]);
		}
		return a.toString();
	}

	/**
	 * Every query adds this condition, so only the three people inserted here are counted,
	 * whatever else the table holds.
	 */
	private static final String OURS = where("p.name", "", "like", "t_gs", "", "且");

	/**
	 * Sorting by p_personid keeps the rows in the order t_1, t_2, t_3, which is why the full
	 * result reads "张李王".
	 */
	private JsonNode grid(MockHttpServletRequestBuilder b) throws Exception {
		return json(b.param("datagrid", "").param("sort", "p_personid"));
	}

	/**
	 * The fifth character of each name is the surname after the "t_gs" prefix; "t_gs李 明", for
	 * example, gives "李". A name shorter than five characters would throw.
	 */
	private String names(JsonNode grid) {
		StringBuilder sb = new StringBuilder();
		for (JsonNode r : grid.path("rows")) {
			sb.append(r.path("p_name").asText().substring(4, 5));
		}
		return sb.toString();
	}

	@Test
	public void pagesAndConfig() throws Exception {
		// No template has been chosen in this session, so the index page receives personSearch's
		// code and title.
		MvcResult index = page(get(G).param("index", ""), "search/search-index");
		assertEquals("personSearch", index.getRequest().getAttribute("code"));
		assertEquals("人员查询", index.getRequest().getAttribute("title"));
		assertEquals(2, ((List<?>) page(get(G).param("gradeSearch", ""), "search/grade-search").getRequest().getAttribute("tablesList")).size());
		JsonNode c = json(get(G).param("refreshConfig", "")).path("obj");
		// Totals come back as column aliases, each followed by a comma; here there is only
		// c_c_sort.
		assertEquals("c_c_sort,", c.path("total").asText());
		assertEquals("c.name", c.path("tablesList").get(1).path("linkcolumn").asText());
		assertTrue(json(get(G).param("getConfigList", "")).toString().contains("{\"id\":\"personSearch\",\"text\":\"人员查询\"}"));
		// An unknown code yields a config with no tables rather than an error.
		assertEquals(0, json(get(G).param("refreshConfig", "").param("code", "NOSUCH")).path("obj").path("tablesList").size());
	}

	/** Simple conditions and the bracketed tree, values bound, the footer sums the total column. */
	@Test
	public void datagridConditionsAndTotals() throws Exception {
		JsonNode all = grid(get(G).param("searchwhere", OURS));
		assertEquals(3, all.path("total").asInt());
		assertEquals("张李王", names(all));
		// The footer sums c_c_sort over the three matched people, 1 + 3 + 2 = 6, and the date
		// column comes back with a time part.
		assertEquals(6, all.path("footer").get(0).path("c_c_sort").asInt());
		assertEquals("1990-01-02 00:00:00", all.path("rows").get(0).path("p_birthday").asText());
		// Page 2, with two rows per page, holds only the third person.
		JsonNode page2 = grid(get(G).param("searchwhere", OURS).param("page", "2").param("rows", "2"));
		assertEquals("王", names(page2));
		assertEquals(6, page2.path("footer").get(0).path("c_c_sort").asInt()); // the footer sums every page

		// (order > 2 or name like 王) and name like t_gs: the brackets keep the last condition for both
		JsonNode tree = grid(get(G).param("searchwhere", where("c.c_sort", "(x", ">", "2", "", "或", "p.name", "", "like", "王", ")", "且", "p.name", "", "like", "t_gs", "", "且")));
		assertEquals("李王", names(tree));
		assertEquals(5, tree.path("footer").get(0).path("c_c_sort").asInt());

		// Simple conditions pair a column with a value. Only 王 (男, order 2) is expected, so
		// neither the column carrying ";drop" nor the empty idcard value narrows the rows.
		String simple = "[{\"name\":\"p.sex\",\"value\":\"男\"},{\"name\":\"c.c_sort\",\"value\":\"2\"},{\"name\":\"p.name;drop\",\"value\":\"x\"},{\"name\":\"p.idcard\",\"value\":\"\"}]";
		assertEquals("王", names(grid(get(G).param("simplewhere", simple).param("searchwhere", OURS))));

		// values never reach the SQL text: a quote is only a character to look for
		assertEquals(0, grid(get(G).param("searchwhere", where("p.name", "", "like", "t_gs' or '1'='1", "", "且"))).path("total").asInt());
		// an unknown comparator falls back to "=" with the value still bound
		assertEquals("李", names(grid(get(G).param("searchwhere", where("p.name", "", "1=1 or p_name like", "t_gs李 明", "", "且")))));
		// "not like 女" removes 李, the only 女, and leaves 张 and 王.
		assertEquals("张王", names(grid(get(G).param("searchwhere", where("p.sex", "", "not like", "女", "", "且", "p.name", "", "like", "t_gs", "", "且")))));
	}

	/** setColumns stores the user's output columns; output marks them; datagrid then selects only those. */
	@Test
	public void outputColumns() throws Exception {
		// Output nodes carry a column id with its header text, width and sortable flag. The reply
		// turns ids such as "p.name" into datagrid fields such as "p_name".
		String out = "[{\"id\":\"p.name\",\"text\":\"姓名\",\"width\":100,\"sortable\":true},{\"id\":\"c.c_sort\",\"text\":\"序号\",\"width\":50,\"sortable\":false}]";
		JsonNode cols = json(post(G).param("setColumns", "").param("output_nodes_param", out)).get(0);
		assertEquals("p_name", cols.get(0).path("field").asText());
		assertEquals(50, cols.get(1).path("width").asInt());
		// Calling setColumns without nodes returns the columns already stored for this user and
		// template, and the table holds exactly one such row.
		assertEquals(cols.toString(), json(post(G).param("setColumns", "")).get(0).toString());
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from ep_bi_search where se_type='personSearch' and se_output is not null and " + MINE, Integer.class));
		// In the output tree the p.name node, the second child of the first table, is checked,
		// while the first child carries no checked key at all.
		JsonNode tree = JSON.readTree((String) page(get(G).param("output", ""), "search/setOutput").getRequest().getAttribute("treeData"));
		assertEquals("p.name", tree.get(0).path("children").get(1).path("id").asText());
		assertEquals("true", tree.get(0).path("children").get(1).path("checked").asText());
		assertTrue(tree.get(0).path("children").get(0).path("checked").isMissingNode());
		// With output columns stored, each row has only those two fields, and sorting by c_c_sort
		// puts the order-1 person first.
		JsonNode row = json(get(G).param("datagrid", "").param("searchwhere", OURS).param("sort", "c_c_sort")).path("rows").get(0);
		assertEquals(2, row.size());
		assertEquals(1, row.path("c_c_sort").asInt());
		text(get(G).param("refreshConfig", "")); // the session's config now holds the stored columns
		// Replacing c.c_sort with p.sex updates the stored row, and the next datagrid selects
		// p_sex.
		text(post(G).param("setColumns", "").param("output_nodes_param", out.replace("c.c_sort", "p.sex")));
		assertTrue(json(get(G).param("datagrid", "").param("searchwhere", OURS).param("sort", "p_name")).path("rows").get(0).has("p_sex"));
	}

	@Test
	public void exportXls() throws Exception {
		// tAll and fAll give matching comma-separated header texts and field names for the export.
		byte[] xls = run(get(G).param("exportXls", "").param("tAll", "姓名,性别").param("fAll", "p_name,p_sex").param("searchwhere", OURS)).getResponse().getContentAsByteArray();
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls));
		Sheet s = wb.getSheetAt(0);
		assertEquals("人员查询", s.getRow(0).getCell(0).getStringCellValue());
		assertEquals("姓名", s.getRow(1).getCell(0).getStringCellValue());
		// The five rows are the title, the header row and the three people.
		assertEquals(5, s.getPhysicalNumberOfRows());
		wb.close();
		File dir = new File(WEB_ROOT, "temp/generalSearch");
		// The export file is expected to be gone under temp/generalSearch once the response is
		// sent. File.delete removes only empty directories, so the two deletes leave any other
		// content in place.
		assertFalse(new File(dir, "人员查询.xls").exists());
		dir.delete();
		dir.getParentFile().delete(); // when empty
	}

	/** setGradeTable builds the condition row's inputs from the column's type and the saved values (escaped). */
	@Test
	public void gradeTableRows() throws Exception {
		// The saved lbracket holds a double quote, which must come back as &quot; inside the
		// input's value attribute.
		JsonNode sex = json(get(G).param("setGradeTable", "").param("column", "p.sex").param("param", "{\"lbracket\":\"(\\\"\",\"compare\":\"<>\",\"text\":\"女\",\"relation\":\"或\"}")).get(0);
		assertEquals("性别", sex.path("text").asText());
		assertTrue(sex.path("lbracket").asText().contains("value=\"(&quot;\""));
		assertTrue(sex.path("compare").asText().contains("<option value=\"<>\" selected>"));
		assertTrue(sex.path("compare").asText().endsWith("</option></select>"));
		// For p.sex the value cell is a select with the saved 女 preselected.
		assertTrue(sex.path("value").asText().contains("<option value=\"女\" selected>女</option>"));
		assertTrue(sex.path("relation").asText().contains("<option selected>或</option>"));
		// The value input follows the column's type: a numberspinner limited to 1..999 for
		// c.c_sort, a masked input for the birthday, an id-card script for p.idcard and a plain
		// input for the name.
		assertTrue(gradeValue("c.c_sort").matches(".*numberspinner\\(\\{min: 1,max: 999}\\).*"));
		assertTrue(gradeValue("p.birthday").contains("onfocus=\"_mask(this);\""));
		assertTrue(gradeValue("p.idcard").contains("<script>my_idcard(\""));
		assertTrue(gradeValue("p.name").startsWith("<input name=\"value\""));
	}

	/**
	 * Returns only the HTML of the value cell for the column, with "1" as the saved text.
	 */
	private String gradeValue(String column) throws Exception {
		return json(get(G).param("setGradeTable", "").param("column", column).param("param", "{\"text\":\"1\"}")).get(0).path("value").asText();
	}

	/** saveSearch adds, then updates the same name; gradeSearch lists it, getGradeTableRow reads it back, deleteSearch removes it. */
	@Test
	public void savedSearches() throws Exception {
		String w1 = where("p.name", "", "like", "t_gs", "", "且"), w2 = where("p.sex", "", "=", "男", "", "且");
		// Saving returns "true". The second save under the same name replaces the where instead of
		// adding a row, as the single p.sex row read back by id shows.
		assertEquals("true", text(post(G).param("saveSearch", "").param("searchname", "t_mine").param("searchwhere", w1)));
		text(post(G).param("saveSearch", "").param("searchname", "t_mine").param("searchwhere", w2));
		List<?> saved = (List<?>) page(get(G).param("gradeSearch", ""), "search/grade-search").getRequest().getAttribute("searchwheres");
		// queryForObject throws if more than one row has this name, so this also shows the second
		// save did not insert.
		String id = jdbc.queryForObject("select id from ep_bi_search where se_searchname='t_mine'", String.class);
		assertTrue(saved.toString(), saved.toString().contains(id));
		JsonNode rows = json(get(G).param("getGradeTableRow", "").param("id", id));
		assertEquals(1, rows.size());
		assertEquals("p.sex", rows.get(0).path("key").asText());
		assertEquals("男", rows.get(0).path("value").path("text").asText());
		// An unknown id gives an empty array, and a valid where gives an empty verifyWhere reply.
		assertEquals("[]", text(get(G).param("getGradeTableRow", "").param("id", "t_none")));
		assertEquals("", text(get(G).param("verifyWhere", "").param("_where", w1)));

		// refreshConfig switches the session to another template; the same name there is a search of its own
		jdbc.update("insert into mo_sys_template (id, te_code, te_name, te_content, te_businesstype, create_date) values ('t_gs','t_gs','t_模板',"
				+ "'<s><table name=\"ep_bi_person p\"><condition column=\"p.name\">N</condition></table></s>','generalSearch',now())");
		// Switching to template t_gs changes the code that later requests use. Saving "t_mine"
		// there creates a separate row, so the personSearch row keeps w2.
		assertEquals("t_模板", json(post(G).param("refreshConfig", "").param("code", "t_gs")).path("obj").path("name").asText());
		assertEquals("t_gs", page(get(G).param("index", ""), "search/search-index").getRequest().getAttribute("code"));
		text(post(G).param("saveSearch", "").param("searchname", "t_mine").param("searchwhere", w1));
		assertEquals(w2, jdbc.queryForObject("select se_searchwhere from ep_bi_search where id=?", String.class, id));

		jdbc.update("insert into ep_bi_search (id, se_searchname, se_userid, se_type) values ('t_other','t_other','user_zhangsan','t_gs')");
		text(post(G).param("deleteSearch", "").param("id", "t_other")); // another user's search stays
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from ep_bi_search where id='t_other'", Integer.class));
		// Deleting the user's own search removes only that row. The t_gs template's "t_mine"
		// remains, which gives the count of one.
		text(post(G).param("deleteSearch", "").param("id", id));
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from ep_bi_search where se_searchname='t_mine'", Integer.class));
	}

	/** The SQL rules: comparator fallback, bracket and column cleaning, like wrapping, connectors; whole-name de-duplication. */
	@Test
	public void sqlRules() throws Exception {
		// The first condition sits outside any table, the second table joins on its foreignkey and
		// linkcolumn, and tp_n is listed twice as a total.
		GeneralSearchConfig c = GeneralSearchUtil.init("<s><condition column=\"name\">N</condition><table name=\"a tp\"><condition column=\"tp.name\">A</condition>"
				+ "<condition column=\"tp.n\" type=\"numberspinner\">B</condition></table><table name=\"b p\" foreignkey=\"tp.id\" linkcolumn=\"p.id\">"
				+ "<condition column=\"p.name\">C</condition></table><total>tp_n2</total><total>tp_n</total><total>tp_n</total></s>");
		// Duplicates are dropped by whole name, so tp_n is not taken as part of tp_n2 and appears
		// once.
		assertEquals("tp_n2,tp_n,", c.getTotal());
		// Each column is aliased with its dot turned into an underscore, and the select is wrapped
		// as tempsearch so conditions can use the aliases.
		assertEquals("select * from (select name \"name\",tp.name \"tp_name\",tp.n \"tp_n\",p.name \"p_name\" from a tp  left join b p on tp.id=p.id ) tempsearch",
				GeneralSearchUtil.getFromSql(c, null));
		assertTrue(GeneralSearchUtil.getFromSql(c, "[]").startsWith("select * from (select name"));
		// A stored output column selects only its alias, with distinct.
		assertTrue(GeneralSearchUtil.getFromSql(c, "[{\"id\":\"p.name\"}]").startsWith("select  distinct p_name from (select name"));

		Map<String, Object> params = new HashMap<String, Object>();
		// The column loses everything after its name ("tp.n; --" becomes tp_n), the lbracket keeps
		// only brackets, the unknown "~" becomes "=", 或 becomes "or", and the value is bound under
		// a generated key.
		String sql = GeneralSearchUtil.getWhereToGeneral(c, JSONObject.fromObject("{\"column\":\"tp.n; --\",\"lbracket\":\"((x'\",\"compare\":\"~\",\"text\":\"7\",\"rbracket\":\")\",\"relation\":\"或\"}"), params);
		String key = params.keySet().iterator().next();
		assertEquals("((tp_n = :" + key + ")  or ", sql);
		assertEquals("7", params.get(key));
		params.clear();
		// For like comparators the value is wrapped in % without escaping, so "%a" is bound as
		// "%%a%". 且 becomes "and", and the key is 32 word characters.
		sql = GeneralSearchUtil.getWhereToGeneral(c, JSONObject.fromObject("{\"column\":\"tp.name\",\"lbracket\":\"\",\"compare\":\"not like\",\"text\":\"%a\",\"rbracket\":\"\",\"relation\":\"且\"}"), params);
		assertTrue(sql, sql.matches("tp_name not like :\\w{32} and "));
		assertEquals("%%a%", params.values().iterator().next());
	}
}
