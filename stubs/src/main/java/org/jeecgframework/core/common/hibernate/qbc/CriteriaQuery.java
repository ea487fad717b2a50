// Stand-in for the JEECG framework's CriteriaQuery: collects conditions for an entity's DetachedCriteria.
package org.jeecgframework.core.common.hibernate.qbc;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.jeecgframework.core.common.model.json.DataGrid;

/**
 * isNull, eq and like only queue conditions; the DetachedCriteria gets them when add() runs, so
 * any queued after the last add() never reach it.
 */
public class CriteriaQuery {

	private final DataGrid dataGrid;
	private final DetachedCriteria detachedCriteria;
	private final List<Criterion> criterions = new ArrayList<Criterion>();

	public CriteriaQuery(Class<?> entityClass, DataGrid dataGrid) {
		this.dataGrid = dataGrid;
		this.detachedCriteria = DetachedCriteria.forClass(entityClass);
	}

	public DataGrid getDataGrid() {
		return dataGrid;
	}
	public DetachedCriteria getDetachedCriteria() {
		return detachedCriteria;
	}

	public void isNull(String property) {
		criterions.add(Restrictions.isNull(property));
	}
	public void eq(String property, Object value) {
		criterions.add(Restrictions.eq(property, value));
	}
	public void like(String property, Object value) {
		criterions.add(Restrictions.like(property, value));
	}

	/** Moves the collected conditions into the DetachedCriteria (each condition once). */
	public void add() {
		for (Criterion c : criterions) {
			detachedCriteria.add(c);
		}
		criterions.clear();
	}
}
