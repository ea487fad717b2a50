package com.sylarix.app.common.dao;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.type.StandardBasicTypes;
import org.jeecgframework.core.common.hibernate.qbc.CriteriaQuery;
import org.jeecgframework.tag.vo.datatable.SortDirection;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

import com.sylarix.app.cache.AppCache;
import com.sylarix.app.util.RequestUtil;
import com.sylarix.app.vo.easyui.DataGrid;

/**
 * Data access for every service: Hibernate (current session, HQL with positional ? parameters, criteria)
 * and plain SQL through the JdbcTemplates. Runs inside the callers' transactions.
 */
@Repository("appCommonDao")
@SuppressWarnings("unchecked")
public class AppCommonDao implements InitializingBean {
	private static final Logger log = Logger.getLogger(AppCommonDao.class);

	@Autowired
	private SessionFactory sessionFactory;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/** Sets AppCache.dbType from the database's product name at start. */
	public void afterPropertiesSet() {
		try {
			AppCache.dbType = jdbcTemplate.execute(new ConnectionCallback<String>() {
				public String doInConnection(Connection con) throws SQLException {
					return con.getMetaData().getDatabaseProductName().toLowerCase();
				}
			});
			log.info("database in use: " + AppCache.dbType);
		} catch (DataAccessException e) {
			log.error("database type not readable: " + e.getMessage(), e);
		}
	}

	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	public <T> T get(Class<T> entityClass, Serializable id) {
		return (T) getSession().get(entityClass, id);
	}

	public Serializable save(Object entity) {
		return getSession().save(entity);
	}

	public void saveOrUpdate(Object entity) {
		getSession().saveOrUpdate(entity);
	}

	public void delete(Object entity) {
		getSession().delete(entity);
	}

	public void deleteEntityById(Class<?> entityClass, Serializable id) {
		Object entity = get(entityClass, id);
		if (entity != null) {
			delete(entity);
		}
	}

	public <T> List<T> getList(Class<T> entityClass) {
		return getSession().createCriteria(entityClass).list();
	}

	/** HQL query with positional (?) parameters. */
	public <T> List<T> find(String hql, Object... params) {
		return query(hql, params).list();
	}

	public <T> List<T> findByParams(String hql, Object... params) {
		return find(hql, params);
	}

	public <T> List<T> findHql(String hql, Object... params) {
		return find(hql, params);
	}

	public <T> List<T> getListByHql(String hql) {
		return find(hql);
	}

	/** The first result of the HQL query, null when none. */
	public <T> T fetch(String hql, Object... params) {
		List<T> list = query(hql, params).setMaxResults(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T getByHql(String hql) {
		return fetch(hql);
	}

	private Query query(String hql, Object... params) {
		Query q = getSession().createQuery(hql);
		for (int i = 0; params != null && i < params.length; i++) {
			if (params[i] == null) {
				q.setParameter(i, null, StandardBasicTypes.STRING); // typed null: compared with any column, matches no row
			} else {
				q.setParameter(i, params[i]);
			}
		}
		return q;
	}

	/** Counts the rows of the criteria query into its DataGrid, then puts in the results (one page when isOffset). */
	public void getDataGridReturn(CriteriaQuery cq, boolean isOffset) {
		Criteria c = cq.getDetachedCriteria().getExecutableCriteria(getSession());
		Number total = (Number) c.setProjection(Projections.rowCount()).uniqueResult();
		c.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
		cq.getDataGrid().setTotal(total == null ? 0 : total.intValue());
		cq.getDataGrid().setResults(list(c, cq, isOffset));
	}

	public <T> List<T> getListByCriteriaQuery(CriteriaQuery cq, boolean isOffset) {
		return list(cq.getDetachedCriteria().getExecutableCriteria(getSession()), cq, isOffset);
	}

	/** Orders by the DataGrid's sort/order (comma lists allowed) and pages when isOffset. */
	private <T> List<T> list(Criteria c, CriteriaQuery cq, boolean isOffset) {
		org.jeecgframework.core.common.model.json.DataGrid dg = cq.getDataGrid();
		if (dg != null && StringUtils.isNotEmpty(dg.getSort())) {
			for (String s : dg.getSort().split(",")) {
				c.addOrder(dg.getOrder() == SortDirection.desc ? Order.desc(s.trim()) : Order.asc(s.trim()));
			}
		}
		if (dg != null && isOffset) {
			c.setFirstResult((Math.max(1, dg.getPage()) - 1) * dg.getRows()).setMaxResults(dg.getRows());
		}
		return c.list();
	}

	/** Runs an SQL update (after flushing pending Hibernate changes); the number of rows changed. */
	public int execute(String sql, Object... params) {
		getSession().flush();
		return jdbcTemplate.update(sql, params);
	}

	/** SQL rows as maps (keys case-insensitive). */
	@SuppressWarnings("rawtypes")
	public List findBySql(String sql, Object... params) {
		return jdbcTemplate.queryForList(sql, params);
	}

	/** The first SQL row, null when none. */
	public Map<String, Object> findOneForJdbc(String sql, Object... params) {
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The first column of every row, as text. */
	public List<String> findListbySql(String sql, Object... params) {
		return jdbcTemplate.queryForList(sql, String.class, params);
	}

	/** SQL rows with named (:name) parameters. */
	public List<Map<String, Object>> getListBySql(String sql, Map<String, ?> params) {
		return namedParameterJdbcTemplate.queryForList(sql, params == null ? Collections.<String, Object>emptyMap() : params);
	}

	/**
	 * One page of an SQL query with named parameters, from the current request's page, rows (default 1
	 * and 10), sort (column aliases, comma list) and order (asc/desc) parameters.
	 */
	public DataGrid getDataGridBySql(String sql, Map<String, ?> params) {
		Map<String, ?> p = params == null ? Collections.<String, Object>emptyMap() : params;
		HttpServletRequest req = RequestUtil.getRequest();
		DataGrid dg = new DataGrid();
		dg.setPageNum(Math.max(1, NumberUtils.toInt(req == null ? null : req.getParameter("page"), 1)));
		dg.setRowNum(Math.max(1, NumberUtils.toInt(req == null ? null : req.getParameter("rows"), 10)));
		dg.setTotal(namedParameterJdbcTemplate.queryForObject("select count(*) from (" + sql + ") t_count", p, Long.class));
		dg.setPagesAvailable((int) ((dg.getTotal() + dg.getRowNum() - 1) / dg.getRowNum()));
		String sort = req == null ? null : req.getParameter("sort"), order = req == null ? null : req.getParameter("order");
		StringBuilder by = new StringBuilder();
		if (StringUtils.isNotEmpty(sort)) {
			String[] s = sort.split(","), o = StringUtils.defaultString(order).split(",");
			for (int i = 0; i < s.length; i++) {
				if (s[i].trim().matches("\\w+")) { // alias names only: the text goes into the SQL
					by.append(by.length() > 0 ? "," : "").append('"').append(s[i].trim()).append('"')
						.append(i < o.length && "desc".equalsIgnoreCase(o[i].trim()) ? " desc" : " asc");
				}
			}
			dg.setSortColumn(sort);
			dg.setSortDirection(order);
		}
		String q = by.length() > 0 ? "select * from (" + sql + ") t_sort order by " + by : sql;
		int offset = (dg.getPageNum() - 1) * dg.getRowNum(), end = offset + dg.getRowNum();
		if (AppCache.dbType != null && AppCache.dbType.contains("oracle")) {
			q = "select * from (select t_page.*, rownum rn_ from (" + q + ") t_page where rownum <= " + end + ") where rn_ > " + offset;
		} else {
			q = q + " limit " + dg.getRowNum() + " offset " + offset;
		}
		dg.setRows(namedParameterJdbcTemplate.queryForList(q, p));
		return dg;
	}
}
