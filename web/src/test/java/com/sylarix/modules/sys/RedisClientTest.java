/*
 * Checks that RedisUtil.getJedis still yields a working connection after its pool is closed, and
 * that RedisClusterClient can talk to a one-node cluster. The cluster test starts its own
 * redis-server process on the first host:port of serverInfo, so redis-server and redis-cli must be
 * on the PATH and that port must be free.
 */
package com.sylarix.modules.sys;

import static org.junit.Assert.assertEquals;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.core.MoSySeqConstants;
import com.sylarix.modules.sys.util.RedisClusterClient;
import com.sylarix.modules.sys.util.RedisUtil;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/** RedisUtil.getJedis (with reconnect) and RedisClusterClient on a one-node cluster at serverInfo. */
public class RedisClientTest {

	/** Reaches the pool RedisUtil keeps. */
	static class Pool extends RedisUtil {
		static void close() {
			jedisPool.close();
		}

		static int active() {
			return jedisPool.getNumActive();
		}
	}

	@Test
	public void getJedisReconnectsAfterThePoolIsGone() {
		Jedis jedis = RedisUtil.getJedis();
		assertEquals("PONG", jedis.ping());
		jedis.close();
		Pool.close();
		jedis = RedisUtil.getJedis();
		assertEquals("PONG", jedis.ping());
		jedis.close();
	}

	private static int run(String... cmd) throws Exception {
		return new ProcessBuilder(cmd).inheritIO().start().waitFor();
	}

	@Test
	public void clusterFromServerInfo() throws Exception {
		String[] hp = PropertiesUtil.getValue(MoSySeqConstants.CONFIG_FILE, "serverInfo").split(",")[0].split(":");
		File dir = Files.createTempDirectory("t_cluster").toFile();
		// --save with an empty value turns off snapshots, and --daemonize makes this call return
		// once the server forks, so the loops below wait for it.
		run("redis-server", "--bind", hp[0], "--port", hp[1], "--cluster-enabled", "yes", "--cluster-config-file",
				new File(dir, "nodes.conf").getPath(), "--dir", dir.getPath(), "--save", "", "--daemonize", "yes");
		Jedis node = new Jedis(hp[0], Integer.parseInt(hp[1]));
		try {
			// Retried every 100 ms, up to 50 times, since redis-cli fails until the daemon accepts
			// connections; assigning all 16384 slots lets the cluster state become ok.
			for (int i = 0; i < 50 && run("redis-cli", "-h", hp[0], "-p", hp[1], "CLUSTER", "ADDSLOTSRANGE", "0", "16383") != 0; i++) {
				Thread.sleep(100);
			}
			for (int i = 0; i < 100 && !node.clusterInfo().contains("cluster_state:ok"); i++) {
				Thread.sleep(100);
			}
			JedisCluster cluster = RedisClusterClient.getInstance().getJedisCluster();
			cluster.set("t_rcc", "v");
			assertEquals("v", cluster.get("t_rcc"));
			cluster.close();
		} finally {
			// SHUTDOWN stops the server process itself; the temp directory holds its nodes.conf.
			node.shutdown();
			node.close();
			FileUtils.deleteQuietly(dir);
		}
	}
}
