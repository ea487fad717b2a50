// Stand-in for the JEECG framework's TSIcon: a menu icon (table t_s_icon).
package org.jeecgframework.web.system.pojo.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.jeecgframework.core.common.entity.IdEntity;

@Entity
@Table(name = "t_s_icon")
public class TSIcon extends IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String iconName;
	private String iconPath;
	private String extend;

	@Column(name = "iconname", length = 100)
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	@Column(name = "iconpath", length = 300)
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	/** The icon's css class. */
	@Column(name = "extend", length = 255)
	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
}
