/*
 * Maps a person record as a JPA entity. The inherited id is the table key, while personId is a
 * separate business number. The mappings sit on the getters. birthday is the only date field and
 * is stored without a time part.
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
import org.springframework.format.annotation.DateTimeFormat;

/**
 * 人员信息：id 为生成的主键，personId 为取自"personId"流水的人员编号
 */
@Entity
@Table(name = "ep_bi_person")
public class EpBiPersonEntity extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This mapping puts no unique constraint on personId; only the inherited id acts as the key.
	 */
	private String personId;
	private String name;
	/**
	 * pinyin allows 200 characters, twice the width of name.
	 */
	private String pinyin;
	private String sex;
	/**
	 * This field-level DateTimeFormat lets form binding turn text such as 1990-05-01 into a Date.
	 * It does not affect the database mapping, which the getter defines.
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	private Date birthday;
	private String birthPlace;
	private String idcard;
	private String nation;
	private String department;

	@Column(name = "personId", length = 50)
	public String getPersonId() {
		return personId;
	}
	public void setPersonId(String personId) {
		this.personId = personId;
	}
	@Column(name = "name", length = 100)
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Column(name = "pinyin", length = 200)
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	@Column(name = "sex", length = 10)
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * DATE stores only the day, so any time of day carried by the Date is dropped when the row is
	 * written.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "birthday")
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	@Column(name = "birthplace", length = 100)
	public String getBirthPlace() {
		return birthPlace;
	}
	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}
	@Column(name = "idcard", length = 50)
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	@Column(name = "nation", length = 50)
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	@Column(name = "department", length = 100)
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
}
