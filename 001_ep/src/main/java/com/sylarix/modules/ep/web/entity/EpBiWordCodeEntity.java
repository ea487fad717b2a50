/*
 * JPA entity for the EP_BI_WordCode table, with one row per single character. Each row stores the
 * character with its own wordCodeId number, its pinyin, its telegraph code (TeleCode) and an
 * OrderNo for sorting. EpBiPersonService.getPInyinByName returns these entities for the characters
 * of a name.
 */
package com.sylarix.modules.ep.web.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.jeecgframework.core.common.entity.IdEntity;

@Entity
@Table(name = "EP_BI_WordCode")
public class EpBiWordCodeEntity extends IdEntity implements Serializable {

	private static final long serialVersionUID = 2426532760129209990L;
	private Long wordCodeId;               //编号
	private String word;                   //单字
	private String pinyin;                    //拼音
	private String teleCode;                    //电码
	private Long    orderNo;                //排序
	
	
	/**
	 * wordCodeId is a business number kept beside the key inherited from IdEntity. JPA applies
	 * length only to string columns, so 19 does not limit this Long.
	 */
	@Column(name = "wordCodeId", length = 19)
	public Long getWordCodeId() {
		return wordCodeId;
	}
	public void setWordCodeId(Long wordCodeId) {
		this.wordCodeId = wordCodeId;
	}
	/**
	 * Word allows up to 20 characters, although it is meant to hold one character.
	 */
	@Column(name = "Word", length = 20)
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	@Column(name = "Pinyin", length = 50)
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	@Column(name = "TeleCode", length = 50)
	public String getTeleCode() {
		return teleCode;
	}
	public void setTeleCode(String teleCode) {
		this.teleCode = teleCode;
	}
	/**
	 * OrderNo has no length and can be null, because it is a Long wrapper.
	 */
	@Column(name = "OrderNo")
	public Long getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
	}
	
	
}
