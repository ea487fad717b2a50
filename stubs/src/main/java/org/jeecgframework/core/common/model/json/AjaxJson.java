// Stand-in for the JEECG framework's AjaxJson: the JSON answer of ajax requests.
package org.jeecgframework.core.common.model.json;

import java.util.Map;

public class AjaxJson {

	private boolean success = true;
	/**
	 * msg starts null here; JEECG's AjaxJson starts it with a default success text.
	 */
	private String msg;
	private Object obj;
	private Map<String, Object> attributes;
	private String method;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
	public Map<String, Object> getAttributes() {
		return attributes;
	}
	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
}
