/*
 * Maps a document template record as a JPA entity, with its id inherited from IdEntity and the
 * column mappings on the getters. Besides the file location, it stores the document type, work
 * mode, business type, sort order, owning user and organisation, and a creation time. A file is
 * located by joining the file root, documentPath and documentName.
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

/**
 * 文档模板：文件位于 文件根目录/documentPath/documentName
 */
@Entity
@Table(name = "ep_bi_documentmanage")
public class EpBiDocumentManageEntity extends IdEntity implements Serializable {

	/**
	 * A fixed value keeps serialised copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String documentName;
	/**
	 * documentPath is relative to the file root, and documentName is the bare file name; each
	 * allows 200 characters. For example, path templates and name a.doc resolve to
	 * root/templates/a.doc.
	 */
	private String documentPath;
	private String documentType;
	private String workMode;
	private String dmBusinesstype;
	private Integer dmSort;
	private String dmType;
	/**
	 * dmUserid and dmOrgid are limited to 32 characters, the same width as seUserid in
	 * EpBiSearchEntity.
	 */
	private String dmUserid;
	private String dmOrgid;
	private Date createTime;

	@Column(name = "name", length = 100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Column(name = "documentName", length = 200)
	public String getDocumentName() {
		return documentName;
	}
	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
	@Column(name = "documentPath", length = 200)
	public String getDocumentPath() {
		return documentPath;
	}
	public void setDocumentPath(String documentPath) {
		this.documentPath = documentPath;
	}
	/** 如 Word.Document */
	@Column(name = "documentType", length = 50)
	public String getDocumentType() {
		return documentType;
	}
	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}
	@Column(name = "workMode", length = 50)
	public String getWorkMode() {
		return workMode;
	}
	public void setWorkMode(String workMode) {
		this.workMode = workMode;
	}
	@Column(name = "dm_businesstype", length = 100)
	public String getDmBusinesstype() {
		return dmBusinesstype;
	}
	public void setDmBusinesstype(String dmBusinesstype) {
		this.dmBusinesstype = dmBusinesstype;
	}
	@Column(name = "dm_sort")
	public Integer getDmSort() {
		return dmSort;
	}
	public void setDmSort(Integer dmSort) {
		this.dmSort = dmSort;
	}
	/** 1 模板 */
	@Column(name = "dm_type", length = 10)
	public String getDmType() {
		return dmType;
	}
	public void setDmType(String dmType) {
		this.dmType = dmType;
	}
	@Column(name = "dm_userid", length = 32)
	public String getDmUserid() {
		return dmUserid;
	}
	public void setDmUserid(String dmUserid) {
		this.dmUserid = dmUserid;
	}
	@Column(name = "dm_orgid", length = 32)
	public String getDmOrgid() {
		return dmOrgid;
	}
	public void setDmOrgid(String dmOrgid) {
		this.dmOrgid = dmOrgid;
	}
	/**
	 * TIMESTAMP keeps both the date and the time of creation, unlike the DATE mapping used for
	 * birthday in EpBiPersonEntity.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "createTime")
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
