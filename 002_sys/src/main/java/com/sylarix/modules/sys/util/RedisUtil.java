package com.sylarix.modules.sys.util;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.core.MoSySeqConstants;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis工具类
 */

public class RedisUtil {

	protected static Logger log = Logger.getLogger(MoSySeqUtil.class);

	protected static JedisPool jedisPool;

	static {
		init();
	}

	public static void init(){
		try {
			//使用配置文件
			String host = PropertiesUtil.getValue(MoSySeqConstants.CONFIG_FILE, "host");
			String port = PropertiesUtil.getValue(MoSySeqConstants.CONFIG_FILE, "port");
			if("".equals(host)){
				host = "127.0.0.1";
			}
			if("".equals(port)){
				port = MoSySeqConstants.PORT;
			}
			jedisPool = new JedisPool(host,Integer.parseInt(port));
		} catch (Exception e) {
			log.error("使用配置文件初始化redis失败，尝试直接启动，当前错误："+e.getMessage(),e);
			//配置读取失败时使用默认地址连接
			jedisPool = new JedisPool("127.0.0.1", 6379);
		}
	}
	/**
	 * 获取连接，失败时重新初始化后再试一次
	 *
	 * @return
	 */
	public static Jedis getJedis() {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
		}catch (Exception e){
			log.error("初始化redis失败，尝试再次初始化，当前错误："+e.getMessage(),e);
			// On a failed borrow the pool is closed and rebuilt once by init; if the second borrow
			// also fails the caller gets null, so callers must check for it.
			jedisPool.close();
			init();
			try {
				jedis = jedisPool.getResource();
			}catch (Exception ex){
				log.error("再次初始化redis失败，请检查Redis服务是否启动，当前错误："+ex.getMessage(),ex);
				return null;
			}
		}
		return jedis;
	}

}
