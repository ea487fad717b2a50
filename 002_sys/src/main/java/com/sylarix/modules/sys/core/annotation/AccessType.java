/*
 * Check modes AccessInterceptor applies; none lets the request through unchecked.
 */
package com.sylarix.modules.sys.core.annotation;

public enum AccessType {

	none, //不控制

	token, //使用token模式控制

	role;
}
