package com.sylarix.app.common.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jeecgframework.core.common.hibernate.qbc.CriteriaQuery;
import org.jeecgframework.web.system.pojo.base.TSUser;
import org.jeecgframework.web.system.service.SystemService;
import org.springframework.jdbc.core.JdbcTemplate;

import com.sylarix.app.vo.easyui.DataGrid;

/**
 * The common service every module service builds on: entities, HQL, SQL, grids, roles, sequences, log.
 */
public interface AppCommonService extends SystemService {

	<T> T get(Class<T> entityClass, Serializable id);

	Serializable save(Object entity);

	void saveOrUpdate(Object entity);

	void delete(Object entity);

	void deleteEntityById(Class<?> entityClass, Serializable id);

	/** HQL query with positional (?) parameters. */
	<T> List<T> find(String hql, Object... params);

	/** The first result of the HQL query, null when none. */
	<T> T fetch(String hql, Object... params);

	/** Runs an SQL update; the number of rows changed. */
	int execute(String sql, Object... params);

	List<Map<String, Object>> findBySql(String sql, Object... params);

	/** The first SQL row, null when none. */
	Map<String, Object> findOneForJdbc(String sql, Object... params);

	List<Map<String, Object>> getListBySql(String sql);

	JdbcTemplate getJdbcTemplate();

	/** One page of the SQL query (named parameters) from the current request's page/rows/sort/order. */
	DataGrid getDataGrid(String sql, Map<String, Object> params);

	<T> List<T> getListByCriteriaQuery(CriteriaQuery cq, boolean isOffset);

	/** The user's role codes, comma-separated ("" when none). */
	String getUserRole(TSUser user);

	/** The next value of the named sequence (rules of the sequence service, 002_sys). */
	String nextSeq(String name);
}
