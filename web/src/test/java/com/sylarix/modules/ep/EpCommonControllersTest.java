/*
 * Tests module start-up and the shared controllers: copying the module's pages into a web root,
 * the front-end API, the code dictionary tree, common lookups, file download and the export view.
 * @After removes codes, parameters and departments whose keys start with "t_". Two tests change
 * shared state themselves: the start-up test redirects ResourceUtil's system path and restores it
 * in a finally block, and commonLookups replaces the session to sign in as a user without roles.
 * save() sends one code in the bracketed form the tree grid's editor uses.
 */
package com.sylarix.modules.ep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.jeecgframework.core.util.ResourceUtil;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.sylarix.modules.ep.core.MoEpInit;
import com.sylarix.modules.ep.web.controller.EpCommonController;

/** Module start, front-end API, code dictionary, common lookups, export view. */
public class EpCommonControllersTest extends AbstractEpTest {
	private static final String CODE = "/epSysCodeController", COMMON = "/epCommonController";

	@After
	public void cleanCodes() {
		// The three LIKE patterns escape "_" so that only test data is removed.
		jdbc.update("delete from ep_sys_code where chdcode like 't\\_%'");
		jdbc.update("delete from ep_sys_parameter where paramkey like 't\\_%'");
		jdbc.update("delete from t_s_depart where id like 't\\_%'");
	}

	/** The 31 pages and scripts are copied into a fresh web root, then modules_override/ep replaces one. */
	@Test
	public void startCopiesPagesAndAppliesOverride() throws Exception {
		// A fresh temporary root, so the file count below sees only what start-up copies.
		File root = Files.createTempDirectory("t_ep_root").toFile();
		File override = new File(root, "webpage/com/sylarix/modules_override/ep/web/epApi.js");
		// Written before start-up, so the copy must let files under modules_override/ep win over
		// the module's own ones.
		FileUtils.writeStringToFile(override, "t_override", "UTF-8");
		try {
			ResourceUtil.setSysPath(root.getPath());
			// Called by hand, as Spring would on the bean, to run the copy against the redirected
			// path.
			new MoEpInit().afterPropertiesSet();
			File ep = new File(root, "webpage/com/sylarix/modules/ep");
			assertEquals(31, FileUtils.listFiles(ep, null, true).size());
			assertTrue(new File(ep, "web/dm/epBiDocumentManage-officecontrol.jsp").isFile());
			assertEquals("t_override", FileUtils.readFileToString(new File(ep, "web/epApi.js"), "UTF-8"));
		} finally {
			// Restored whether or not the asserts pass, because later tests resolve pages under
			// WEB_ROOT.
			ResourceUtil.setSysPath(WEB_ROOT);
			FileUtils.deleteQuietly(root);
		}
	}

	/** prop/{key}, dic/{id}, countrys, countrysGroupByContinent. */
	@Test
	public void frontEndApi() throws Exception {
		String api = "/api/ep/common/";
		// prop/{key} returns a single value as obj for dbType and version, and an object of values
		// for config and ui.
		assertEquals("postgresql", json(get(api + "prop/dbType")).path("obj").asText());
		assertEquals("1.0.0", json(get(api + "prop/version")).path("obj").asText());
		assertEquals("1.0.0", json(get(api + "prop/config")).path("obj").path("version").asText());
		assertEquals("logo.png", json(get(api + "prop/ui")).path("obj").path("logo").asText());
		JsonNode sex = json(get(api + "dic/sex")).path("obj");
		assertEquals("1", sex.get(0).path("id").asText());
		assertEquals("男", sex.get(0).path("text").asText());
		assertEquals("中国", json(get(api + "countrys")).path("obj").get(0).path("text").asText());
		// Countries are grouped under their continent name, with CN before JP in the list.
		JsonNode asia = json(get(api + "countrysGroupByContinent")).path("obj").path("亚洲");
		assertEquals("CN", asia.get(0).path("id").asText());
		assertEquals("JP", asia.get(1).path("id").asText());
	}

	/** Pages, the tree grid's states and order, code info, save/update of a code and its parent, delete. */
	@Test
	public void codeDictionary() throws Exception {
		page(get(CODE).param("list", ""), "epSysCode-list");
		// valide "false" is shown to the page as "否".
		assertEquals("否", page(get(CODE).param("index", "").param("valide", "false"), "epSysCode-index").getRequest().getAttribute("valide"));
		// Without an id the grid returns the root level; the first root is open and the second
		// closed.
		JsonNode roots = json(get(CODE).param("sysCodeTreeGrid", ""));
		assertEquals("000", roots.get(0).path("chdCode").asText());
		assertEquals("open", roots.get(0).path("state").asText());
		assertEquals("closed", roots.get(1).path("state").asText());

		// t_c2 is saved before t_c1 so that the child order below comes from sort and not from
		// insertion.
		save("000", "t_p", "是", "5");
		save("t_p", "t_c2", "是", "2");
		save("t_p", "t_c1", "是", "1");
		JsonNode kids = json(get(CODE).param("sysCodeTreeGrid", "").param("id", "t_p"));
		assertEquals("t_c1", kids.get(0).path("chdCode").asText());
		// A leaf has isLeaf "1" and a null state, unlike the open or closed states of the roots.
		assertEquals("1", kids.get(0).path("isLeaf").asText());
		assertTrue(kids.get(0).path("state").isNull());
		// Adding t_c3 under t_c1 turns t_c1 into a parent.
		save("t_c1", "t_c3", "是", "1");
		save("t_p", "t_c1", "是", "1"); // editing a parent keeps it a parent
		assertEquals("closed", json(get(CODE).param("sysCodeTreeGrid", "").param("id", "t_p")).get(0).path("state").asText());

		// Setting t_p to "否" leaves none of its children valid, so the flag reaches the children
		// too.
		save("000", "t_p", "否", "5");
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from ep_sys_code where fthcode='t_p' and valide", Integer.class));
		JsonNode info = json(get(CODE).param("getEpSysCodeInfo", "").param("chdCode", "t_p")).path("attributes");
		// type is "1" for a known code, with the code itself in attributes, and "0" for an unknown
		// one.
		assertEquals("1", info.path("type").asText());
		assertEquals("t_p名", info.path("code").path("chdCname").asText());
		assertEquals("0", json(get(CODE).param("getEpSysCodeInfo", "").param("chdCode", "t_none")).path("attributes").path("type").asText());

		assertTrue(json(get(CODE).param("delChdCode", "").param("chdCode", "t_p")).path("success").asBoolean());
		// Of the four t_ codes saved, only one is left, so deleting t_p removes more than that one
		// row.
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from ep_sys_code where chdcode like 't\\_%'", Integer.class));
	}

	/**
	 * sort goes as text; a code saved again under the same chdCode is updated, as the re-save of
	 * t_c1 shows.
	 */
	private void save(String fth, String chd, String valide, String sort) throws Exception {
		text(get(CODE).param("saveOrUpdateCode", "").param("data[fthCode]", fth).param("data[chdCode]", chd)
				.param("data[chdCname]", chd + "名").param("data[valide]", valide).param("data[sort]", sort));
	}

	/** Child codes, department names, sys config, organisation tree by role, users of a department, pages. */
	@Test
	public void commonLookups() throws Exception {
		// topLine "true" puts a placeholder row before the children of code 100.
		JsonNode sex = json(get(COMMON).param("getChdsByFthCode", "").param("fthCode", "100").param("topLine", "true"));
		assertEquals("---请选择---", sex.get(0).path("text").asText());
		assertEquals("100001", sex.get(1).path("id").asText());
		assertEquals("请先初始化业务编码[t_none]", json(get(COMMON).param("getChdsByFthCode", "").param("fthCode", "t_none")).get(0).path("text").asText());
		// Without fthCode the message shows the missing code as "null".
		assertEquals("请先初始化业务编码[null]", json(get(COMMON).param("getChdsByFthCode", "")).get(0).path("text").asText());
		// type 1 gives 130053 first, type 2 gives 130054 first, type 3 gives at least two
		// departments.
		assertEquals("130053", json(get(COMMON).param("getDeptName", "").param("type", "1")).get(0).path("id").asText());
		assertEquals("130054", json(get(COMMON).param("getDeptName", "").param("type", "2")).get(0).path("id").asText());
		assertTrue(json(get(COMMON).param("getDeptName", "").param("type", "3")).size() >= 2);
		assertEquals("Sylarix", json(get(COMMON).param("getSysConfig", "")).path("sysconfig-systemName").path("chdSysCode").asText());
		// By default entries carry chdSysCode; with type epSysParameter they carry value instead.
		assertEquals("Sylarix", json(get(COMMON).param("getSysConfig", "").param("type", "epSysParameter")).path("sysconfig-systemName").path("value").asText());

		// admin holds the role that lifts the filter: the whole tree, ordered by description, numbers first
		jdbc.update("insert into t_s_depart (id, departname, description, parentdepartid, pids) values ('t_d','t_部','x','130053','130053,t_d')");
		JsonNode all = json(get(COMMON).param("getOrgTree", "").param("optionsCode", "default"));
		assertEquals("130053", all.get(0).path("id").asText());
		assertEquals("130054", all.get(1).path("id").asText());
		assertEquals("t_d", all.get(2).path("id").asText());
		// Department 130054 lists one user, 130053 none.
		assertEquals("user_zhangsan", json(get(COMMON).param("getUsersByDepartId", "").param("departId", "130054")).path("rows").get(0).path("id").asText());
		assertEquals(0, json(get(COMMON).param("getUsersByDepartId", "").param("departId", "130053")).path("total").asInt());
		assertEquals("t_tree", page(get(COMMON).param("orgChoose", "").param("treeUrl", "t_tree"), "orgChoose").getRequest().getAttribute("treeUrl"));
		page(get(COMMON).param("departAndUserPage", ""), "personChoose");

		// the options group's filter, id and where ({..} quoted) apply to everybody without a lifting role
		jdbc.update("insert into ep_sys_parameter (paramkey, keys_, value_, parentkey, valide, sort) values ('t_org','ep.config.org.t_opt','',null,true,1),"
				+ "('t_org_f','ep.config.org.t_opt.filter','true','t_org',true,1),('t_org_i','ep.config.org.t_opt.id','130053','t_org',true,2),"
				+ "('t_org_w','ep.config.org.t_opt.where',' and departname={综合部}','t_org',true,3)");
		JsonNode opt = json(get(COMMON).param("getOrgTree", "").param("optionsCode", "t_opt"));
		assertEquals(1, opt.size());
		assertEquals("130054", opt.get(0).path("id").asText());

		// zhangsan has no role: the tree is filtered to his department and below
		session = new MockHttpSession();
		text(get("/loginController.do").param("login", "").param("userName", "zhangsan"));
		JsonNode own = json(get(COMMON).param("getOrgTree", "").param("optionsCode", "default"));
		// No node of the second user's tree may be 130053, which sits above that user's
		// department.
		for (JsonNode d : own) {
			assertTrue(d.toString(), !"130053".equals(d.path("id").asText()));
		}
		assertEquals("130054", own.get(0).path("id").asText());
	}

	/** A download's file name is sent URL-encoded. */
	@Test
	public void downloadEncodesTheFileName() throws Exception {
		// A non-ASCII name makes the header show the UTF-8 percent-encoding of the name.
		File f = new File(Files.createTempDirectory("t_dl").toFile(), "t_报告.txt");
		FileUtils.writeStringToFile(f, "r", "UTF-8");
		MockHttpServletResponse res = new MockHttpServletResponse();
		// The controller method is called directly on the bean, with a bare response, without
		// MockMvc.
		wac.getBean("epCommonController", EpCommonController.class).outPrintFile(res, f.getPath());
		// Removed before the asserts because the response content is already held in memory.
		FileUtils.deleteQuietly(f.getParentFile());
		// The expected header, three spaces included, must match exactly.
		assertEquals("attachment;   filename=t_%E6%8A%A5%E5%91%8A.txt", res.getHeader("Content-Disposition"));
		assertEquals("r", res.getContentAsString());
	}

	/** The export view writes WEB-INF/view/export.jsp as it is. */
	@Test
	public void exportViewRendersPageAsItIs() throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		// The view is rendered with no model and a plain request.
		wac.getBean("epExportView", View.class).render(null, new MockHttpServletRequest(), res);
		assertArrayEquals(Files.readAllBytes(new File(WEB_ROOT, "WEB-INF/view/export.jsp").toPath()), res.getContentAsByteArray());
	}
}
