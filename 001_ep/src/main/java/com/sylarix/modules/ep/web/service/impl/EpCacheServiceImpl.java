/*
 * Serves dictionaries, country lists, system parameters, system code rows and file-system root
 * paths, read from the database, properties files and JVM properties, mostly through methods
 * marked @Cache. Overloads funnel into one full-argument method each: the queryDic variants into
 * the four-argument form, and the getRootPath variants into getRootPath(String, boolean). That
 * method in turn uses getSysConfig and getBusinessPath. Parameter reads go through the inherited
 * appCommonDao, while dictionary and country queries use findForJdbc and jdbcTemplate.
 */
package com.sylarix.modules.ep.web.service.impl;

import com.google.gson.Gson;
import com.sylarix.app.cache.annotation.Cache;
import com.sylarix.app.common.service.impl.AppCommonServiceImpl;
import com.sylarix.app.util.FileUtil;
import com.sylarix.app.util.PropertiesUtil;
import com.sylarix.app.util.StringUtil;
import com.sylarix.app.web.system.entity.sys.EpSysParameterEntity;
import com.sylarix.modules.ep.web.entity.EpSysCodeEntity;
import com.sylarix.modules.ep.web.service.EpCacheService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**   
 * 公共代码Service实现类 
 */
@Service("epCacheService")
public class EpCacheServiceImpl extends AppCommonServiceImpl implements EpCacheService {
	
	
	
	
	@Override
	@Cache
	public List<Map<String, Object>> queryDic(String id) {
		// The four-argument form turns the double underscores into single quotes. So id 5 yields
		// where parentKey='5' order by sort, selecting Value_ as id and Keys_ as text.
		return queryDic("Value_", "Keys_", "where parentKey=__"+id+"__ order by sort ");
	}

	@Override
	@Cache
	public List<Map<String, Object>> queryDic(String dictField, String dictText,
			String dictCondition) {
		// A null table makes the four-argument form default to ep_sys_parameter.
		return queryDic(dictField, dictText, dictCondition, null);
	}
	/**
	 * 字典数据
	 */
	@Override
	@Cache
	public List<Map<String, Object>> queryDic(String dictField, String dictText,
			String dictCondition, String dictTable) {
		if (dictTable == null) {
			dictTable = "ep_sys_parameter";
		}
		// Each of the four arguments is checked with StringUtil.strValidate against the values of
		// the filter.url.sql and filter.url.js properties. Any hit returns null instead of a list,
		// so callers must handle null.
		if (StringUtil.strValidate(dictField, PropertiesUtil.getValue("filter.url.sql")) || StringUtil.strValidate(dictField, PropertiesUtil.getValue("filter.url.js"))) {
			return null;
		}
		if (StringUtil.strValidate(dictText, PropertiesUtil.getValue("filter.url.sql")) || StringUtil.strValidate(dictText, PropertiesUtil.getValue("filter.url.js"))) {
			return null;
		}
		if (StringUtil.strValidate(dictCondition, PropertiesUtil.getValue("filter.url.sql")) || StringUtil.strValidate(dictCondition, PropertiesUtil.getValue("filter.url.js"))) {
			return null;
		}
		if (StringUtil.strValidate(dictTable, PropertiesUtil.getValue("filter.url.sql")) || StringUtil.strValidate(dictTable, PropertiesUtil.getValue("filter.url.js"))) {
			return null;
		}
		dictCondition = StringUtils.replace(dictCondition, "__", "'");
		String lang = "zh-cn";
		String dt = "";
		// With lang fixed to zh-cn, the first comma-separated column is used, so a dictText of
		// name_cn,name_en selects name_cn.
		if (dictText.contains(",")) {
			String[] dtArr = dictText.split(",");
			if ("zh-cn".equals(lang)) {
				dt = dtArr[0];
			} else {
				dt = dtArr[1];
			}
		} else {
			dt = dictText;
		}
		
		String sql = "select "+dictField+" \"id\","+dt+" \"text\" from "+ dictTable + " ";
		if (dictCondition != null) {
			sql += dictCondition;
		}
		List<Map<String, Object>> list = this.findForJdbc(sql);
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> m = list.get(i);
			String text = StringUtils.defaultString((String)m.get("text"));
			// Text holding braces and a colon is parsed with Gson as a JSON object keyed by
			// language and replaced by the value under zh-cn. If no key matches, the raw JSON text
			// stays.
			if (text.contains("{") && text.contains("}") && text.contains(":")) {
				//国际化json {"en","china"}
				Gson gson = new Gson();
				Map<String, String> mp = gson.fromJson(text, Map.class);
				for (Map.Entry<String, String> entry : mp.entrySet()) {
					if (lang.equals(entry.getKey())) {
						m.put("text", entry.getValue());
						break;
					}
				}
			}
			
		}
		
		return list;
	}


	

	@Override
	@Cache
	public List<Map<String, Object>> getCountrys(String continent) {
		// The full continent map is built before the empty check. An empty continent returns null,
		// and so does an unknown one through the map lookup.
		Map<String, Object> cMap = this.getCountrysGroupByContinent();
		if (StringUtil.isEmpty(continent)) {
			return null;
		} else {
			return (List<Map<String, Object>>) cMap.get(continent);
		}
	}
	

	@Override
	@Cache
	public Map<String, Object> getCountrysGroupByContinent() {
		Map<String, Object> map = new HashMap<String, Object>();
		// One grouped query lists the non-null continents, then one query per continent fetches
		// its id and name rows in c_sort order, keyed by continent name.
		String continentSql = "select continent,count(continent) num from ep_bi_country where continent is not null group by continent";
		List<Map<String, Object>> continentList = this.jdbcTemplate.queryForList(continentSql);
		
		for (int i = 0; i < continentList.size(); i++) {
			Map<String, Object> c = continentList.get(i);
			String con = c.get("continent").toString();
			String sql = "select id,name from ep_bi_country where 1=1 and continent='"+con+"' order by c_sort ";
			List<Map<String, Object>> list = this.jdbcTemplate.queryForList(sql);
			map.put(con, list);
		}
		return map;
	}

	@Override
	@Cache
	public List<Map<String, Object>> getCountrys() {
		String sql = "select name id,name text from ep_bi_country where 1=1 order by c_sort ";
		return this.jdbcTemplate.queryForList(sql);
	}


	/**
	 * 根取项目根目录
	 * @return
	 */
	@Override
	@Cache
	public String getRootPath() {
		return getRootPath(null,false);
	}
	@Override
	public String getRootPath(boolean endFlag) {
		
		return getRootPath(null,endFlag);
	}
	/**
	 * 根取项目根目录
	 * @param businessPath 业务目录
	 * @return
	 */
	@Override
	@Cache
	public String getRootPath(String businessPath) {
		System.out.println(111);
		return getRootPath(businessPath, false);
	}
	/**
	 * 根取项目根目录
	 * @param businessPath 业务目录
	 * @param endFlag 是否结束符
	 * @return 项目根路径
	 */
	@Override
	public String getRootPath(String businessPath, boolean endFlag) {
		String rootPath = "";
		
		// A database parameter keyed ep.config.rootPath wins outright. Only when no such row
		// exists do the fallbacks run, in order: properties ep.config.rootPath, rootPath and
		// fileRootPath, then the chdSysCode of the sysconfig-rootPath code, then user.dir, then
		// java.io.tmpdir.
		EpSysParameterEntity p = appCommonDao.getByHql("from EpSysParameterEntity where keys='ep.config.rootPath' ");
		
		if (p != null) {
			rootPath = p.getValue();
		} else {
			rootPath = PropertiesUtil.getValue("ep.config.rootPath");
			if (StringUtils.isEmpty(rootPath)) {
				rootPath = PropertiesUtil.getValue("rootPath");
			}
			if (StringUtils.isEmpty(rootPath)) {
				rootPath = PropertiesUtil.getValue("fileRootPath");
			}
			//读表
			if (StringUtils.isEmpty(rootPath)) {
				Map<String, Object> r = getSysConfig();
				EpSysCodeEntity sc = (EpSysCodeEntity) r.get("sysconfig-rootPath");
				if (sc != null) {
					rootPath = sc.getChdSysCode();
				}
			}
			if (StringUtils.isEmpty(rootPath)) {
				rootPath = System.getProperty("user.dir");
			}
			if (StringUtils.isEmpty(rootPath)) {
				rootPath = System.getProperty("java.io.tmpdir");
			}
		}
		// Both slash styles become the platform separator and one trailing separator is removed,
		// so endFlag can add exactly one: /data/ with endFlag true becomes /data, then /data/.
		rootPath = rootPath.replace("/",File.separator).replace("\\",File.separator);
		if (rootPath.endsWith(File.separator)) {
			rootPath = rootPath.substring(0,rootPath.length()-1);
		}
		
		if (endFlag) {
			rootPath += File.separator;
		}
		// With separator /, businessPath /up/ and root /data, endFlag true gives /data/up/ and
		// false gives /data/up; the directory is created if absent before returning.
		rootPath = getBusinessPath(rootPath, businessPath, endFlag);
		FileUtil.mkDirIfNotExists(rootPath);
		return rootPath;
	}
	
	
	/**
	 * 获取系统配置信息
	 */
	@Override
	@Cache
	public Map<String, Object> getSysConfig() {
		return getSysConfig("EpSysCodeEntity");
	}


	/**
	 * 获取系统配置信息
	 */
	@Override
	@Cache
	public Map<String, Object> getSysConfig(String type) {
		Map<String, Object> c = new HashMap<String, Object>();
		// Two type values are recognised. EpSysCodeEntity maps each sysconfig- code by chdCode,
		// and epSysParameter maps each sysconfig- parameter by keys. Any other type, or no
		// matching rows, gives an empty map, and a repeated key keeps the last row.
		if ("EpSysCodeEntity".equals(type)) {
			List<EpSysCodeEntity> scList = this.appCommonDao.find("from EpSysCodeEntity where chdCode like 'sysconfig-%' ");
			if (scList.size() > 0) {
				for (int i = 0; i < scList.size(); i++) {
					EpSysCodeEntity sc = scList.get(i);
					c.put(sc.getChdCode(),sc);
				}
				return c;
			}
		} else if ("epSysParameter".equals(type)) {
			List<EpSysParameterEntity> pList = this.appCommonDao.find("from EpSysParameterEntity where keys like 'sysconfig-%' ");
			if (pList.size() > 0) {
				for (int i = 0; i < pList.size(); i++) {
					EpSysParameterEntity p = pList.get(i);
					c.put(p.getKeys(),p);
				}
				return c;
			}
		}
		return c;
	}
	
	
	
	/**
	 * 读系统参数
	 */
	@Override
	@Cache
	public Map<String, Object> getEpSysParameterMap(String key) {
		Map<String, Object> sysParameterMap = new HashMap<String, Object>();
		List<EpSysParameterEntity> pList = null;
		// An empty key maps every valid parameter with non-empty keys to the list of valid
		// children whose parentKey equals its paramKey, at one extra query per parameter.
		if (!StringUtils.isNotEmpty(key)) {
			pList = appCommonDao.find("from EpSysParameterEntity where 1=1 and valide=true order by sort ");
			for (int i = 0; i < pList.size(); i++) {
				EpSysParameterEntity p = pList.get(i);
				if (!StringUtil.isEmpty(p.getKeys())) {
					List<EpSysParameterEntity> tempList = appCommonDao.find("from EpSysParameterEntity where 1=1 and valide=true and parentKey='" + p.getParamKey() + "' order by sort ");
					sysParameterMap.put(p.getKeys(), tempList);
				}
			}
			return sysParameterMap;
		} else {
			// With a key, only the first valid match by sort is used. The result maps each child's
			// keys to the child entity itself, not to a list as in the empty-key form.
			pList = appCommonDao.findByParams("from EpSysParameterEntity where 1=1 and keys=? and valide=true order by sort ", new Object[]{ key });
			if (pList.size() > 0) {
				EpSysParameterEntity p = pList.get(0);
				List<EpSysParameterEntity> tempList = appCommonDao.find("from EpSysParameterEntity where 1=1 and valide=true and parentKey='" + p.getParamKey() + "' order by sort ");
				for (int i = 0; i < tempList.size(); i++) {
					sysParameterMap.put(tempList.get(i).getKeys(), tempList.get(i));
				}
				return sysParameterMap;
			}
			
		}
		return sysParameterMap;
	}
	
	/**
	 * 查询所有系统参数
	 */
	@Override
	@Cache
	public Map<String, Object> getAllEpSysParameter() {
		Map<String, Object> sysParameterMap = getEpSysParameterMap(null);
		log.debug("系统参数缓存完成 - 共缓存系统参数" + sysParameterMap.size() + "个");
		return sysParameterMap;
	}
	
	/**
	 * 查询系统参数--根据关键字
	 */
	@Override
	@Cache
	public String getEpSysParameterValueByKey(String key) {
		return getEpSysParameterValueByKey(key,"");
	}
	

	/**
	 * 查询系统参数--根据关键字
	 */
	@Override
	@Cache
	public String getEpSysParameterValueByKey(String key, String defaultValue) {
		String v = "";
		// A missing row, a row with valide false, or an empty value all fall back to defaultValue,
		// which is an empty string for the single-argument overload.
		EpSysParameterEntity p = this.appCommonDao.fetch("from EpSysParameterEntity where 1=1 and valide=true and keys=? ",new Object[]{key});
		if (p != null) {
			v = p.getValue();
		}
		if(StringUtils.isEmpty(v)) {
			v = defaultValue;
		}
		return v;
	}


	/**
	 * 根据父code查询有效的子code
	 */
	@Override
	@Cache
	public List<EpSysCodeEntity> getChdsByFthCode(String fthCode) {
		return this.appCommonDao.findHql("from EpSysCodeEntity where fthCode=? and valide=true order by sort ", new Object[]{fthCode});
	}

	@Override
	@Cache
	public List<EpSysCodeEntity> getNewChdsByFthCode(String fthCode) {
		// Unlike getChdsByFthCode, this does not filter on valide, so disabled child codes are
		// included.
		return this.appCommonDao.findHql("from EpSysCodeEntity where fthCode=? order by sort ", new Object[]{fthCode});
	}

	@Override
	public String getBusinessPath(String rootPath, String businessPath) {
		// Defaults endFlag to true, so the joined path ends with a separator.
		return getBusinessPath(rootPath, businessPath, true);
	}


	@Override
	public String getBusinessPath(String rootPath, String businessPath, boolean endFlag) {
		// Leading and trailing separators are stripped from businessPath so the join inserts
		// exactly one. endFlag true appends businessPath and then a separator, expecting rootPath
		// to end in one already, while false puts the separator before it. An empty businessPath
		// returns rootPath unchanged.
		if (StringUtils.isNotEmpty(businessPath)) {
			businessPath = businessPath.replace("/",File.separator).replace("\\",File.separator);
			if (businessPath.startsWith(File.separator)) {
				businessPath = businessPath.substring(1,businessPath.length());
			}
			if (businessPath.endsWith(File.separator)) {
				businessPath = businessPath.substring(0,businessPath.length()-1);
			} 
			if (endFlag) {
				rootPath += businessPath+File.separator;
			} else {
				rootPath += File.separator+businessPath;
			}
		}
		return rootPath;
	}


}
