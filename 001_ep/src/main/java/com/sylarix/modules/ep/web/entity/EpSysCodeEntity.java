/*
 * JPA entity for the EP_SYS_CODE code table, which forms a tree: chdCode is each node's own key
 * and fthCode names its parent node. A row carries Chinese and English names, their short forms, a
 * spell code, a level, a sort value and flags. Unlike the other entities here, it does not extend
 * IdEntity and uses chdCode as its primary key. EpCommonService.getChdsByFthCode returns the
 * children of one parent code, and getSysCodeValueByChdcSpell maps chdCode references in SQL text
 * to ids or codeLevel numbers.
 */
package com.sylarix.modules.ep.web.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 描述:系统编码表Entity
 *
 */
@Entity
@Table(name = "EP_SYS_CODE")
public class EpSysCodeEntity implements Serializable {

	private static final long serialVersionUID = -6802963279703638326L;
	private String chdCode;
    private String fthCode;
    private String chdCname;
    private String chdEname;
    private String chdSysCode;
    private String chdSpell;
    private String chdShortCName;
    private String chdShortEName;
    /**
     * codeLevel is the node's depth number. getSysCodeValueByChdcSpell can substitute it for a
     * chdCode inside query text.
     */
    private Long codeLevel;
    private Boolean valide;
    private Long sort;
    private String belongSource;
    private String isLeaf;
    private String isUsing;
    private String type;
    private String state;

	//构造方法 start
	public EpSysCodeEntity() {
	}
	//构造方法 end

	//自定义get，set方法 start

	@Column(name = "chdShortCName", length = 50)
	public String getChdShortCName() {
		return this.chdShortCName;
	}

	public void setChdShortCName(String chdShortCName) {
		this.chdShortCName = chdShortCName;
	}
	@Column(name = "chdShortEName", length = 50)
	public String getChdShortEName() {
		return this.chdShortEName;
	}

	public void setChdShortEName(String chdShortEName) {
		this.chdShortEName = chdShortEName;
	}
	/**
	 * The length of 19 has no effect on this Long column.
	 */
	@Column(name = "codeLevel", length = 19)
	public Long getCodeLevel() {
		return this.codeLevel;
	}

	public void setCodeLevel(Long codeLevel) {
		this.codeLevel = codeLevel;
	}

	/**
	 * chdCode is the primary key and has no generator, so it must be set before persisting, and
	 * two rows cannot share one code.
	 */
	@Id
	@Column(name = "chdCode", length = 50)
	public String getChdCode() {
		return this.chdCode;
	}

	public void setChdCode(String chdCode) {
		this.chdCode = chdCode;
	}

	/**
	 * With nullable=false every row, including top-level codes, needs some fthCode value.
	 */
	@Column(name = "fthCode", length = 50, nullable = false)
	public String getFthCode() {
		return this.fthCode;
	}

	public void setFthCode(String fthCode) {
		this.fthCode = fthCode;
	}

	@Column(name = "chdCName", length = 50)
	public String getChdCname() {
		return this.chdCname;
	}

	public void setChdCname(String chdCname) {
		this.chdCname = chdCname;
	}

	@Column(name = "chdEName", length = 50)
	public String getChdEname() {
		return this.chdEname;
	}

	public void setChdEname(String chdEname) {
		this.chdEname = chdEname;
	}

	/**
	 * chdSysCode and belongSource have no length, so the provider's default string length applies.
	 */
	@Column(name = "chdSysCode")
	public String getChdSysCode() {
		return this.chdSysCode;
	}

	public void setChdSysCode(String chdSysCode) {
		this.chdSysCode = chdSysCode;
	}

	@Column(name = "chdSpell", length = 50)
	public String getChdSpell() {
		return this.chdSpell;
	}

	public void setChdSpell(String chdSpell) {
		this.chdSpell = chdSpell;
	}

	/**
	 * valide is a Boolean wrapper, so a null column value stays null instead of becoming false.
	 */
	@Column(name = "valide")
	public Boolean getValide() {
		return this.valide;
	}

	public void setValide(Boolean valide) {
		this.valide = valide;
	}

	@Column(name = "sort")
	public Long getSort() {
		return this.sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	@Column(name = "belongSource")
	public String getBelongSource() {
		return this.belongSource;
	}

	public void setBelongSource(String belongSource) {
		this.belongSource = belongSource;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getIsUsing() {
		return isUsing;
	}

	public void setIsUsing(String isUsing) {
		this.isUsing = isUsing;
	}

	/**
	 * The column is named TYPE in upper case, unlike the mixed-case names used elsewhere in this
	 * mapping.
	 */
	@Column(name = "TYPE")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * state is not persisted, so a value set here is lost when the entity is loaded again.
	 */
	@Transient
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	//自定义get，set方法 end
}
