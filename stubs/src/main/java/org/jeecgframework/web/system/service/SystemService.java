// Stand-in for the JEECG framework's SystemService: the calls the modules make on systemService (implemented by the core).
package org.jeecgframework.web.system.service;

import java.io.Serializable;
import java.util.List;

import org.jeecgframework.core.common.hibernate.qbc.CriteriaQuery;

public interface SystemService {

	/** Runs the query of cq and fills cq's DataGrid with the total and (paged when isOffset) results. */
	void getDataGridReturn(CriteriaQuery cq, boolean isOffset);

	<T> T getEntity(Class<T> entityName, Serializable id);

	<T> List<T> getList(Class<T> clas);

	void addLog(String logContent, Short logType, Short logLevel);
}
