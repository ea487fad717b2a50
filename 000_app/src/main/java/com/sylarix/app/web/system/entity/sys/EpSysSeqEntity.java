/*
 * Maps a sequence rule as a JPA entity whose id comes from IdEntity. The rule holds the running
 * counter, the period after which it resets, the padding applied to it, and the tokens placed
 * around it. updateTime records when the rule last changed.
 */
package com.sylarix.app.web.system.entity.sys;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.jeecgframework.core.common.entity.IdEntity;

/**
 * Sequence rule (table ep_sys_seq; kept as JSON in Redis, where its id is nameEn).
 * type: counter reset 1 daily, 2 monthly, 3 yearly, 4 weekly; content: the counter; acflag/acnum: the
 * fill text and width the counter is left-padded to; prefix/suffix: '+'-joined tokens around it.
 */
@Entity
@Table(name = "ep_sys_seq")
public class EpSysSeqEntity extends IdEntity {
	private String nameEn;
	private String name;
	private Integer type;
	/**
	 * content is a primitive int, so a new instance starts its counter at 0 rather than null,
	 * unlike the Integer fields.
	 */
	private int content;
	private String acflag;
	/**
	 * Worked example: with acflag "0" and acnum 5, a counter of 12 is written as 00012.
	 */
	private Integer acnum;
	private String prefix;
	private String suffix;
	private String businessType;
	private Date updateTime;

	/**
	 * nameEn is an ordinary column here, separate from the inherited id, although it is the id in
	 * the Redis copy.
	 */
	@Column(name = "name_en", length = 100)
	public String getNameEn() { return nameEn; }
	public void setNameEn(String nameEn) { this.nameEn = nameEn; }
	@Column(name = "name", length = 200)
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	@Column(name = "type")
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	@Column(name = "content")
	public int getContent() { return content; }
	public void setContent(int content) { this.content = content; }
	@Column(name = "acflag", length = 10)
	public String getAcflag() { return acflag; }
	public void setAcflag(String acflag) { this.acflag = acflag; }
	@Column(name = "acnum")
	public Integer getAcnum() { return acnum; }
	public void setAcnum(Integer acnum) { this.acnum = acnum; }
	@Column(name = "prefix", length = 200)
	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }
	@Column(name = "suffix", length = 200)
	public String getSuffix() { return suffix; }
	public void setSuffix(String suffix) { this.suffix = suffix; }
	@Column(name = "business_type", length = 100)
	public String getBusinessType() { return businessType; }
	public void setBusinessType(String businessType) { this.businessType = businessType; }
	@Column(name = "update_time")
	public Date getUpdateTime() { return updateTime; }
	public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
}
