/*
 * Plain bean for one generated sequence value. seqNameEn names the rule it came from, seqContent
 * holds the finished text, and createTime records when it was made. It has no JPA mapping.
 */
package com.sylarix.app.web.system.entity.sys;

import java.util.Date;

/**
 * A generated sequence value (the pre-generated cache keeps them as JSON in Redis).
 */
public class EpSysSeqHistoryEntity {
	private Integer id;
	private String seqNameEn;
	private String seqContent;
	private Date createTime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getSeqNameEn() { return seqNameEn; }
	public void setSeqNameEn(String seqNameEn) { this.seqNameEn = seqNameEn; }
	public String getSeqContent() { return seqContent; }
	public void setSeqContent(String seqContent) { this.seqContent = seqContent; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
