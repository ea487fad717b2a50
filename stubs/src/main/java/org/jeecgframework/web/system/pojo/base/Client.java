// Stand-in for the JEECG framework's Client: what is kept for a signed-in session.
package org.jeecgframework.web.system.pojo.base;

public class Client {

	private TSUser user;

	public TSUser getUser() {
		return user;
	}
	public void setUser(TSUser user) {
		this.user = user;
	}
}
