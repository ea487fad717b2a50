package com.sylarix.modules.ep;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.sylarix.test.AbstractWebTest;

public class ScratchProbeTest extends AbstractWebTest {
	void p(MockHttpServletRequestBuilder b) {
		try {
			MvcResult r = mvc.perform(req(b)).andReturn();
			String s = r.getResponse().getContentAsString();
			System.out.println("PROBE " + r.getRequest().getRequestURI() + "?" + r.getRequest().getQueryString() + " " + r.getRequest().getParameterMap().keySet() + " -> " + r.getResponse().getStatus() + " fwd=" + r.getResponse().getForwardedUrl() + " redir=" + r.getResponse().getRedirectedUrl() + " view=" + (r.getModelAndView()==null?null:r.getModelAndView().getViewName()) + " ex=" + r.getResolvedException() + " body=" + (s.length() > 600 ? s.substring(0, 600) : s));
		} catch (Exception e) {
			System.out.println("PROBE EXC " + e);
			e.printStackTrace(System.out);
		}
	}

	@org.springframework.beans.factory.annotation.Autowired org.springframework.jdbc.core.JdbcTemplate jdbc;
	@Test
	public void probe3() throws Exception {
		java.io.File tmp = new java.io.File(WEB_ROOT + "temp/t_up.doc");
		tmp.getParentFile().mkdirs();
		org.apache.commons.io.FileUtils.writeStringToFile(tmp, "hello");
		p(post("/epBiDocumentManageController").param("doSave", "").param("name", "t_doc").param("documentPath", "template").param("documentName", "t_doc.doc").param("filePathStr", "temp/t_up.doc,t_up.doc,5"));
		System.out.println("PROBE tmp exists " + tmp.exists());
		System.out.println("PROBE rows " + jdbc.queryForList("select * from ep_bi_documentmanage"));
		String id = jdbc.queryForObject("select id from ep_bi_documentmanage where name='t_doc'", String.class);
		p(post("/epBiDocumentManageController").param("doSave", "").param("name", "t_doc").param("documentPath", "template").param("documentName", "t_doc.doc"));
		p(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload("/epBiDocumentManageController").file(new org.springframework.mock.web.MockMultipartFile("upLoadFile", "x.doc", "application/msword", "content2".getBytes())).param("saveFile", "").param("id", id).param("documentPath", "template").param("documentName", "t_doc.doc"));
		p(get("/epBiDocumentManageController").param("loadFile", "").param("id", id));
		p(get("/epBiDocumentManageController").param("goUpdate", "").param("id", id));
		p(get("/epBiDocumentManageController").param("del", "").param("id", id));
		System.out.println("PROBE rows " + jdbc.queryForList("select * from ep_bi_documentmanage"));
	}
	@Test
	public void probe2() throws Exception {
		jdbc.update("delete from ep_bi_person where id like 't_%'");
		jdbc.update("insert into ep_bi_person (id, personid, name, sex, birthplace, birthday) values ('t_p1','T1','t_张 伟','男','中国', date '1990-01-02'), ('t_p2','T2','t_李 明','女','法国', null), ('t_p3','T3','t_王 华','男','日本', null)");
		String tree = "[{\"column\":\"c.c_sort\",\"lbracket\":\"(\",\"compare\":\">\",\"text\":\"1\",\"rbracket\":\"\",\"relation\":\"或\"},{\"column\":\"p.name\",\"lbracket\":\"\",\"compare\":\"like\",\"text\":\"t_\",\"rbracket\":\")\",\"relation\":\"且\"}]";
		p(get("/generalSearchController").param("datagrid", "").param("searchwhere", tree));
		String tree2 = "[{\"column\":\"p.name\",\"lbracket\":\"(\",\"compare\":\"like\",\"text\":\"t_\",\"rbracket\":\")\",\"relation\":\"且\"}]";
		p(get("/generalSearchController").param("datagrid", "").param("searchwhere", tree2));
		p(get("/generalSearchController").param("datagrid", "").param("simplewhere", "[{\"name\":\"p.sex\",\"value\":\"男\"}]").param("searchwhere", tree2));
		p(get("/generalSearchController").param("datagrid", "").param("simplewhere", "[{\"name\":\"c.c_sort\",\"value\":\"1\"}]"));
		p(get("/generalSearchController").param("exportXls", "").param("tAll", "姓名,性别").param("fAll", "p_name,p_sex").param("searchwhere", tree2).header("User-Agent", "Mozilla/5.0"));
		p(get("/epBiSearchController").param("exportXls", "").header("User-Agent", "Mozilla/5.0"));
		p(get("/epBiSearchController").param("exportXlsByT", "").header("User-Agent", "Mozilla/5.0"));
		jdbc.update("delete from ep_bi_person where id like 't_%'");
	}
	@Test
	public void probe0() throws Exception {
		p(get("/api/ep/common/prop/dbType"));
		p(get("/api/ep/common/prop/version"));
		p(get("/api/ep/common/prop/config"));
		p(get("/api/ep/common/prop/ui"));
		p(get("/api/ep/common/dic/sex"));
		p(get("/api/ep/common/countrys"));
		p(get("/api/ep/common/countrysGroupByContinent"));
		p(get("/epSysCodeController").param("list", ""));
		p(get("/epSysCodeController").param("index", "").param("valide", "false"));
		p(get("/epSysCodeController").param("sysCodeTreeGrid", ""));
		p(get("/epSysCodeController").param("sysCodeTreeGrid", "").param("id", "100"));
		p(get("/epSysCodeController").param("getEpSysCodeInfo", "").param("chdCode", "100001"));
		p(get("/epCommonController").param("getChdsByFthCode", "").param("fthCode", "100").param("topLine", "true"));
		p(get("/epCommonController").param("getChdsByFthCode", "").param("fthCode", "t_none"));
		p(get("/epCommonController").param("getDeptName", "").param("type", "1"));
		p(get("/epCommonController").param("getDeptName", "").param("type", "2"));
		p(get("/epCommonController").param("getDeptName", "").param("type", "3"));
		p(get("/epCommonController").param("getSysConfig", "").param("type", ""));
		p(get("/epCommonController").param("getSysConfig", "").param("type", "epSysParameter"));
		p(get("/epCommonController").param("getOrgTree", "").param("optionsCode", "default"));
		p(get("/epCommonController").param("getUsersByDepartId", "").param("departId", "130054"));
		p(get("/epCommonController").param("orgChoose", ""));
		p(get("/epCommonController").param("departAndUserPage", ""));
		p(get("/epBiPersonController").param("index", ""));
		p(get("/epBiPersonController").param("goAdd", ""));
		p(get("/epBiPersonController").param("goUpdate", ""));
		p(get("/epBiPersonController").param("datagrid", "").param("name", "张"));
		p(get("/epBiPersonController").param("getPinyinByAjax", "").param("word", "单曾"));
		p(get("/epBiPersonController").param("getPinyin", "").param("word", "单曾"));
		p(get("/epBiPersonController").param("getTelecode", "").param("word", "单曾"));
		p(get("/epBiPersonController").param("getEpBiPersonByIdcard", "").param("idcard", "x"));
		p(get("/epBiDocumentManageController").param("list", ""));
		p(get("/epBiDocumentManageController").param("datagrid", ""));
		p(get("/epBiDocumentManageController").param("goAdd", ""));
		p(get("/epBiDocumentManageController").param("goUpdate", ""));
		p(get("/epBiDocumentManageController").param("officecontrol", ""));
		p(get("/epBiSearchController").param("epBiSearch", ""));
		p(get("/epBiSearchController").param("goAdd", ""));
		p(get("/epBiSearchController").param("goUpdate", ""));
		p(get("/epBiSearchController").param("upload", ""));
		p(get("/epBiSearchController").param("datagrid", ""));
		p(get("/epBiSearchController").param("exportXls", ""));
		p(get("/epBiSearchController").param("exportXlsByT", ""));
		p(get("/generalSearchController").param("index", ""));
		p(get("/generalSearchController").param("output", ""));
		p(get("/generalSearchController").param("gradeSearch", ""));
		p(get("/generalSearchController").param("refreshConfig", ""));
		p(get("/generalSearchController").param("getConfigList", ""));
		p(get("/generalSearchController").param("setColumns", ""));
		p(get("/generalSearchController").param("datagrid", ""));
		p(get("/generalSearchController").param("setGradeTable", "").param("column", "p.sex").param("param", "{\"lbracket\":\"(\",\"compare\":\"like\",\"text\":\"男\",\"relation\":\"或\"}"));
		p(get("/generalSearchController").param("getGradeTableRow", "").param("id", "none"));
		p(get("/generalSearchController").param("verifyWhere", "").param("_where", "x"));
	}
}
