/*
 * Maps one system parameter row as a JPA entity. The annotations sit on the getters, so the
 * provider reads and writes through properties. paramKey is the primary key, and parentKey holds
 * the key of a member's group. Column names differ from property names, so keys maps to Keys_ and
 * value maps to Value_.
 */
package com.sylarix.app.web.system.entity.sys;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * System parameter (table ep_sys_parameter): a keyed value; group members point at their group by parentKey.
 */
@Entity
@Table(name = "ep_sys_parameter")
public class EpSysParameterEntity {
	private String paramKey;
	private String keys;
	private String value;
	private String parentKey;
	private Boolean valide;
	private Integer sort;

	@Id
	@Column(name = "paramkey", length = 64)
	public String getParamKey() { return paramKey; }
	public void setParamKey(String paramKey) { this.paramKey = paramKey; }

	@Column(name = "Keys_")
	public String getKeys() { return keys; }
	public void setKeys(String keys) { this.keys = keys; }

	/**
	 * The column definition limits the value to 2000 characters.
	 */
	@Column(name = "Value_", length = 2000)
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }

	@Column(name = "parentkey", length = 64)
	public String getParentKey() { return parentKey; }
	public void setParentKey(String parentKey) { this.parentKey = parentKey; }

	@Column(name = "valide")
	public Boolean getValide() { return valide; }
	public void setValide(Boolean valide) { this.valide = valide; }

	@Column(name = "sort")
	public Integer getSort() { return sort; }
	public void setSort(Integer sort) { this.sort = sort; }
}
