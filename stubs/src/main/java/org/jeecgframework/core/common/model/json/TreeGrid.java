// Stand-in for the JEECG framework's TreeGrid: the easyui tree node request (id of the expanded node).
package org.jeecgframework.core.common.model.json;

public class TreeGrid {

	private String id;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
