package com.sylarix.modules.sys.util;

/**
 * 单节点Redis客户端（RedisClusterClient的单机对应）；RedisClusterClient创建实例时以本类加锁
 */
public class RedisSingleClient {
}
