// Stand-in for the JEECG framework's TSFunction: a menu entry (table t_s_function) under a parent entry.
package org.jeecgframework.web.system.pojo.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.jeecgframework.core.common.entity.IdEntity;

@Entity
@Table(name = "t_s_function")
public class TSFunction extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String functionName;
	private String functionUrl;
	private Short functionLevel;
	private String functionOrder;
	private Short functionType;
	/**
	 * Only the parent link here, with no list of child entries mapped back through it as in
	 * JEECG's TSFunction.
	 */
	private TSFunction tsFunction;
	private TSIcon tsIcon;
	private TSIcon tsIconDesk;

	@Column(name = "functionname", length = 100)
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	@Column(name = "functionurl", length = 100)
	public String getFunctionUrl() {
		return functionUrl;
	}
	public void setFunctionUrl(String functionUrl) {
		this.functionUrl = functionUrl;
	}
	@Column(name = "functionlevel")
	public Short getFunctionLevel() {
		return functionLevel;
	}
	public void setFunctionLevel(Short functionLevel) {
		this.functionLevel = functionLevel;
	}
	@Column(name = "functionorder", length = 255)
	public String getFunctionOrder() {
		return functionOrder;
	}
	public void setFunctionOrder(String functionOrder) {
		this.functionOrder = functionOrder;
	}
	@Column(name = "functiontype")
	public Short getFunctionType() {
		return functionType;
	}
	public void setFunctionType(Short functionType) {
		this.functionType = functionType;
	}
	/** The parent menu entry. */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "parentfunctionid")
	public TSFunction getTSFunction() {
		return tsFunction;
	}
	public void setTSFunction(TSFunction tsFunction) {
		this.tsFunction = tsFunction;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "iconid")
	public TSIcon getTSIcon() {
		return tsIcon;
	}
	public void setTSIcon(TSIcon tsIcon) {
		this.tsIcon = tsIcon;
	}
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "desk_iconid")
	public TSIcon getTSIconDesk() {
		return tsIconDesk;
	}
	public void setTSIconDesk(TSIcon tsIconDesk) {
		this.tsIconDesk = tsIconDesk;
	}
}
