/*
 * Unchecked exception that carries a license validation failure message.
 */
package com.sylarix.modules.sys.lic;

/**
 * 授权验证异常
 */
public class LicenseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LicenseException(String msg){
		super(msg);
	}
}
