/*
 * JPA entity for one row of mo_sys_template, inheriting its id from IdEntity. Each property is a
 * plain getter and setter pair, with its column mapping on the getter. A template is described by
 * code, name, business type, type, content and a creation time.
 */
package com.sylarix.modules.sys.web.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.jeecgframework.core.common.entity.IdEntity;

/**
 * 系统模板：teBusinesstype 为业务类别（如 generalSearch），teContent 为模板内容
 */
@Entity
@Table(name = "mo_sys_template")
public class MoSysTemplateEntity extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String teCode;
	private String teName;
	private String teContent;
	private String teBusinesstype;
	private String teType;
	private Date createDate;

	/**
	 * Column lengths only shape a generated schema; the entity itself does not check them before a
	 * write.
	 */
	@Column(name = "te_code", length = 50)
	public String getTeCode() {
		return teCode;
	}
	public void setTeCode(String teCode) {
		this.teCode = teCode;
	}
	@Column(name = "te_name", length = 100)
	public String getTeName() {
		return teName;
	}
	public void setTeName(String teName) {
		this.teName = teName;
	}
	/**
	 * No length is given, so JPA's default of 255 applies when the schema is generated.
	 */
	@Column(name = "te_content")
	public String getTeContent() {
		return teContent;
	}
	public void setTeContent(String teContent) {
		this.teContent = teContent;
	}
	@Column(name = "te_businesstype", length = 50)
	public String getTeBusinesstype() {
		return teBusinesstype;
	}
	public void setTeBusinesstype(String teBusinesstype) {
		this.teBusinesstype = teBusinesstype;
	}
	@Column(name = "te_type", length = 50)
	public String getTeType() {
		return teType;
	}
	public void setTeType(String teType) {
		this.teType = teType;
	}
	/**
	 * TIMESTAMP keeps the time of day as well as the date; the value is only what the caller sets.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_date")
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
