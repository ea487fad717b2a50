/*
 * JPA entity for the EP_PB_Jd table, which records interpretation entries. Each entry has an item,
 * content, timestamp, operator, note, IP and level. jdGroupID ties entries to one subject.
 * EpCommonService.saveEpPbJdInfo takes the group ID, item, content, note, IP and the current
 * request to build an entry, and getEpPbJdList reads entries back by group ID.
 */
package com.sylarix.modules.ep.web.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.jeecgframework.core.common.entity.IdEntity;

@Entity
@Table(name = "EP_PB_Jd")
public class EpPbJdEntity extends IdEntity implements Serializable {

	private static final long serialVersionUID = -8583514899258294140L;
	private String jdGroupID;
	private String jdItem;
	private String jdContent;
	private Date jdDate;
	private String operator;
	private String jdNote;
	private String jdIp;
	private Integer jdLevel;
	/**
	 * The group ID is limited to 32 characters, so any ID placed here must fit that size.
	 */
	@Column(name = "JD_groupID", length = 32)
	public String getJdGroupID() {
		return jdGroupID;
	}
	public void setJdGroupID(String jdGroupID) {
		this.jdGroupID = jdGroupID;
	}
	@Column(name = "JD_item", length = 32)
	public String getJdItem() {
		return jdItem;
	}
	public void setJdItem(String jdItem) {
		this.jdItem = jdItem;
	}
	/**
	 * Content and note are each capped at 200 characters, and longer text will not fit the column.
	 */
	@Column(name = "JD_content", length = 200)
	public String getJdContent() {
		return jdContent;
	}
	public void setJdContent(String jdContent) {
		this.jdContent = jdContent;
	}
	/**
	 * TIMESTAMP keeps both date and time. The length of 23 has no effect, because JPA applies
	 * length only to string columns.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "JD_date", length = 23)
	public Date getJdDate() {
		return jdDate;
	}
	public void setJdDate(Date jdDate) {
		this.jdDate = jdDate;
	}
	@Column(name = "operator", length = 100)
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	@Column(name = "JD_note", length = 200)
	public String getJdNote() {
		return jdNote;
	}
	public void setJdNote(String jdNote) {
		this.jdNote = jdNote;
	}
	@Column(name = "JD_Ip", length = 30)
	public String getJdIp() {
		return jdIp;
	}
	public void setJdIp(String jdIp) {
		this.jdIp = jdIp;
	}
	public Integer getJdLevel() {
		return jdLevel;
	}
	public void setJdLevel(Integer jdLevel) {
		this.jdLevel = jdLevel;
	}
	
	
}
