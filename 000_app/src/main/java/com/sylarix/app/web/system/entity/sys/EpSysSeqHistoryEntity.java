package com.sylarix.app.web.system.entity.sys;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A generated sequence value (table ep_sys_seq_history; the pre-generated cache keeps them as JSON in Redis).
 */
@Entity
@Table(name = "ep_sys_seq_history")
public class EpSysSeqHistoryEntity {
	private Integer id;
	private String seqNameEn;
	private String seqContent;
	private Date createTime;

	@Id
	@Column(name = "id")
	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	@Column(name = "seq_name_en", length = 100)
	public String getSeqNameEn() { return seqNameEn; }
	public void setSeqNameEn(String seqNameEn) { this.seqNameEn = seqNameEn; }
	@Column(name = "seq_content", length = 500)
	public String getSeqContent() { return seqContent; }
	public void setSeqContent(String seqContent) { this.seqContent = seqContent; }
	@Column(name = "create_time")
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
