package com.sylarix.modules.sys.util;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.core.MoSySeqConstants;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 单节点Redis客户端（RedisClusterClient的单机对应），连接取自redisconfig.properties的host、port
 */
public class RedisSingleClient {

	private static RedisSingleClient instance = null;

	private final JedisPool jedisPool;

	private RedisSingleClient() {
		String host = PropertiesUtil.getValue(MoSySeqConstants.CONFIG_FILE, "host");
		String port = PropertiesUtil.getValue(MoSySeqConstants.CONFIG_FILE, "port");
		jedisPool = new JedisPool(host, Integer.parseInt(port));
	}

	public static RedisSingleClient getInstance() {
		if (instance == null) {
			synchronized (RedisSingleClient.class) {
				if (instance == null) {
					instance = new RedisSingleClient();
				}
			}
		}
		return instance;
	}

	/**
	 * 取一个连接，用完需close归还连接池
	 */
	public Jedis getJedis() {
		return jedisPool.getResource();
	}
}
