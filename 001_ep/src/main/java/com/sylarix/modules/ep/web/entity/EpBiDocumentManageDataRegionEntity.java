/*
 * JPA entity for the EP_BI_DocumentManageDataRegion table, where each row holds one name/value
 * pair (namekey, nameValue) that belongs to a parent EpBiDocumentManageEntity through the
 * documentId column. The primary key comes from IdEntity. The mapping annotations sit on the
 * getters, so JPA reads and writes the values through these accessors.
 */
package com.sylarix.modules.ep.web.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.jeecgframework.core.common.entity.IdEntity;

@Entity
@Table(name = "EP_BI_DocumentManageDataRegion")
public class EpBiDocumentManageDataRegionEntity extends IdEntity implements Serializable{

	private static final long serialVersionUID = -5750995923166565370L;
	private EpBiDocumentManageEntity  epBidocument;

	
	private String namekey;
	private String nameValue;
	
	
	/**
	 * The parent document is loaded lazily, on first access to this getter. Reading it after the
	 * persistence context has closed can therefore fail.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "documentId")
	public EpBiDocumentManageEntity getEpBidocument() {
		return epBidocument;
	}


	/**
	 * This side holds the documentId foreign key, so the parent set here is what gets written to
	 * the column on flush.
	 */
	public void setEpBidocument(EpBiDocumentManageEntity epBidocument) {
		this.epBidocument = epBidocument;
	}



	@Column(name = "namekey")
	public String getNamekey() {
		return namekey;
	}


	public void setNamekey(String namekey) {
		this.namekey = namekey;
	}

	@Column(name = "nameValue")
	public String getNameValue() {
		return nameValue;
	}


	public void setNameValue(String nameValue) {
		this.nameValue = nameValue;
	}
	
	
}
