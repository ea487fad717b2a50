/*
 * Drives the document-template controller end to end through MockMvc, choosing each action by a
 * flag parameter such as doSave, saveFile, loadFile or del. Before each test a small upload is
 * written under the web root, and the path where a saved document must land is worked out. The
 * tests then check the database row, the datagrid JSON, forwarded pages and the file on disk.
 * After each test every row named "t_…" is deleted, the delFile parameter is set back to true and
 * both files are removed, because the database and disk outlive the test. saveNew is the one add
 * request both tests build on.
 */
package com.sylarix.modules.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import com.fasterxml.jackson.databind.JsonNode;
import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.ep.web.entity.EpBiDocumentManageEntity;

/** Document templates under <ep.config.rootPath>/<ep.config.dm.rootPath>/<documentPath>/<documentName>. */
public class EpBiDocumentManageTest extends AbstractEpTest {
	private static final String DM = "/epBiDocumentManageController";
	/**
	 * temp is the upload the add request points at; doc is where the saved template is expected to
	 * end up.
	 */
	private File temp, doc;

	@Before
	public void files() throws Exception {
		// saveNew names this file by its web-root-relative path "temp/t_up.doc" in filePathStr.
		temp = new File(WEB_ROOT, "temp/t_up.doc");
		FileUtils.writeStringToFile(temp, "v1", "UTF-8");
		// Following the layout in the class comment, dm is the document root here and template is
		// the documentPath that saveNew sends.
		doc = new File(PropertiesUtil.getValue("ep.config.rootPath"), "dm/template/t_doc.doc");
	}

	@After
	public void clean() {
		// The backslash escapes the underscore, which LIKE otherwise reads as any one character,
		// so only names really starting with "t_" go.
		jdbc.update("delete from ep_bi_documentmanage where name like 't\\_%'");
		// deleteKeepsFileWhenDelFileIsOff switches this parameter off in the database, so it is
		// restored whatever the test's outcome.
		jdbc.update("update ep_sys_parameter set value_='true' where keys_='ep.config.dm.delFile'");
		FileUtils.deleteQuietly(temp);
		// File.delete does nothing on a non-empty directory, so the temp folder goes only if
		// nothing else is in it.
		temp.getParentFile().delete(); // when empty
		FileUtils.deleteQuietly(doc);
	}

	/**
	 * filePathStr is comma separated: the temporary path, the upload's own name, then a third
	 * field; the save moves the file found at the first.
	 */
	private JsonNode saveNew() throws Exception {
		return json(post(DM).param("doSave", "").param("name", "t_doc").param("documentPath", "template")
				.param("documentName", "t_doc.doc").param("filePathStr", "temp/t_up.doc,t_up.doc,2"));
	}

	@Test
	public void saveUploadLoadDelete() throws Exception {
		page(get(DM).param("list", ""), "dm/epBiDocumentManage-list");
		page(get(DM).param("officecontrol", ""), "dm/epBiDocumentManage-officecontrol");
		// goAdd puts a blank entity under the request attribute "dm"; its defaults are checked
		// below.
		EpBiDocumentManageEntity blank = (EpBiDocumentManageEntity) page(get(DM).param("goAdd", ""), "dm/epBiDocumentManage-add").getRequest().getAttribute("dm");
		assertEquals("template", blank.getDocumentPath());
		assertEquals("新建文档.doc", blank.getDocumentName());

		// new: the temporary file moves into the document folder
		assertTrue(saveNew().path("success").asBoolean());
		// The content written in files() arrives unchanged, and the next line shows it was moved,
		// not copied.
		assertEquals("v1", FileUtils.readFileToString(doc, "UTF-8"));
		assertFalse(temp.exists());
		// Type, user and department below were not sent in the request, so the controller fills
		// them from the signed-in admin.
		Map<String, Object> row = jdbc.queryForMap("select * from ep_bi_documentmanage where name='t_doc'");
		assertEquals("1", row.get("dm_type"));
		assertEquals("user_admin", row.get("dm_userid"));
		assertEquals("130053", row.get("dm_orgid"));
		String id = (String) row.get("id");
		// The same name again is refused with the duplicate-name message instead of adding a
		// second document.
		assertEquals("文档名称重复，请改名", saveNew().path("msg").asText());

		// update keeps the fields not sent
		json(post(DM).param("doSave", "").param("id", id).param("name", "t_doc2"));
		// The filter "t_doc" still finds the renamed "t_doc2", so the name filter is not an exact
		// match.
		JsonNode grid = json(get(DM).param("datagrid", "").param("name", "t_doc"));
		assertEquals(1, grid.path("total").asInt());
		assertEquals("t_doc2", grid.path("rows").get(0).path("name").asText());
		assertEquals("t_doc.doc", grid.path("rows").get(0).path("documentName").asText());
		assertEquals("管理员", grid.path("rows").get(0).path("realname").asText());
		// fileExists is Boolean.TRUE because the template saved above is on disk.
		assertEquals(Boolean.TRUE, page(get(DM).param("goUpdate", "").param("id", id), "dm/epBiDocumentManage-update").getRequest().getAttribute("fileExists"));
		// a path out of the document root is refused on update and on add; a failed save says so
		assertEquals("文档路径无效", json(post(DM).param("doSave", "").param("id", id).param("documentPath", "../../t_out")).path("msg").asText());
		assertEquals("文档路径无效", json(post(DM).param("doSave", "").param("name", "t_out").param("documentPath", "../../t_out").param("documentName", "t.doc")).path("msg").asText());
		// A 101-character name makes the save fail, and the failure comes back as success false in
		// the JSON.
		assertFalse(json(post(DM).param("doSave", "").param("id", id).param("name", StringUtils.repeat("t", 101))).path("success").asBoolean());

		// saveFile writes the edited content, loadFile sends it back
		assertEquals("success", text(fileUpload(DM).file(new MockMultipartFile("upLoadFile", "x.doc", null, "v2".getBytes()))
				.param("saveFile", "").param("id", id).param("documentPath", "template").param("documentName", "t_doc.doc")));
		// The part must be named upLoadFile; its own name x.doc plays no part, the file written is
		// documentPath plus documentName.
		assertEquals("v2", FileUtils.readFileToString(doc, "UTF-8"));
		// An empty documentName gives the plain text "error", and the earlier content v2 is not
		// replaced.
		assertEquals("error", text(fileUpload(DM).file(new MockMultipartFile("upLoadFile", "x.doc", null, "v3".getBytes()))
				.param("saveFile", "").param("id", id).param("documentPath", "template").param("documentName", "")));
		// loadFile needs only the id; it sends the stored file back with its stored name in
		// Content-Disposition.
		MockHttpServletResponse res = run(get(DM).param("loadFile", "").param("id", id)).getResponse();
		assertEquals("v2", res.getContentAsString());
		assertTrue(res.getHeader("Content-Disposition").endsWith("filename=t_doc.doc"));

		// del removes the row and, with ep.config.dm.delFile true, the file
		assertTrue(json(post(DM).param("del", "").param("id", id)).path("success").asBoolean());
		// With delFile still true from clean(), deleting the row removes the document file too.
		assertFalse(doc.exists());
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from ep_bi_documentmanage where id=?", Integer.class, id));
	}

	@Test
	public void deleteKeepsFileWhenDelFileIsOff() throws Exception {
		// Same add as the first test, so doc is the file left behind or removed.
		saveNew();
		// Switched off directly in the database; clean() puts it back to true.
		jdbc.update("update ep_sys_parameter set value_='false' where keys_='ep.config.dm.delFile'");
		json(post(DM).param("del", "").param("id", jdbc.queryForObject("select id from ep_bi_documentmanage where name='t_doc'", String.class)));
		assertTrue(doc.exists());
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from ep_bi_documentmanage where name='t_doc'", Integer.class));
	}
}
