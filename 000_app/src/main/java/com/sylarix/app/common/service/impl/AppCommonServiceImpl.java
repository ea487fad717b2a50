/*
 * Implements the common service by handing entity, HQL, SQL and grid calls to AppCommonDao, and
 * uses the JdbcTemplate for role lookup and log rows. Sequence numbers come from another bean,
 * found by name at call time. The class-level @Transactional runs each public method in a Spring
 * transaction, and the DAO's Hibernate session and JDBC calls join it.
 */
package com.sylarix.app.common.service.impl;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.jeecgframework.core.common.hibernate.qbc.CriteriaQuery;
import org.jeecgframework.core.util.ResourceUtil;
import org.jeecgframework.web.system.pojo.base.TSUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.sylarix.app.common.dao.AppCommonDao;
import com.sylarix.app.common.service.AppCommonService;
import com.sylarix.app.vo.easyui.DataGrid;

/**
 * Implements AppCommonService (and the framework's SystemService) over AppCommonDao and the JdbcTemplates.
 */
@Service("appCommonService")
@Transactional
@SuppressWarnings("unchecked")
public class AppCommonServiceImpl implements AppCommonService {
	/** The bean of 002_sys that owns the sequence rules; it overrides nextSeq. */
	public static final String SEQ_SERVICE = "moSySeqService";

	/**
	 * Named after the runtime class, so subclasses log under their own names.
	 */
	protected final Logger log = Logger.getLogger(getClass());

	@Autowired
	protected AppCommonDao appCommonDao;
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/**
	 * Used only by nextSeq, to find the sequence bean by name when it is called.
	 */
	@Autowired
	private ApplicationContext applicationContext;

	public <T> T get(Class<T> entityClass, Serializable id) {
		return appCommonDao.get(entityClass, id);
	}

	/**
	 * The same lookup as get; Hibernate's Session.get gives null when no row has the id.
	 */
	public <T> T getEntity(Class<T> entityName, Serializable id) {
		return appCommonDao.get(entityName, id);
	}

	public <T> List<T> getList(Class<T> clas) {
		return appCommonDao.getList(clas);
	}

	public Serializable save(Object entity) {
		return appCommonDao.save(entity);
	}

	public void saveOrUpdate(Object entity) {
		appCommonDao.saveOrUpdate(entity);
	}

	public void delete(Object entity) {
		appCommonDao.delete(entity);
	}

	public void deleteEntityById(Class<?> entityClass, Serializable id) {
		appCommonDao.deleteEntityById(entityClass, id);
	}

	public <T> List<T> find(String hql, Object... params) {
		return appCommonDao.find(hql, params);
	}

	public <T> T fetch(String hql, Object... params) {
		return appCommonDao.fetch(hql, params);
	}

	/**
	 * The DAO flushes pending Hibernate changes first, so the SQL sees entities saved earlier in
	 * the same transaction.
	 */
	public int execute(String sql, Object... params) {
		return appCommonDao.execute(sql, params);
	}

	public List<Map<String, Object>> findBySql(String sql, Object... params) {
		return appCommonDao.findBySql(sql, params);
	}

	/**
	 * The same query as findBySql: a list of rows as maps.
	 */
	public List<Map<String, Object>> findForJdbc(String sql, Object... params) {
		return appCommonDao.findBySql(sql, params);
	}

	public Map<String, Object> findOneForJdbc(String sql, Object... params) {
		return appCommonDao.findOneForJdbc(sql, params);
	}

	/**
	 * Passes no parameters, and the DAO then uses an empty map, so the SQL must not contain :name
	 * placeholders.
	 */
	public List<Map<String, Object>> getListBySql(String sql) {
		return appCommonDao.getListBySql(sql, null);
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * Page and size come from the current request. For example, page=3 and rows=20 skip 40 rows.
	 * Outside a request the defaults are page 1, 10 rows and no sort.
	 */
	public DataGrid getDataGrid(String sql, Map<String, Object> params) {
		return appCommonDao.getDataGridBySql(sql, params);
	}

	/**
	 * Returns nothing: the total and the results are written into the DataGrid held by cq.
	 */
	public void getDataGridReturn(CriteriaQuery cq, boolean isOffset) {
		appCommonDao.getDataGridReturn(cq, isOffset);
	}

	public <T> List<T> getListByCriteriaQuery(CriteriaQuery cq, boolean isOffset) {
		return appCommonDao.getListByCriteriaQuery(cq, isOffset);
	}

	public String getUserRole(TSUser user) {
		// user must not be null, because its id is read here. distinct and order by give unique,
		// sorted codes; for example admin and user give "admin,user", and a user with no roles
		// gives "".
		List<String> codes = jdbcTemplate.queryForList("select distinct r.rolecode from t_s_role r"
				+ " inner join t_s_role_user ru on ru.roleid = r.id where ru.userid = ? order by r.rolecode", String.class, user.getId());
		return StringUtils.join(codes, ",");
	}

	/** Hands on to the sequence service of 002_sys (looked up by name: the core cannot depend on it). */
	public String nextSeq(String name) {
		// getBean throws if no bean has this name or if that bean does not implement
		// AppCommonService.
		return applicationContext.getBean(SEQ_SERVICE, AppCommonService.class).nextSeq(name);
	}

	/** Stores a row in t_s_log for the signed-in user (none outside a request). */
	public void addLog(String logContent, Short logType, Short logLevel) {
		// Null when no user is in the session; the row is then stored with a null userid.
		TSUser user = ResourceUtil.getSessionUserName();
		// The id is a random UUID with the hyphens removed, so 32 hex digits. The time is the
		// application server's clock.
		jdbcTemplate.update("insert into t_s_log (id, logcontent, operatetype, loglevel, operatetime, userid) values (?,?,?,?,?,?)",
				UUID.randomUUID().toString().replace("-", ""), logContent, logType, logLevel,
				new Timestamp(System.currentTimeMillis()), user == null ? null : user.getId());
	}
}
