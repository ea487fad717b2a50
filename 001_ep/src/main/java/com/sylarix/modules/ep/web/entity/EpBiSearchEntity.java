/*
 * Maps a user's saved general-search record as a JPA entity. A single table holds two kinds of
 * row, told apart by whether seOutput is filled. The field-level Excel annotations give each
 * column's heading and width for spreadsheet export and import. The Column annotations on the
 * getters define the database mapping.
 */
package com.sylarix.modules.ep.web.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.jeecgframework.core.common.entity.IdEntity;
import org.jeecgframework.poi.excel.annotation.Excel;

/**
 * 用户的通用查询记录：seOutput 不为空的行是用户保存的输出字段，否则是保存的检索条件
 * (seSearchname 名称, seSearchwhere 条件json)；seType 为模板编码
 */
@Entity
@Table(name = "ep_bi_search")
public class EpBiSearchEntity extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	@Excel(name = "检索名称", width = 20)
	private String seSearchname;
	@Excel(name = "检索条件", width = 40)
	private String seSearchwhere;
	@Excel(name = "输出字段", width = 40)
	private String seOutput;
	@Excel(name = "模板编码", width = 15)
	private String seType;
	@Excel(name = "用户", width = 32)
	private String seUserid;
	@Excel(name = "状态", width = 10)
	private String seStatus;

	@Column(name = "se_searchname", length = 100)
	public String getSeSearchname() {
		return seSearchname;
	}
	public void setSeSearchname(String seSearchname) {
		this.seSearchname = seSearchname;
	}
	/**
	 * seSearchwhere and seOutput declare no length, so the JPA default length of 255 applies to
	 * both.
	 */
	@Column(name = "se_searchwhere")
	public String getSeSearchwhere() {
		return seSearchwhere;
	}
	public void setSeSearchwhere(String seSearchwhere) {
		this.seSearchwhere = seSearchwhere;
	}
	@Column(name = "se_output")
	public String getSeOutput() {
		return seOutput;
	}
	public void setSeOutput(String seOutput) {
		this.seOutput = seOutput;
	}
	/**
	 * seType holds the same code as GeneralSearchConfig's code for the template the row belongs
	 * to.
	 */
	@Column(name = "se_type", length = 50)
	public String getSeType() {
		return seType;
	}
	public void setSeType(String seType) {
		this.seType = seType;
	}
	@Column(name = "se_userid", length = 32)
	public String getSeUserid() {
		return seUserid;
	}
	public void setSeUserid(String seUserid) {
		this.seUserid = seUserid;
	}
	@Column(name = "se_status", length = 10)
	public String getSeStatus() {
		return seStatus;
	}
	public void setSeStatus(String seStatus) {
		this.seStatus = seStatus;
	}
}
