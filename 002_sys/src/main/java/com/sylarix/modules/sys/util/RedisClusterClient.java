/*
 * Holds one lazily built Jedis cluster client per process behind a singleton. getInstance creates
 * the holder, and getJedisCluster builds the cluster on its first call from the comma-separated
 * host:port list read as serverInfo from the shared config file. Both creation steps lock on
 * RedisSingleClient.class, so they share a monitor with that class.
 */
package com.sylarix.modules.sys.util;

import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.modules.sys.core.MoSySeqConstants;

import java.util.HashSet;
import java.util.Set;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

public class RedisClusterClient {

    private static  RedisClusterClient instance = null;

    private JedisCluster jedisCluster;

    private RedisClusterClient() {
    }

    public static RedisClusterClient getInstance(){
        if (instance == null) {
            synchronized(RedisSingleClient.class){
                if (instance == null){
                    instance = new RedisClusterClient();
                }
            }
        }
        return instance;
    }
    public JedisCluster getJedisCluster(){
        // The lock is taken on every call, not only the first, so later callers still wait on it
        // after the cluster exists.
        synchronized(RedisSingleClient.class){
            if (jedisCluster == null){//单例懒加载
                String serverInfo = PropertiesUtil.getValue(MoSySeqConstants.CONFIG_FILE, "serverInfo");
                Set<HostAndPort> jedisClusterNodes = getClusterInfo(serverInfo);
                jedisCluster = new JedisCluster(jedisClusterNodes);
            }
        }
        return jedisCluster;
    }
    /**
     *    解析配置的集群信息
     *    @param serverInfo ip:port,ip:port,ip:port...
     */
    private Set<HostAndPort> getClusterInfo(String serverInfo){
        Set<HostAndPort> set = new HashSet<>();
        if (serverInfo == null || "".equals(serverInfo)){
            throw  new RuntimeException("The serverInfo can not be empty");
        }
        // For "a:1,b:2" this yields two nodes; a pair without a colon throws
        // ArrayIndexOutOfBoundsException and a non-numeric port throws NumberFormatException.
        String[] ipPort = serverInfo.split(",");
        int len = ipPort.length;
        for (int i = 0; i < len; i++) {
            String[] server = ipPort[i].split(":");
            set.add(new HostAndPort(server[0],Integer.parseInt(server[1])));
        }
        return set;
    }


    //测试时方法
    public void test() {
    }
}
