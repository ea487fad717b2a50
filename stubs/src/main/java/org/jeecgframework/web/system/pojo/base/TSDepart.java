// Stand-in for the JEECG framework's TSDepart: a department (table t_s_depart).
package org.jeecgframework.web.system.pojo.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.jeecgframework.core.common.entity.IdEntity;

@Entity
@Table(name = "t_s_depart")
public class TSDepart extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String departname;
	private String description;
	/**
	 * A plain id column here; JEECG's TSDepart maps the parent as a TSDepart entity on
	 * parentdepartid.
	 */
	private String parentDepartId;
	private String departCode;

	@Column(name = "departname", length = 100)
	public String getDepartname() {
		return departname;
	}
	public void setDepartname(String departname) {
		this.departname = departname;
	}
	@Column(name = "description", length = 500)
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@Column(name = "parentdepartid", length = 32)
	public String getParentDepartId() {
		return parentDepartId;
	}
	public void setParentDepartId(String parentDepartId) {
		this.parentDepartId = parentDepartId;
	}
	@Column(name = "departcode", length = 64)
	public String getDepartCode() {
		return departCode;
	}
	public void setDepartCode(String departCode) {
		this.departCode = departCode;
	}
}
