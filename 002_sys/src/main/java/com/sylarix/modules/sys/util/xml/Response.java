/*
 * Holds the outcome of an XML check; status starts at 0 and message at null, so a new instance
 * reads as passed.
 */
package com.sylarix.modules.sys.util.xml;

/**
 * XML校验结果：status 0 表示通过，非0表示有错误，message 为说明
 */
public class Response {
	private int status = 0;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
