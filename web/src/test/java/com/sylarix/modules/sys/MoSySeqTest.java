/*
 * Covers the sequence-rule controller and AppCommonService.nextSeq, checking results both through
 * the JSON replies and directly in Redis. A rule lives in several Redis structures keyed by its
 * English name: its JSON in SEQ_LIST, its counter in SEQ_CONTENT_LIST, its id in SEQ_ID_LIST and
 * any pre-generated numbers in a per-rule cache list. Rules are created either through the add
 * form or written straight into Redis with a chosen counter and last-use time, which is how the
 * period resets are set up. Every rule name starts with t_mss_, so cleanup finds and removes only
 * these rules from Redis and ep_sys_seq.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.google.gson.Gson;
import com.sylarix.app.common.service.AppCommonService;
import com.sylarix.app.web.system.entity.sys.EpSysSeqEntity;
import com.sylarix.modules.sys.core.MoSySeqConstants;
import com.sylarix.modules.sys.util.MoSySeqUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import redis.clients.jedis.Jedis;

/** Sequence rules in Redis, their cache, the sync to the database and nextSeq. */
public class MoSySeqTest extends SysWebTest {
	private static final String C = "/moSySeqController.do";
	@Autowired
	@Qualifier("appCommonService")
	private AppCommonService appCommonService;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	/**
	 * One pooled connection, held for the whole test and returned in cleanUp.
	 */
	private Jedis jedis;

	@Before
	public void redis() {
		jedis = MoSySeqUtil.getJedis();
	}

	@After
	public void cleanUp() {
		// Scans every rule name, so a rule made implicitly by nextSeq, such as t_mss_new, is
		// removed too, as long as it reached SEQ_LIST.
		for (String k : jedis.hkeys(MoSySeqConstants.SEQ_LIST)) {
			if (k.startsWith("t_mss_")) {
				jedis.hdel(MoSySeqConstants.SEQ_LIST, k);
				jedis.hdel(MoSySeqConstants.SEQ_CONTENT_LIST, k);
				jedis.lrem(MoSySeqConstants.SEQ_ID_LIST, 0, k);
				jedis.del(MoSySeqConstants.SEQ_CACHE_LIST + "_" + k);
			}
		}
		jedis.close();
		jdbcTemplate.update("delete from ep_sys_seq where name_en like 't_mss_%'");
	}

	/** A rule as the add and update pages post it. */
	private MockHttpServletRequestBuilder form(String op, String nameEn, String name, String acnum, String prefix, String suffix) {
		// Type 3, with counter 0 and acflag 0; acnum is the number of digits the counter is padded
		// to, so 5 gives 00001 and 0 gives 1.
		return req(post(C).param(op, "")).param("nameEn", nameEn).param("name", name).param("type", "3")
				.param("content", "0").param("acflag", "0").param("acnum", acnum).param("prefix", prefix).param("suffix", suffix);
	}

	/** A rule written straight into Redis with its counter and the time of its last number. */
	private void rule(String nameEn, int type, int content, Date updateTime) {
		// The entity's id equals its name, and SEQ_ID_LIST is not touched, so the rule exists only
		// in the two hashes.
		EpSysSeqEntity s = new EpSysSeqEntity();
		s.setId(nameEn);
		s.setNameEn(nameEn);
		s.setName("名" + nameEn);
		s.setType(type);
		s.setContent(content);
		s.setUpdateTime(updateTime);
		jedis.hset(MoSySeqConstants.SEQ_LIST, nameEn, new Gson().toJson(s));
		jedis.hset(MoSySeqConstants.SEQ_CONTENT_LIST, nameEn, String.valueOf(content));
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> rows(Map<String, Object> grid) {
		return (List<Map<String, Object>>) grid.get("rows");
	}

	@Test
	public void rulesAddUpdateListDelete() throws Exception {
		page(get(C).param("index", ""), "moSySeq-index");
		page(get(C).param("goAdd", ""), "moSySeq-add");
		assertEquals("流水号添加成功", json(form("doAdd", "t_mss_a", "甲规则", "5", "", "")).get("msg"));
		assertTrue(jedis.lrange(MoSySeqConstants.SEQ_ID_LIST, 0, -1).contains("t_mss_a"));
		assertEquals("流水号更新成功", json(form("doUpdate", "t_mss_a", "乙规则", "5", "", "").param("id", "t_mss_a")).get("msg"));
		page(get(C).param("goUpdate", "").param("id", "t_mss_a"), "moSySeq-update");
		// The name filter matches part of a name, here the first character of the updated name;
		// numbers in the parsed JSON are doubles, hence 1.0.
		Map<String, Object> grid = json(req(post(C).param("datagrid", "").param("nameEn", "t_mss_a").param("name", "乙")));
		assertEquals(1.0, grid.get("total"));
		assertEquals("乙规则", rows(grid).get(0).get("name"));
		assertEquals("流水号删除成功", json(req(post(C).param("doDel", "").param("id", "t_mss_a"))).get("msg"));
		assertNull(jedis.hget(MoSySeqConstants.SEQ_LIST, "t_mss_a"));
		assertFalse(jedis.lrange(MoSySeqConstants.SEQ_ID_LIST, 0, -1).contains("t_mss_a"));
	}

	@Test
	public void listFiltersSortsAndPages() throws Exception {
		long day = 86400000L, now = System.currentTimeMillis();
		rule("t_mss_l1", 3, 0, new Date(now - 3 * day));
		rule("t_mss_l2", 3, 0, new Date(now - 2 * day));
		rule("t_mss_l3", 3, 0, new Date(now - day));
		// Every name written by rule() starts with the same character, so the name filter keeps
		// all three; ascending update time gives l1, l2, l3, and page 2 of size 2 holds only l3.
		Map<String, Object> grid = json(req(post(C).param("datagrid", "").param("nameEn", "t_mss_l").param("name", "名")
				.param("sort", "updateTime").param("order", "asc").param("page", "2").param("rows", "2")));
		assertEquals(3.0, grid.get("total"));
		assertEquals(1, rows(grid).size());
		assertEquals("t_mss_l3", rows(grid).get(0).get("nameEn"));
		// newest first, asked for or by default
		for (MockHttpServletRequestBuilder b : Arrays.asList(post(C).param("sort", "updateTime").param("order", "desc"), post(C))) {
			List<Map<String, Object>> r = rows(json(req(b.param("datagrid", "").param("nameEn", "t_mss_l"))));
			assertEquals("[t_mss_l3, t_mss_l2, t_mss_l1]", Arrays.asList(r.get(0).get("nameEn"), r.get(1).get("nameEn"), r.get(2).get("nameEn")).toString());
		}
	}

	@Test
	public void cacheComesFirstInOrder() throws Exception {
		json(form("doAdd", "t_mss_c", "缓存", "5", "", ""));
		// Pre-generates three numbers, 00001 to 00003, without using them; with 2 rows per page,
		// the second grid page starts at the third.
		assertEquals("流水号缓存成功", json(req(post(C).param("doCache", "").param("nameEn", "t_mss_c").param("cacheNum", "3"))).get("msg"));
		page(get(C).param("goCache", "").param("id", "t_mss_c"), "moSySeq-cache");
		page(get(C).param("goCacheList", "").param("id", "t_mss_c"), "moSySeq-cacheList");
		Map<String, Object> grid = json(req(post(C).param("cacheDatagrid", "").param("id", "t_mss_c").param("page", "2").param("rows", "2")));
		assertEquals(3.0, grid.get("total"));
		assertEquals("00003", rows(grid).get(0).get("seqContent"));
		// Counted while this test's own connection is out; nextSeq must give back every connection
		// it borrows for the count to match afterwards.
		int active = RedisClientTest.Pool.active();
		for (String s : new String[] { "00001", "00002", "00003", "00004" }) {
			// The three cached numbers are served first and in order, then the counter continues
			// at 00004, past them.
			assertEquals(s, appCommonService.nextSeq("t_mss_c"));
		}
		assertEquals("connections back in the pool", active, RedisClientTest.Pool.active());
	}

	@Test
	public void syncWritesTheRuleToTheDatabase() throws Exception {
		json(form("doAdd", "t_mss_s", "同步", "5", "", ""));
		assertEquals("流水号同步成功", json(req(post(C).param("syncSeq", "").param("nameEn", "t_mss_s"))).get("msg"));
		assertEquals(Integer.valueOf(1), jdbcTemplate.queryForObject("select count(*) from ep_sys_seq where name_en = 't_mss_s' and name = '同步'", Integer.class));
		// Without nameEn the sync reports failure instead of throwing.
		assertEquals("流水号同步失败", json(req(post(C).param("syncSeq", ""))).get("msg"));
	}

	/** The person number path (AppCommonService.nextSeq) with every prefix and suffix token. */
	@Test
	public void nextSeqFormatsPrefixAndSuffix() throws Exception {
		// Prefix and suffix are lists of tokens joined by +; the suffix mixes known tokens with
		// {y:1}, which is not recognised and stays literal.
		json(form("doAdd", "t_mss_f", "格式", "5", "_seq_p1+_seq_p2+_seq_p3+_seq_p4+_seq_p5+-", "{uuid}+{uuid2}+{t:yyyy}+{y:1}"));
		String y = new SimpleDateFormat("yyyy").format(new Date()), m = new SimpleDateFormat("MM").format(new Date());
		String d = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The five prefix tokens expand to these date parts in this order, followed by the literal
		// -.
		String p = y.substring(2) + y + y + m + d + m + "-";
		String seq = appCommonService.nextSeq("t_mss_f");
		// After the counter padded to 5 digits, {uuid} gives 32 hex digits, {uuid2} gives 36 with
		// dashes and {t:yyyy} gives the year.
		assertTrue(seq, Pattern.matches(Pattern.quote(p) + "00001[0-9a-f]{32}[0-9a-f-]{36}" + y + Pattern.quote("{y:1}"), seq));
		assertTrue(appCommonService.nextSeq("t_mss_f").startsWith(p + "00002"));
		// a rule without padding digits, and an unknown rule (made with the default: yyyyMM + 5 digits)
		json(form("doAdd", "t_mss_g", "无补位", "0", "", ""));
		assertEquals("1", appCommonService.nextSeq("t_mss_g"));
		// t_mss_new has no rule, so nextSeq creates one with the default format, here yyyyMM
		// followed by the five-digit counter.
		assertEquals(y + m + "00001", appCommonService.nextSeq("t_mss_new"));
	}

	/** Types 1-4 start again at 1 when the last number is from an earlier day/month/year/week; others never. */
	@Test
	public void nextSeqResetsByPeriod() throws Exception {
		// old lies 400 days back, before the start of any day, week, month or year that contains
		// now.
		Date now = new Date(), old = new Date(now.getTime() - 400 * 86400000L);
		// the first moment of the period each type keeps counting in
		Date[] start = { old, DateUtils.truncate(now, Calendar.DATE), DateUtils.truncate(now, Calendar.MONTH), DateUtils.truncate(now, Calendar.YEAR), now };
		for (int type = 0; type <= 4; type++) {
			rule("t_mss_r", type, 5, old);
			// With counter 5 and an old last time, type 0 just continues at 6 and 7, while types 1
			// to 4 restart at 1 and 2.
			assertEquals("type " + type, type == 0 ? "6" : "1", appCommonService.nextSeq("t_mss_r"));
			assertEquals(type == 0 ? "7" : "2", appCommonService.nextSeq("t_mss_r"));
			// The last time is moved to the start of the current period (type 0 keeps old), so the
			// counter is not reset and goes on from 5 to 6.
			rule("t_mss_r", type, 5, start[type]);
			assertEquals("type " + type, "6", appCommonService.nextSeq("t_mss_r"));
		}
		// callers at the same time just after the period ended: one reset, no number twice
		ExecutorService callers = Executors.newFixedThreadPool(6);
		for (int round = 0; round < 5; round++) {
			rule("t_mss_r", 1, 5, old);
			Set<String> seqs = new TreeSet<String>();
			for (Future<String> f : callers.invokeAll(Collections.nCopies(6, (Callable<String>) () -> appCommonService.nextSeq("t_mss_r")))) {
				seqs.add(f.get());
			}
			// A TreeSet of six strings equals [1..6] only if all six numbers differ and the
			// counter was reset exactly once; five rounds repeat the race.
			assertEquals("[1, 2, 3, 4, 5, 6]", seqs.toString());
		}
		callers.shutdown();
	}
}
