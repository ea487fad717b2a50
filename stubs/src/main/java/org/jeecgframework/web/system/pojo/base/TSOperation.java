// Stand-in for the JEECG framework's TSOperation: a page operation (table t_s_operation) of a menu entry.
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
@Table(name = "t_s_operation")
public class TSOperation extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String operationName;
	private String operationCode;
	private String operationIcon;
	private Short status;
	private TSFunction tsFunction;
	private TSIcon tsIcon;

	@Column(name = "operationname", length = 50)
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	@Column(name = "operationcode", length = 50)
	public String getOperationCode() {
		return operationCode;
	}
	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}
	@Column(name = "operationicon", length = 100)
	public String getOperationIcon() {
		return operationIcon;
	}
	public void setOperationIcon(String operationIcon) {
		this.operationIcon = operationIcon;
	}
	@Column(name = "status")
	public Short getStatus() {
		return status;
	}
	public void setStatus(Short status) {
		this.status = status;
	}
	/** The menu entry; null for the shared operations that genCommonOperation copies. */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "functionid")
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
}
