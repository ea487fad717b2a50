/*
 * Tests MoSySeqUtil's format sequences directly in Redis. A format is stored under its name in
 * seq_keys and its last time in seq_times, with three more keys per name, and cleanup deletes all
 * of them. The period test writes seq_times and the _ti counter itself to place the last number in
 * an earlier period.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylarix.modules.sys.util.MoSySeqUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.After;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** Format sequences kept in Redis (MoSySeqUtil). */
public class MoSySeqUtilTest {
	private static final String K = "t_msu_a";

	@After
	public void cleanUp() {
		Jedis jedis = MoSySeqUtil.getJedis();
		jedis.hdel("seq_keys", K);
		jedis.hdel("seq_times", K);
		jedis.del("seq_" + K + "_s", "seq_" + K + "_i", "seq_" + K + "_ti");
		jedis.close();
	}

	@Test
	public void formatsTimeCounterAndCachedValues() {
		// {t:yyyy} becomes the year and {x:4} a 4-digit counter, while the unknown {q:1} and the
		// lone { pass through unchanged.
		MoSySeqUtil.addSeq(K, "A{t:yyyy}-{x:4}{q:1}{");
		String y = new SimpleDateFormat("yyyy").format(new Date());
		assertEquals("A" + y + "-0001{q:1}{", MoSySeqUtil.nextSeq(K));
		assertTrue(MoSySeqUtil.getSeqs().contains(K));
		MoSySeqUtil.nextSeqs(K, 3);
		String p = "A" + y + "-";
		// Three numbers, 0002 to 0004, are generated ahead of time, and showSeqs lists them newest
		// first.
		assertEquals(Arrays.asList(p + "0004{q:1}{", p + "0003{q:1}{", p + "0002{q:1}{"), MoSySeqUtil.showSeqs(K));
		for (String n : new String[] { "0002", "0003", "0004", "0005" }) {
			assertEquals(p + n + "{q:1}{", MoSySeqUtil.nextSeq(K));
		}
		assertEquals(p + "0006{q:1}{", MoSySeqUtil.nextSeq(K, false));
	}

	/** {r::period:n} starts at 1 again when the last number is from an earlier period, then counts on. */
	@Test
	public void periodCounterResets() {
		Jedis jedis = MoSySeqUtil.getJedis();
		Date now = new Date();
		String old = String.valueOf(now.getTime() - 400 * 86400000L);
		String[] periods = { "365", "30", "7", "1", "9" };
		// the first moment of the period each one keeps counting in
		Date[] start = { DateUtils.truncate(now, Calendar.YEAR), DateUtils.truncate(now, Calendar.MONTH), now, DateUtils.truncate(now, Calendar.DATE), now };
		for (int i = 0; i < periods.length; i++) {
			MoSySeqUtil.addSeq(K, "R{r::" + periods[i] + ":3}");
			jedis.hset("seq_times", K, old);
			// Counter at 7 with a last time 400 days back: periods 365, 30, 7 and 1 restart at 1,
			// while 9 goes on from 8.
			jedis.set("seq_" + K + "_ti", "7");
			boolean resets = i < 4;
			assertEquals(periods[i], resets ? "R001" : "R008", MoSySeqUtil.nextSeq(K));
			assertEquals(periods[i], resets ? "R002" : "R009", MoSySeqUtil.nextSeq(K));
			// Moving the last time to the start of the current period stops the reset, so every
			// period goes on with the next number.
			jedis.hset("seq_times", K, String.valueOf(start[i].getTime()));
			assertEquals(periods[i], resets ? "R003" : "R010", MoSySeqUtil.nextSeq(K));
		}
		jedis.close();
	}
}
