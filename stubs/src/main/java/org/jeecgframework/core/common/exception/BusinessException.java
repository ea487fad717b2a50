// Stand-in for the JEECG framework's BusinessException: unchecked exception carrying a message.
package org.jeecgframework.core.common.exception;

public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
