/*
 * Loads a general-search setup from a stored template picked by code, adds the current user's
 * saved output columns, and builds a parameterized SQL query from request parameters. The methods
 * share per-user rows in ep_bi_search, keyed by session user id and the config's code. Rows with a
 * non-null output hold column choices, and rows with a null output hold named saved searches.
 * getSearchSql produces the query text and the named-parameter map, and both searchGridData and
 * getExportList run them. The config's code therefore decides which stored rows and which template
 * apply.
 */
package com.sylarix.modules.ep.web.service.impl;

import com.sylarix.app.util.DateUtil;
import com.sylarix.app.vo.easyui.DataGrid;
import com.sylarix.modules.ep.util.GeneralSearchConfig;
import com.sylarix.modules.ep.util.GeneralSearchUtil;
import com.sylarix.modules.ep.web.entity.EpBiSearchEntity;
import com.sylarix.modules.ep.web.service.GeneralSearchService;
import com.sylarix.modules.sys.web.entity.MoSysTemplateEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.common.exception.BusinessException;
import org.jeecgframework.core.util.ResourceUtil;
import org.springframework.stereotype.Service;

@Service("generalSearchService")
public class GeneralSearchServiceImpl extends EpCommonServiceImpl implements GeneralSearchService{

	@Override
	public GeneralSearchConfig initConfig(Map<String, Object> params) throws Exception{
		GeneralSearchConfig config = new GeneralSearchConfig();
		//查询配置模版列表
        String defaultCode = epCacheService.getEpSysParameterValueByKey("ep.config.generalSearch.defaultCode");
        if(StringUtils.isEmpty(defaultCode)){
        	defaultCode = "LogSearch";//默认通用查询类别
        }
		String hql = "from MoSysTemplateEntity where teBusinesstype='generalSearch' ";
		// A code given in the request overrides the default, and an empty one falls back to it.
		String code = StringUtils.defaultIfEmpty((String)params.get("code"), defaultCode);
		hql += "and teCode=? ";
		List<MoSysTemplateEntity> tList = appCommonDao.findByParams(hql, new Object[]{code});
		// Only the first matching template is used; with no match the config stays the blank
		// instance built above.
		if(tList.size()>0){
			//已配置模版列表
			MoSysTemplateEntity template = tList.get(0);
			config = GeneralSearchUtil.init(template.getTeContent());//初始化查询规则配置
			config.setCode(template.getTeCode());
			config.setName(template.getTeName());
			config.setCreateDate(template.getCreateDate());
			config.setType(template.getTeType());
		}
		//读取用户保存的输出字段
		String output = getOutput(config);
		config.setOutput(output);
		log.info("通用查询，初始化配置["+code+"]成功");
		return config;
	}
	
	@Override
	public String getOutput(GeneralSearchConfig config){
		String output = null;
		String hql = "from EpBiSearchEntity where seOutput is not null and seUserid=? ";
		hql += "and seType=? ";
		// Matches only rows with a non-null output for the session user and this code, so
		// saved-search rows are excluded.
		List<EpBiSearchEntity> sList = appCommonDao.findByParams(hql, new Object[]{ResourceUtil.getSessionUserName().getId(), config.getCode()});
		// If several rows match, the first is used; with none the method returns null.
		EpBiSearchEntity search = (sList!=null && sList.size()>0) ? sList.get(0) : null;
		if(search!=null){
			output = search.getSeOutput();
			log.debug(output);
		}
		return output;
	}
	
	@Override
	public void saveOutput(GeneralSearchConfig config, String columns){
		String _output = getOutput(config);
		// An empty stored output counts as absent, so a new row is inserted instead of updated.
		if(StringUtils.isEmpty(_output)){
			EpBiSearchEntity search = new EpBiSearchEntity();
			search.setSeUserid(ResourceUtil.getSessionUserName().getId());
			search.setSeType(config.getCode());
			search.setSeOutput(columns);
			search.setSeStatus("1");
			appCommonDao.save(search);
			log.info("新增用户["+search.getSeUserid()+"]查询成功，主键："+search.getId());
		}else{
			// The update touches every non-null output row for this user and code, not only the
			// first row that getOutput read.
			String sql = "update ep_bi_search set se_output=? where se_output is not null and se_userid=? ";
			sql += "and se_type=? ";
			jdbcTemplate.update(sql, new Object[]{columns, ResourceUtil.getSessionUserName().getId(), config.getCode()});
			log.info("更新查询成功："+sql);
		}
		// Keeps the in-memory config in step so later getSearchSql calls use the new columns
		// without reading them again.
		config.setOutput(columns);
	}

	@Override
	public Map<String, Object> getSearchSql(GeneralSearchConfig config, Map<String, Object> params) {
		Map<String, Object> result = new HashMap<String,Object>();
		String output_nodes_param = (String)params.get("output_nodes_param");
		// Output columns come from the request first, then the config, then the stored row.
		if(StringUtils.isEmpty(output_nodes_param)){//传递输出字段
			output_nodes_param = config.getOutput();
		}
        if(StringUtils.isEmpty(output_nodes_param)){//读字段输出表字段
        	output_nodes_param = getOutput(config);
        }
        String fromSql = GeneralSearchUtil.getFromSql(config, output_nodes_param);//拼接查询sql
		String simplewhere = (String)params.get("simplewhere");//查询条件,来自条件面板
        Map<String, Object> whereMap = new LinkedHashMap<String, Object>();
        // "1=1" lets every condition be appended with a leading " and ".
        StringBuffer _where = new StringBuffer(" where 1=1");
		// A length of 2 or less skips an empty string or "[]".
		if(simplewhere!=null && simplewhere.length()>2){
			JSONArray array = JSONArray.fromObject(simplewhere);
			Iterator<Object> it = array.iterator();
			while(it.hasNext()){
				JSONObject json = JSONObject.fromObject(it.next());
				String _value = json.getString("value");
				if(_value==null||_value.length()<1) continue;
				// For example, "t.name" becomes "t_name"; any name that still holds other
				// characters is skipped below.
				String _name = json.getString("name").replaceAll("\\.", "_");
				if(!_name.matches("\\w+")) continue;//字段名只允许字母数字下划线
				// Each value gets a random 32-character hex parameter name, so two conditions on
				// the same field never collide in whereMap.
				String _n = UUID.randomUUID().toString().replaceAll("-", "");
				_where.append(" and "+_name);
				_where.append("=:"+_n);
				whereMap.put(_n, _value);
			}
		}
		String searchwhere = (String)params.get("searchwhere");//查询条件,来自搜索表达树
        if(searchwhere!=null && searchwhere.length()>2){
    		JSONArray array = JSONArray.fromObject(searchwhere);
    		_where.append(" and ");
    		for(int i=0; i<array.size(); i++){
    			JSONObject json = JSONObject.fromObject(array.get(i));
    			_where.append(GeneralSearchUtil.getWhereToGeneral(config, json, whereMap));
    		}
    		// What the four trimmed characters are depends on how the last fragment from
    		// getWhereToGeneral ends.
    		_where.setLength(_where.length()-4);//截去多余的andor
        }
        log.debug("sql:"+fromSql+_where.toString());
        log.debug("where:"+whereMap);
		if(StringUtils.isNotEmpty(config.getTotal())){//合计值
			String totalSql = "";
			for(String total : config.getTotal().split(",")){
				// With total "a,b" this builds "sum(a) a,sum(b) b," and the next line drops the
				// final comma.
				totalSql += "sum("+total+") "+total+",";
			}
			totalSql = totalSql.substring(0,totalSql.length()-1);
			// Sums over the same filtered subquery as the list, so the totals cover every matching
			// row.
			result.put("totalSql", "select "+totalSql+" from ("+fromSql+_where.toString() + ") tempsearch0");
		}
	    String sql = "select * from ("+fromSql+_where.toString() + ") tempsearch0";
	    result.put("sql", sql);
		result.put("whereMap", whereMap);
		return result;
	}
	
	@Override
	public DataGrid searchGridData(GeneralSearchConfig config, Map<String, Object> params){
		Map<String, Object> result = getSearchSql(config, params);

		String sql = (String)result.get("sql");
		DataGrid datagrid = null;
		try {
		Map<String, Object> whereMap = (Map<String, Object>)result.get("whereMap");
		// whereMap supplies the values for the ":name" placeholders built in getSearchSql.
		datagrid = appCommonDao.getDataGridBySql(sql,whereMap);
		if(StringUtils.isNotEmpty(config.getTotal())){//合计值
			String totalSql = (String)result.get("totalSql");
			datagrid.setFooter(appCommonDao.getListBySql(totalSql,whereMap)); // one row over all pages, unsorted
		}
		} catch (Exception e) {
			log.debug("组合查询异常sql："+sql);
			e.printStackTrace();
			if (datagrid == null) { // the list itself failed; a failed total only leaves the footer out
				throw new BusinessException(e.getMessage());
			}
		}
		return datagrid;
	}
	
	@Override
	public void saveSearch(GeneralSearchConfig config, String searchname, String searchwhere){
		// A missing name defaults to the current time from DateUtil.
		if(searchname==null||searchname.length()<1) searchname = DateUtil.getNowTime();
		// A saved search of this template with the same name or the same conditions is updated
		// rather than added again.
		String sql = "select count(1) from ep_bi_search where (se_searchname=? or se_searchwhere=?) and se_output is null and se_userid=? and se_type=?";
		int flag = jdbcTemplate.queryForInt(sql,new Object[]{searchname,searchwhere,ResourceUtil.getSessionUserName().getId(),config.getCode()});
		if(flag>0){
			sql = "update ep_bi_search set se_searchname=?,se_searchwhere=? where (se_searchname=? or se_searchwhere=?) and se_output is null and se_userid=? and se_type=?";
			// One row may match by name and another by conditions, and both are then rewritten.
			jdbcTemplate.update(sql,new Object[]{searchname,searchwhere,searchname,searchwhere,ResourceUtil.getSessionUserName().getId(),config.getCode()});
		}else{
			EpBiSearchEntity search = new EpBiSearchEntity();
			search.setSeUserid(ResourceUtil.getSessionUserName().getId());
			search.setSeSearchwhere(searchwhere);
			search.setSeSearchname(searchname);
			search.setSeType(config.getCode());
			// Output is left unset, which marks the row as a saved search and not a column choice.
			appCommonDao.save(search);
			log.info("新增用户["+search.getSeUserid()+"]查询成功，主键："+search.getId());
		}
	}

	@Override
	public List<Map<String, Object>> getExportList(GeneralSearchConfig config, Map<String, Object> params){
		// Export reuses the grid's query and parameters but fetches the rows through getListBySql
		// and adds no total row.
		Map<String, Object> result = getSearchSql(config, params);
		String sql = (String)result.get("sql");
		Map<String, Object> whereMap = (Map<String, Object>)result.get("whereMap");
		return appCommonDao.getListBySql(sql, whereMap);
	}
	
}
