// Stand-in for the JEECG framework's TSUser: a user (table t_s_base_user) and its department.
package org.jeecgframework.web.system.pojo.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.jeecgframework.core.common.entity.IdEntity;

/**
 * Mapped straight onto t_s_base_user here; JEECG splits TSUser (t_s_user) from a TSBaseUser
 * superclass on t_s_base_user.
 */
@Entity
@Table(name = "t_s_base_user")
public class TSUser extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userName;
	private String realName;
	private TSDepart currentDepart;

	@Column(name = "username", length = 50)
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Column(name = "realname", length = 50)
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "departid")
	public TSDepart getCurrentDepart() {
		return currentDepart;
	}
	public void setCurrentDepart(TSDepart currentDepart) {
		this.currentDepart = currentDepart;
	}
}
