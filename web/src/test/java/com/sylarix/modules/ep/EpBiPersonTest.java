/*
 * Tests the person controller through MockMvc. Before each test a "personId" numbering rule is
 * created through the sequence controller; after each test it is removed, along with every person
 * whose number or name starts with "t_". addFindUpdateDelete follows one person through numbering,
 * name joining, lookups by several fields, pages, update and delete. pinyinAndTeleCodes checks how
 * readings and telegraph codes are combined per character. person() adds the identity fields that
 * the add request and the matching lookups share.
 */
package com.sylarix.modules.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.JsonNode;
import com.sylarix.modules.ep.web.entity.EpBiPersonEntity;

/** People (person number from the "personId" sequence) and pinyin / tele codes. */
public class EpBiPersonTest extends AbstractEpTest {
	private static final String P = "/epBiPersonController";

	/** The "personId" rule, made through the sequence controller: prefix t_P, counter padded to 5 digits. */
	@Before
	public void addSequenceRule() throws Exception {
		// Being made fresh before each test, the rule's counter starts at one, which is why the
		// first add is numbered t_P00001.
		text(post("/moSySeqController").param("doAdd", "").param("nameEn", "personId").param("name", "t_人员编号")
				.param("type", "3").param("content", "0").param("acflag", "0").param("acnum", "5").param("prefix", "t_P"));
	}

	@After
	public void removeRuleAndPeople() throws Exception {
		// The rule is deleted by its nameEn, "personId", as its id.
		text(post("/moSySeqController").param("doDel", "").param("id", "personId"));
		// Escaped underscores keep LIKE from treating "_" as a wildcard.
		jdbc.update("delete from ep_bi_person where personid like 't\\_%' or name like 't\\_%'");
	}

	/**
	 * Used on the add and on the five- and four-item lookups, so those lookups send the same
	 * idcard, sex, birthday and birth place as the stored person.
	 */
	private MockHttpServletRequestBuilder person(MockHttpServletRequestBuilder b) {
		return b.param("idcard", "t_110101199001020011").param("sex", "男").param("birthday", "1990-01-02").param("birthPlace", "中国");
	}

	/** doAdd numbers the person from the sequence and joins the name parts; lookups, datagrid, update, delete, pages. */
	@Test
	public void addFindUpdateDelete() throws Exception {
		// The parts are joined with one space: xing "t_张" and ming "伟" give "t_张 伟", and xPinYin
		// and mPinYin give "t_zhang wei".
		JsonNode added = json(person(post(P).param("doAdd", "").param("xing", "t_张").param("ming", "伟").param("xPinYin", "t_zhang").param("mPinYin", "wei")));
		assertTrue(added.path("success").asBoolean());
		Map<String, Object> row = jdbc.queryForMap("select * from ep_bi_person where personid='t_P00001'");
		assertEquals("t_张 伟", row.get("name"));
		assertEquals("t_zhang wei", row.get("pinyin"));
		String id = (String) row.get("id");

		// The name filter is padded with spaces and gives only the surname, yet finds the person,
		// so it is trimmed and matched partially.
		JsonNode grid = json(get(P).param("datagrid", "").param("name", " t_张 "));
		assertEquals(1, grid.path("total").asInt());
		assertEquals("t_P00001", grid.path("rows").get(0).path("personId").asText());
		// Birthday comes back as the yyyy-MM-dd text it was sent in.
		assertEquals("1990-01-02", json(person(get(P).param("getEpBiPersonByFiveItems", "").param("name", "t_张 伟"))).path("obj").get(0).path("birthday").asText());
		assertEquals(1, json(person(get(P).param("getEpBiPersonByFourItems", "").param("name", "t_张 伟"))).path("obj").size());
		// Only the name differs from the stored person, so the four-item lookup requires the name
		// to match.
		assertEquals(0, json(person(get(P).param("getEpBiPersonByFourItems", "").param("name", "t_李 明"))).path("obj").size());
		JsonNode byCard = json(get(P).param("getEpBiPersonByIdcard", "").param("idcard", "t_110101199001020011"));
		assertEquals("t_张 伟", byCard.path("obj").get(0).path("name").asText());
		// The idcard lookup also returns the signed-in user's department, 130053 for admin.
		assertEquals("130053", byCard.path("attributes").path("loginUserDepartId").asText());

		page(get(P).param("index", ""), "epBiPerson-index");
		page(get(P).param("goAdd", ""), "epBiPerson-add");
		// goUpdate loads the stored person into the request attribute "p".
		EpBiPersonEntity p = (EpBiPersonEntity) page(get(P).param("goUpdate", "").param("id", id), "epBiPerson-update").getRequest().getAttribute("p");
		assertEquals("t_P00001", p.getPersonId());

		// Only nation is sent; the read below shows the joined name is kept.
		json(post(P).param("doUpdate", "").param("id", id).param("nation", "汉"));
		row = jdbc.queryForMap("select * from ep_bi_person where id=?", id);
		assertEquals("汉", row.get("nation"));
		assertEquals("t_张 伟", row.get("name"));

		// doAdd2 takes the whole name in one field and answers with its own message.
		assertEquals("人员信息添加成功", json(post(P).param("doAdd2", "").param("name", "t_doAdd2")).path("msg").asText());
		assertEquals("人员信息删除成功", json(post(P).param("doDel", "").param("id", id)).path("msg").asText());
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from ep_bi_person where name like 't\\_%'", Integer.class));
	}

	/** Every reading of every character combined, in character order; tele codes alike; unknown characters skipped. */
	@Test
	public void pinyinAndTeleCodes() throws Exception {
		// 单 has readings shan and dan, 曾 has zeng and ceng; the four combinations are listed with
		// the first character's reading changing fastest, each followed by a comma and the two
		// characters' telegraph codes, the entries joined by ";".
		assertEquals("shan zeng,0830 2582;dan zeng,0830 2582;shan ceng,0830 2582;dan ceng,0830 2582",
				json(get(P).param("getPinyinByAjax", "").param("word", "单曾")).path("attributes").path("pinyin").asText());
		// "x" has no reading and is skipped, leaving one entry whose id is "zhang wei".
		JsonNode py = json(get(P).param("getPinyin", "").param("word", "张x伟")).path("obj");
		assertEquals(1, py.size());
		assertEquals("zhang wei", py.get(0).path("id").asText());
		// Codes are given per character and joined by a space, like the readings.
		assertEquals("1728 0251", json(get(P).param("getTelecode", "").param("word", "张伟")).path("obj").get(0).path("text").asText());
		// asText("-") would give "-" for a missing or null node, so this proves the attribute is
		// present and empty when no word is sent.
		assertEquals("", json(get(P).param("getPinyinByAjax", "")).path("attributes").path("pinyin").asText("-"));
	}
}
