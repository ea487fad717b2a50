/*
 * Tests the saved-search controller through MockMvc: list, add and upload pages, the datagrid with
 * sorting, paging and a wildcard filter, add, update and delete, and Excel export and import.
 * Every row a test makes has se_type "t_type", so the @After delete and count() both work on
 * exactly the test's rows. idOf reads an id straight from the table by search name.
 * exportThenImport reads the export with POI and feeds the same bytes back to importExcel.
 */
package com.sylarix.modules.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.fasterxml.jackson.databind.JsonNode;
import com.sylarix.modules.ep.web.entity.EpBiSearchEntity;

/** Saved searches - pages, datagrid by entity fields, add/update/delete, Excel export and import. */
public class EpBiSearchTest extends AbstractEpTest {
	private static final String S = "/epBiSearchController";

	@After
	public void clean() {
		jdbc.update("delete from ep_bi_search where se_type='t_type'");
	}

	/**
	 * queryForObject throws unless exactly one row matches, so each test keeps its search names
	 * unique.
	 */
	private String idOf(String name) {
		return jdbc.queryForObject("select id from ep_bi_search where se_searchname=?", String.class, name);
	}

	private int count() {
		return jdbc.queryForObject("select count(*) from ep_bi_search where se_type='t_type'", Integer.class);
	}

	@Test
	public void pagesGridAddUpdateDelete() throws Exception {
		page(get(S).param("epBiSearch", ""), "epBiSearchList");
		page(get(S).param("goAdd", ""), "epBiSearch-add");
		// The upload page is the shared common one; the controller name handed to it says which
		// controller receives the file.
		assertEquals("epBiSearchController", page(get(S).param("upload", ""), "common/upload/pub_excel_upload").getRequest().getAttribute("controller_name"));
		// Added out of order, so the sort and paging checks below cannot pass by insertion order.
		for (String n : new String[] { "t_b", "t_a", "t_c" }) {
			json(post(S).param("doAdd", "").param("seSearchname", n).param("seType", "t_type").param("seUserid", "user_admin"));
		}
		// rows=2 is the page size: total still counts all 3, the page holds 2, and sorting by name
		// descending puts t_c first.
		JsonNode grid = json(get(S).param("datagrid", "").param("seType", "t_type").param("sort", "seSearchname").param("order", "desc").param("rows", "2"));
		assertEquals(3, grid.path("total").asInt());
		assertEquals("t_c", grid.path("rows").get(0).path("seSearchname").asText());
		assertEquals(2, grid.path("rows").size());
		// "*a" acts as a wildcard pattern and matches only t_a among the three.
		assertEquals(1, json(get(S).param("datagrid", "").param("seType", "t_type").param("seSearchname", "*a")).path("total").asInt());

		String a = idOf("t_a");
		// Only the status is sent; the query below checks it changed and the name stayed t_a.
		json(post(S).param("doUpdate", "").param("id", a).param("seStatus", "1"));
		assertEquals("1", jdbc.queryForObject("select se_status from ep_bi_search where id=? and se_searchname='t_a'", String.class, a));
		// goUpdate hands the entity to the page as epBiSearchPage.
		EpBiSearchEntity e = (EpBiSearchEntity) page(get(S).param("goUpdate", "").param("id", a), "epBiSearch-update").getRequest().getAttribute("epBiSearchPage");
		assertEquals("t_a", e.getSeSearchname());

		json(post(S).param("doDel", "").param("id", a));
		assertEquals(2, count());
		// doBatchDel takes the ids comma separated in one parameter.
		json(post(S).param("doBatchDel", "").param("ids", idOf("t_b") + "," + idOf("t_c")));
		assertEquals(0, count());
	}

	/** The exported workbook (title, export person, header, rows) reads back in through importExcel as new rows. */
	@Test
	public void exportThenImport() throws Exception {
		json(post(S).param("doAdd", "").param("seSearchname", "t_x").param("seSearchwhere", "[]").param("seType", "t_type"));
		byte[] xls = run(get(S).param("exportXls", "").param("seType", "t_type").header("User-Agent", "Mozilla/5.0")).getResponse().getContentAsByteArray();
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls));
		StringBuilder cells = new StringBuilder();
		// Every cell of every row is appended with a "|" after it, so an empty cell shows as "||"
		// in the assertion below.
		for (Row r : wb.getSheetAt(0)) {
			for (Cell c : r) {
				cells.append(c.toString()).append('|');
			}
		}
		wb.close();
		String all = cells.toString();
		// The sheet starts with the title cell, names the exporting user, has the header, and the
		// data row has an empty cell between the where text "[]" and the type.
		assertTrue(all, all.startsWith("通用查询列表|") && all.contains("|导出人:管理员|") && all.contains("|检索名称|") && all.contains("|t_x|[]||t_type|"));

		// The exported bytes are uploaded as part "file"; the import adds rows rather than
		// matching existing ones, so t_type now counts 2.
		JsonNode r = json(fileUpload(S).file(new MockMultipartFile("file", "t.xls", null, xls)).param("importExcel", ""));
		assertEquals("文件导入成功！", r.path("msg").asText());
		assertEquals(2, count());
	}

	/** exportXlsByT fills the shipped template (web root file "Excel模板地址"). */
	@Test
	public void exportByTemplate() throws Exception {
		byte[] x = run(get(S).param("exportXlsByT", "").header("User-Agent", "Mozilla/5.0")).getResponse().getContentAsByteArray();
		// WorkbookFactory detects the file format itself, unlike the HSSFWorkbook used for the
		// plain export.
		org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new ByteArrayInputStream(x));
		assertEquals("查询名称", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
		wb.close();
	}
}
