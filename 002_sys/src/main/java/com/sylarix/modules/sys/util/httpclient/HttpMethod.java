/*
 * Fixed set of HTTP request methods for choosing how a request is sent.
 */
package com.sylarix.modules.sys.util.httpclient;

/**
 * 　
 * 请求方式枚举
 */
public enum HttpMethod {
	GET, POST, PUT, DELETE, PATCH;// 请求类型
}
