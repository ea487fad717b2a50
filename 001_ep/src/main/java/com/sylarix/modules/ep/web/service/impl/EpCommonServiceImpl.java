/*
 * Provides common platform services: the overridden lookup methods pass dictionary, country,
 * root-path, system-config, parameter and code queries to the injected cache service, while the
 * rest build SQL or HQL and run it through the inherited appCommonDao. Department helpers collect
 * a department's ids or names together with its children and grandchildren. The login-user methods
 * turn those lists into " and column in (...)" fragments that callers append to their own queries.
 * getOrgTree reads per-option parameters from the cache to decide whether and how to narrow the
 * department query, then sorts the rows by description; the remaining methods fill message
 * templates and save or list progress records by group id.
 */
package com.sylarix.modules.ep.web.service.impl;

import com.sylarix.app.common.service.impl.AppCommonServiceImpl;
import com.sylarix.app.util.SqlUtil;
import com.sylarix.app.web.system.entity.sys.EpSysParameterEntity;
import com.sylarix.modules.ep.util.Util;
import com.sylarix.modules.ep.web.entity.EpPbJdEntity;
import com.sylarix.modules.ep.web.entity.EpSysCodeEntity;
import com.sylarix.modules.ep.web.service.EpCacheService;
import com.sylarix.modules.ep.web.service.EpCommonService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.jeecgframework.core.util.ResourceUtil;
import org.jeecgframework.web.system.pojo.base.TSUser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * EP平台 公共service
 *
 */
@Service("epCommonService")
public class EpCommonServiceImpl extends AppCommonServiceImpl implements EpCommonService {
	
	/**
	 * Backs every delegating lookup below and the parameter reads in getOrgTree, so it must be
	 * injected before any of them is called.
	 */
	@Autowired
	protected EpCacheService epCacheService;

	@Override
	public List<Map<String, Object>> queryDic(String id) {
		return epCacheService.queryDic(id);
	}

	@Override
	public List<Map<String, Object>> queryDic(String dictField, String dictText, String dictCondition) {
		return epCacheService.queryDic(dictField,dictText,dictCondition);
	}

	@Override
	public List<Map<String, Object>> queryDic(String dictField, String dictText, String dictCondition,
			String dictTable) {
		return epCacheService.queryDic(dictField,dictText,dictCondition,dictTable);
	}

	@Override
	public List<Map<String, Object>> getCountrys(String continent) {
		return epCacheService.getCountrys(continent);
	}

	@Override
	public Map<String, Object> getCountrysGroupByContinent() {
		return epCacheService.getCountrysGroupByContinent();
	}

	@Override
	public List<Map<String, Object>> getCountrys() {
		return epCacheService.getCountrys();
	}

	@Override
	public String getRootPath() {
		return epCacheService.getRootPath();
	}

	@Override
	public String getRootPath(boolean endFlag) {
		return epCacheService.getRootPath(endFlag);
	}

	@Override
	public String getRootPath(String businessPath) {
		return epCacheService.getRootPath(businessPath);
	}

	@Override
	public String getRootPath(String businessPath, boolean endFlag) {
		return epCacheService.getRootPath(businessPath,endFlag);
	}

	@Override
	public Map<String, Object> getSysConfig() {
		return epCacheService.getSysConfig();
	}

	@Override
	public Map<String, Object> getSysConfig(String type) {
		return epCacheService.getSysConfig(type);
	}

	@Override
	public Map<String, Object> getEpSysParameterMap(String key) {
		return epCacheService.getEpSysParameterMap(key);
	}

	@Override
	public Map<String, Object> getAllEpSysParameter() {
		return epCacheService.getAllEpSysParameter();
	}

	@Override
	public String getEpSysParameterValueByKey(String key) {
		return epCacheService.getEpSysParameterValueByKey(key);
	}

	@Override
	public String getEpSysParameterValueByKey(String key, String defaultValue) {
		return epCacheService.getEpSysParameterValueByKey(key,defaultValue);
	}

	@Override
	public String getVersion() {
		// Reads the parameter key ep.config.version; getOrgTree reads the same key and switches on
		// the value "hf".
		return epCacheService.getEpSysParameterValueByKey("ep.config.version");
	}

	@Override
	public List<EpSysCodeEntity> getChdsByFthCode(String fthCode) {
		return epCacheService.getChdsByFthCode(fthCode);
	}
	
	@Override
	public List<EpSysCodeEntity> getNewChdsByFthCode(String fthCode) {
		return epCacheService.getNewChdsByFthCode(fthCode);
	}

	@Override
	public String getBusinessPath(String rootPath, String businessPath) {
		// Fixes endFlag to true before delegating.
		return getBusinessPath(rootPath,businessPath,true);
	}

	@Override
	public String getBusinessPath(String rootPath, String businessPath, boolean endFlag) {
		return epCacheService.getBusinessPath(rootPath,businessPath,endFlag);
	}

    /**
     * 获取登录人的所属公司ID条件语句
     */
    @Override
    public String getDeptSqlByLoginUser(TSUser loginUser){
        // An empty string comes back when the id list is null or empty, so the caller's query
        // stays unfiltered; ids A and B give " and cropId in ( 'A',  'B' ) ".
        StringBuffer deptSql = new StringBuffer();
        //获取当前部门及子部门ID
        List unitList = getSelfAndAllChildCorpIdList(loginUser.getCurrentDepart().getId());
        if(unitList != null && unitList.size() > 0){
            deptSql.append(" and cropId in (");
            for(int i=0;i<unitList.size();i++){
                // The last element gets no trailing comma, which keeps the IN list well formed.
                if(i == unitList.size() -1){
                    deptSql.append(" '"+unitList.get(i)+"'");
                }else{
                    deptSql.append(" '"+unitList.get(i)+"', ");
                }
            }
            deptSql.append(" ) ");
        }

        return deptSql.toString();
    }

    // 获取当前部门以及当前部门的所有子部门
    @Override
    public List<String> getSelfAndAllChildDepartNameList(String deptid) {
        // Covers three levels: the department itself, its direct children, and rows whose parent
        // is one of those children; deeper descendants are not returned, and distinct drops
        // repeated names.
        String sql = "select distinct departname from t_s_depart where  id in (select id from t_s_depart where id='"
                + deptid + "' or parentdepartid='" + deptid + "') "
                + " or parentdepartid in (select id from t_s_depart where  parentdepartid='" + deptid
                + "') ";
        return appCommonDao.findListbySql(sql);
    }

    /**
     * 根据拼音获取代码中文名称
     * @param chdSpell
     * @return
     */
    @Override
    public String getSysCodeValueByChdcSpell(String chdSpell){
        String hql="";
        // The spelling is bound to the positional parameter. Only the first match is used, and an
        // empty string is returned when nothing matches.
        hql = "from EpSysCodeEntity where  chdSpell = ?";
        List<EpSysCodeEntity> list = appCommonDao.find(hql, chdSpell);
        String chdcName="";
        if (list!=null && list.size()>0 && list.get(0)!=null){
            chdcName=list.get(0).getChdCname();
        }
        return chdcName;
    }

    /**
     * 获取登录人的所属公司名称条件语句
     */
    @Override
    public String getDeptNameSqlByLoginUser(TSUser user){
        // Same shape as getDeptSqlByLoginUser, but it matches department names against corpName
        // instead of ids against cropId.
        StringBuffer sbSQL = new StringBuffer();
        //获取当前部门及子部门corpName
        List unitList = getSelfAndAllChildDepartNameList(user.getCurrentDepart().getId());
        if(unitList != null && unitList.size() > 0){
            sbSQL.append(" and corpName in (");
            for(int i=0;i<unitList.size();i++){
                if(i == unitList.size() -1){
                    sbSQL.append(" '"+unitList.get(i)+"'");
                }else{
                    sbSQL.append(" '"+unitList.get(i)+"', ");
                }
            }
            sbSQL.append(" ) ");
        }
        return sbSQL.toString();
    }

    /**
	 * 获取登录人所属部门及子部门名称的条件语句，admin 不过滤
	 *
	 * @param user
	 * @return
	 */
	@Override
	public String getDepartmentSqlByLoginUser(TSUser user){
        // No clause is added when the user name equals "admin" or no names are found, so the
        // caller's query is left unrestricted.
        StringBuffer sb = new StringBuffer();

        //获取当前部门及子部门
        List<String> listDeptId = getSelfAndAllChildDepartNameList(user.getCurrentDepart().getId());
        // 如果是admin 则 取出所有数据
        if(!user.getUserName().equals("admin")&&listDeptId != null && listDeptId.size() > 0){
            sb.append(" and DEPARTMENT in (");
            for(int i=0;i<listDeptId.size();i++){
                if(i == listDeptId.size() -1){
                    sb.append(" '"+listDeptId.get(i)+"'");
                }else{
                    sb.append(" '"+listDeptId.get(i)+"', ");
                }
            }
            sb.append(" )");
        }
        return sb.toString();
	}

    // 获取当前部门以及当前部门的所有子部门
    @Override
    public List<String> getSelfAndAllChildCorpIdList(String deptid) {
        // Same three-level query as the name variant but returns ids; getDeptSqlByLoginUser builds
        // its IN list from this.
        String sql = "select distinct id from t_s_depart where  id in (select id from t_s_depart where id='"
                + deptid + "' or parentdepartid='" + deptid + "') "
                + " or parentdepartid in (select id from t_s_depart where  parentdepartid='" + deptid
                + "') ";
        return appCommonDao.findListbySql(sql);
    }

    // 获取当前部门及其直接子部门
    @Override
    public List<String> getSelfAndChildCorpIdList(String deptid) {
        // Only two levels: the department and its direct children.
        String sql = "select distinct id from t_s_depart where  id in (select id from t_s_depart where id='"
                + deptid + "' or parentdepartid='" + deptid + "'  ) ";
        return appCommonDao.findListbySql(sql);
    }

    // 根据部门名称获取该部门及其直接子部门的编码
    @Override
    public List<String> getChildCorpIdListByName(String deptName) {
        // The name is bound twice; both "=" subqueries expect at most one department with that
        // name, and the result holds the department codes of that department and its direct
        // children.
        String sql = "select distinct departCode from t_s_depart where departCode in ( "
        		+ "select departCode from t_s_depart where (parentdepartid = (select id from t_s_depart where departName = ?)) "
        		+ " or (id = (select id from t_s_depart where departName = ?) ) )";
        return appCommonDao.findListbySql(sql, deptName, deptName);
    }

    // 递归获取当前部门以及当前部门的所有子部门
    @Override
    public List<String> getSelfAndAllChildCorpIdList(String deptid, String type) throws Exception {
    	List<String> dataLIst = new ArrayList<String>();
    	List<String> tempLIst = new ArrayList<String>();
        // Unlike the three-level queries, this walks the tree to any depth, collecting ids
        // depth-first with deptid first.
        getDeptid(deptid,dataLIst,tempLIst,type);
    	return dataLIst;
    }
    private void getDeptid(String deptid, List<String> dataList,List<String> tempList, String type)throws Exception{
    	dataList.add(deptid);
    	// Each call adds its own id first, then queries only its direct children.
    	String sql = "select id from t_s_depart where parentdepartid='" + deptid + "'  ";
    	// A type of "0" or "1" keeps only children with that usetype, and a skipped child's whole
    	// subtree is skipped with it; any other type, null included, keeps all children.
    	if ("0".equals(type)||"1".equals(type)){
    		sql += " and usetype='" +type+ "' ";
    	}
    	tempList = appCommonDao.findListbySql(sql);
    	// Recursion stops at a department whose child query is judged empty by
    	// Util.checkListIsNull.
    	if (Util.checkListIsNull(tempList)){
    		return;
    	}else{
    		for (String string : tempList) {
    			// A fresh list is passed, although the callee replaces it with its own query
    			// result anyway.
    			getDeptid(string,dataList,new ArrayList<String>(),type);
    		}
    	}
    }

    /**
     * 获取短信模板内容(替换参数)
	 * @param paramMap
	 * @param type
	 * @return
	 */
	@Override
	public String getMsgTemplate(Map<String, String> paramMap, String type) {
		// An empty string is returned when no template row matches the code.
		String returnStr = "";
		String querySql = " select msgContent from EP_PB_MSGTEMPLATE where code=?";
		String sysCodeSql = " select s.CHDCODE,s.CHDCNAME,s.CHDENAME,s.CHDSHORTCNAME from EP_SYS_CODE s where s.FTHCODE='635' ORDER BY s.CHDCNAME ";
		@SuppressWarnings("unchecked")
		List<Map> codeList = appCommonDao.findBySql(sysCodeSql);
		Map<String, Object> tempMap = new HashMap<String,Object>();
		// Caller parameters go in first, so a code name equal to a parameter key later overwrites
		// that parameter's value.
		tempMap.putAll(paramMap);
		if(!Util.checkListIsNull(codeList)){
			for (Map codeMap : codeList) {
				// Each code row under father code 635 adds an entry from its Chinese name to its
				// English name for use in substitution.
				tempMap.put(codeMap.get("CHDCNAME").toString(), codeMap.get("CHDENAME"));
			}
		}
		@SuppressWarnings("unchecked")
		List<Map> list = appCommonDao.findBySql(querySql, paramMap.get("code"));
		if(!Util.checkListIsNull(list)){
			Map otherMap = list.get(0);
			// Only the first matching row is used; Util.getMsgContent fills the template text from
			// the merged map.
			String msgContent = otherMap.get("MSGCONTENT").toString();
			returnStr = Util.getMsgContent(tempMap,msgContent);
		}else{
			log.info("【读取消息模版】未找到将要读取的模版！！！");
		}
		return returnStr;
	}

    /**
     * 获取当前登录用户
     * @return
     */
    @Override
    public TSUser getLoginUser(){
        return ResourceUtil.getSessionUserName();
    }

    /**
     * 获取当前登录人拥有的角色list
     * @return
     */
    @Override
    public List<String> getLoginUserRoles(){
        // Role codes come from joining roles through the role-user link to the current session
        // user; DISTINCT removes repeats when a role is linked more than once.
        return appCommonDao.findListbySql("select DISTINCT rolecode from t_s_role r "+
            "INNER join t_s_role_user ru on r.ID=ru.roleid inner join t_s_user u on ru.userid=u.id "+
            "where u.id='" + getLoginUser().getId() +"' ");
    }

    /**
     * 组织机构树信息
     * @param  loginUser 当前登录人
     * @param  loginUserRoles 当前登录人的角色列表
     * @param  optionsCode 配置信息代码
     * @return
     */
	@Override
	public List<Map> getOrgTree(TSUser loginUser, List<String> loginUserRoles, String optionsCode) throws Exception {
		List<Map> list = new ArrayList<Map>();

		// Starts from the user's current department; a configured id can replace it when filtering
		// is on.
		String id = loginUser.getCurrentDepart().getId();
		// All options live under the prefix ep.config.org.<optionsCode>, and each entry in the
		// returned map is keyed by its full name.
		Map<String, Object> pMap = epCacheService.getEpSysParameterMap("ep.config.org."+optionsCode);
		// "where 1=1" lets every later clause begin with "and".
		String sql = "select distinct "+SqlUtil.convertFields("id,departname,parentdepartid")+","+SqlUtil.convertFields("description", true, true)+" from t_s_depart where 1=1  ";

		// 过滤机构标志
		boolean filter = false;
		EpSysParameterEntity p;
		// Filtering is on only when the .filter entry exists and Boolean.valueOf reads "true" in
		// any letter case; a missing entry leaves it off.
		p = (EpSysParameterEntity)pMap.get("ep.config.org."+optionsCode+".filter");
    	if (p!=null){
    		filter = Boolean.valueOf(p.getValue());
    	}

    	// 以下角色不进行数据过滤
    	p = (EpSysParameterEntity)pMap.get("ep.config.org."+optionsCode+".noFilterRole");
    	// A comma-separated .noFilterRole list switches filtering off when the user holds any
    	// listed role; for "r1,r2", a user with r2 sees every department.
    	if (p!=null){
    		String v = p.getValue();
    		if (StringUtils.isNotEmpty(v)){
    			String [] vArr = v.split(",");
    			for(int i =0;i<vArr.length;i++){
    				if(loginUserRoles.contains(vArr[i])){
    					filter = false;
    					break;
    				}
    			}
    		}
    	}

    	// 需要进行机构过滤
    	if (filter){

    		// 机构指定ID
    		p = (EpSysParameterEntity)pMap.get("ep.config.org."+optionsCode+".id");
        	// A non-empty .id value replaces the login department as the root of the filter.
        	if (p!=null){
        		String v = p.getValue();
        		if (StringUtils.isNotEmpty(v)){
        			id = v;
        		}
        	}

        	// Keeps the root, its children, its grandchildren, and any row whose pids value starts
        	// with the root id.
        	sql += "and (id='" + id + "' or parentdepartid='" + id + "' "
                    + " or parentdepartid in (select id from t_s_depart where  parentdepartid='" + id
                    + "') " + "or pids like '"+id+"%') ";

        	// 追加过滤条件
        	p = (EpSysParameterEntity)pMap.get("ep.config.org."+optionsCode+".where");
        	if (p!=null){
        		String v = p.getValue();
        		if (StringUtils.isNotEmpty(v)){
        			// Braces become single quotes, so a value like " and usetype={1}" is appended
        			// as " and usetype='1'"; the value is appended as is, so it needs its own
        			// leading "and".
        			v = v.replace("{", "'").replace("}", "'");
        			sql += v;
        		}
        	}
    	}

    	// hf 版本下 test 配置只取指定描述的机构
    	String version = getEpSysParameterValueByKey("ep.config.version");
    	// This clause applies whether or not filtering is on.
    	if (optionsCode!=null&&"test".equals(optionsCode)&&version!=null&&"hf".equals(version)){
    		sql += " and description = '中国航发（总部）' and filter_ is null";
    	}

    	log.info("[组织机构树信息]["+optionsCode+"]，查询sql是:"+sql);
    	list = appCommonDao.findBySql(sql);

    	// Collections.sort is stable, so rows the comparator treats as equal keep their query
    	// order.
    	Collections.sort(list, new Comparator<Map>() {
    	    @Override
    	    public int compare(Map o1, Map o2) {
    	       String str1 = (String) o1.get("description");
    	       String str2 = (String) o2.get("description");
    	       if (str1==null || "".equals(str1)){
    	    	   // A missing or empty description sorts as the number 100.
    	    	   str1 = "100";
    	       }
    	       if (str2==null || "".equals(str2)){
    	    	   str2 = "100";
    	       }

    	       // The text is cut at the first comma only when both values contain one; "2,x"
    	       // against "10,y" compares 2 with 10, while "5" against "3,a" compares "5" with the
    	       // non-numeric "3,a".
    	       if (str1.contains(",") && str2.contains(",")){
    	    	   str1 = str1.split(",")[0];
    	    	   str2 = str2.split(",")[0];
    	       }
    	       if (StringUtils.isNumeric(str1) && StringUtils.isNumeric(str2)){
    	    	   Integer a = Integer.parseInt(str1);
                   Integer b = Integer.parseInt(str2);
                   return a.compareTo(b);
    	       }else{
    	    	   // Numeric descriptions sort before non-numeric ones, and two non-numeric values
    	    	   // count as equal.
    	    	   return StringUtils.isNumeric(str1) ? -1 : StringUtils.isNumeric(str2) ? 1 : 0;
    	       }
    	    }
    	});
		return list;
	}

	   // 获取当前部门以及当前部门的所有子部门
		@Override
		public List<String> getDepartList(String departId) throws Exception {
			// The same three levels as getSelfAndAllChildDepartNameList, but without distinct, so
			// duplicate names can appear.
			return appCommonDao.findListbySql("SELECT departName FROM t_s_depart WHERE id='"+departId+"' or parentDepartId='"+departId+"' or id in (select id from t_s_depart where parentDepartId in (select id from t_s_depart where parentDepartId='"+departId+"')) ");
		}

	@Override
	public List<String> getDepartIdList(String departId) throws Exception {
		// Returns the ids for the same three levels.
		return appCommonDao.findListbySql("SELECT id FROM t_s_depart WHERE id='"+departId+"' or parentDepartId='"+departId+"' or id in (select id from t_s_depart where parentDepartId in (select id from t_s_depart where parentDepartId='"+departId+"')) ");
	}

	//保存历程函数
	@Override
	public void saveEpPbJdInfo(String groupId, String item, String content, String note, String jdIp, HttpServletRequest request) throws Exception {
		// Each call saves a new record stamped with the current time.
		EpPbJdEntity jd = new EpPbJdEntity();
		jd.setJdGroupID(groupId);
		jd.setJdItem(item);
		jd.setJdContent(content);
		jd.setJdDate(new Date());
		jd.setJdNote(note);
		String ip = "";
		if(request!=null){
			// When the x-forwarded-for header is present its whole value is stored, otherwise the
			// remote address; a null request leaves the ip empty.
			if(request.getHeader("x-forwarded-for") == null) {
				ip = request.getRemoteAddr();
		    } else{
		    	ip = request.getHeader("x-forwarded-for");
		    }
		}
		jd.setJdIp(ip);
		appCommonDao.save(jd);
	}

	//获取历程数据
	@Override
	public List<EpPbJdEntity> getEpPbJdList(String groupId) throws Exception {
		// Returns null rather than an empty list when groupId is null or empty; otherwise records
		// come back oldest first by jdDate.
		if(StringUtils.isEmpty(groupId)) return null;
		return appCommonDao.find("from EpPbJdEntity where jdGroupID=? order by jdDate ", groupId);
	}
}
