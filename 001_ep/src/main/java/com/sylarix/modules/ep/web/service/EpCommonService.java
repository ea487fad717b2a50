package com.sylarix.modules.ep.web.service;

import com.sylarix.app.common.service.AppCommonService;
import com.sylarix.modules.ep.web.entity.EpPbJdEntity;
import com.sylarix.modules.ep.web.entity.EpSysCodeEntity;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jeecgframework.web.system.pojo.base.TSUser;

/**
 * 描述: 框架二次封装功能接口处理 server
 *
 */
public interface EpCommonService extends AppCommonService {

    /**
     * 查询字典表
     *
     * @param dicCode
     */
    List<Map<String, Object>> queryDic(String dicCode);

    /**
     * The dictionary, country, path, config, parameter, child-code and business-path methods here
     * have the same signatures as EpCacheService. A change to one interface needs the matching
     * change in the other.
     */
    List<Map<String, Object>> queryDic(String dictField, String dictText, String dictCondition);

    /**
     * Extends the three-argument form with the table to read. Arguments are positional, so keep
     * their order when adding call sites.
     */
    List<Map<String, Object>> queryDic(String dictField, String dictText, String dictCondition, String dictTable);

    /**
     * 获取国家字典表(根据continent)
     *
     * @param continent
     * @return
     */
    List<Map<String, Object>> getCountrys(String continent);

    /**
     * 获取国家字典表(根据continent分组,前端只需加载一次)
     *
     * @return
     */
    Map<String, Object> getCountrysGroupByContinent();

    /**
     * 获取国家字典表
     *
     * @return
     */
    List<Map<String, Object>> getCountrys();

    /**
     * 获取系统基础路径
     *
     * @return
     */
    String getRootPath();

    /**
     * 获取系统基础路径
     *
     * @param postfixSlash 是否以 / 结尾
     * @return
     */
    String getRootPath(boolean postfixSlash);

    /**
     * 获取系统基础路径组合文件路径
     *
     * @return
     */
    String getRootPath(String filePath);

    /**
     * 获取系统基础路径组合文件路径
     *
     * @param filePath     文件相对路径
     * @param postfixSlash 是否以 / 结尾
     * @return
     */
    String getRootPath(String filePath, boolean postfixSlash);

    /**
     * 获取系统配置文件
     *
     * @return
     */
    Map<String, Object> getSysConfig();

    /**
     * 获取系统配置文件
     *
     * @param config 配置文件名称，为空时获取全部
     * @return
     */
    Map<String, Object> getSysConfig(String config);

    /**
     * 获取系统参数表某一组参数
     *
     * @param groupCode
     * @return
     */
    Map<String, Object> getEpSysParameterMap(String groupCode);

    /**
     * 获取全部系统参数表数据
     *
     * @return
     */
    Map<String, Object> getAllEpSysParameter();

    /**
     * 获取系统参数表
     *
     * @param parameterKey
     * @return
     */
    String getEpSysParameterValueByKey(String parameterKey);

    /**
     * 获取系统参数表
     *
     * @param parameterKey
     * @param defalutValue 获取不到时的默认值
     * @return
     */
    String getEpSysParameterValueByKey(String parameterKey, String defalutValue);

    /**
     * 获取系统版本
     *
     * @return
     */
    String getVersion();

    List<EpSysCodeEntity> getChdsByFthCode(String fthCode);

	/**
	 * Identical signature to EpCacheService.getNewChdsByFthCode; keep both in step.
	 */
	List<EpSysCodeEntity> getNewChdsByFthCode(String fthCode);

    /**
     * 获取业务文件的物理地址,系统盘根目录+HOME/APP/group/yyyy/mm/
     */
    String getBusinessPath(String group, String fileName);

    /**
     * 获取业务文件的物理地址,系统盘根目录+HOME/APP/group/yyyy/mm
     *
     * @param group
     * @param append 是否附加后面/
     */
    String getBusinessPath(String group, String fileName, boolean append);

    /**
     * 根据登录人获取所属部门的部门编码
     * @param user
     * @return
     */
    String getDeptSqlByLoginUser(TSUser user);

    /**
     * 递归取出登录人在部门表的部门编码及其所有子级
     * @param departId:登录用户部门编码
     * @return
     */
    List<String> getSelfAndAllChildDepartNameList(String departId);

    /**
     * -- //把sql里面的@something 根据EP_SYS_Code表的chdCHode一一对应的关系转 为id，或者是codelevel等级数字。
     * 使用依据：（1）前端查询使用,sql语句的@something为chdCHode的时候，且，sql语句一般形式'%chdCode1','%chdCode2'->implicitly convert : '%codeLevel1%','%codeLevel2%
     */
    String getSysCodeValueByChdcSpell(String str);

    /**
     * 根据登录人获取所属部门的部门名称
     * @param user
     * @return
     */
    String getDeptNameSqlByLoginUser(TSUser user);
    
    /**
     * 根据登录人获取所属部门
     * @param user
     * @return
     */
    String getDepartmentSqlByLoginUser(TSUser user);

   
    /**
     * 根据传入的组织机构编码，取得该组织机构编码及其下级组织机构编码列表
     *
     * @param corpId
     * @return
     */
    List<String> getSelfAndAllChildCorpIdList(String corpId);

    /**
     * 根据传入的组织机构编码，取得该组织机构编码及其下一级组织机构编码列表
     *
     * @param corpId
     * @return
     */
    List<String> getSelfAndChildCorpIdList(String corpId);

    /**
     * 根据传入的组织机构名称字符字符,取得下级名称中带有该字符的组织机构编码列表
     *
     * @param corpName
     * @return
     */
    List<String> getChildCorpIdListByName(String corpName);

	/**
	 * 根据传入的组织机构编码，取得该组织机构编码及其下级组织机构编码列表
	 * @param corpId
	 * @param type (0只取机构，1只取部门)
	 * @return
	 * @throws Exception
	 */
	public List<String> getSelfAndAllChildCorpIdList(String corpId,String type) throws Exception;

    /**
     * 根据模板网址获取模板源码
     * @param paramMap 参数
     * @param templateAddress 模板网址
     * @return 返回生成的模板字符串内容,格式为Won-Base64字符串
     */
    String getMsgTemplate(Map<String, String> paramMap, String templateAddress);


    /**
     * Returns the framework TSUser, the same type taken by getDeptSqlByLoginUser,
     * getDeptNameSqlByLoginUser, getDepartmentSqlByLoginUser and getOrgTree.
     */
    TSUser getLoginUser();
    
    /**
     * Roles come back as plain strings, not role entities, so callers compare by value.
     */
    List<String> getLoginUserRoles();

    
    /**
     * @Title: getOrgTree
     * @Description: 获取组织机构树
     * @param @param loginUser
     * @param @param loginUserRoles
     * @param @param optionsCode
     * @param @return
     * @param @throws Exception    设定文件
     * @return List<Map>    返回类型
     * @throws
     */
    public List<Map> getOrgTree(TSUser loginUser, List<String> loginUserRoles, String optionsCode) throws Exception;
    
    /**
     * 
     * @Title: getDepartList
     * @Description: 获取机构下的部门
     * @param @param loginOrg
     * @param @return
     * @param @throws Exception    设定文件
     * @return List<String>    返回类型
     * @throws
     */
    public List<String> getDepartList(String loginOrg) throws Exception;
    
    
    /**
     * @Title: getDepartIdList
     * @Description: 获取机构下的部门ID
     * @param @param loginOrg
     * @param @return
     * @param @throws Exception    设定文件
     * @return List<String>    返回类型
     * @throws
     */
    public List<String> getDepartIdList(String loginOrg) throws Exception;
    /**
     * 封装解读数据到对象
     * @param jdGroupID 解读项目唯一ID
     * @param jdItem 解读项目
     * @param jdContent 解读说明
     * @param jdNote 属性备注备用
     * @param jdIp 备用
     * @param request 请求对象
     */
    void saveEpPbJdInfo(String jdGroupID,String jdItem,String jdContent,String jdNote,String jdIp,HttpServletRequest request)throws Exception;
    
    /**
     * Reads EpPbJdEntity rows by the group ID that saveEpPbJdInfo writes. saveEpPbJdInfo takes no
     * date, operator or level argument, so jdDate, operator and jdLevel are never set from its
     * parameters. Both methods declare a checked Exception that callers must handle.
     */
    List<EpPbJdEntity> getEpPbJdList(String jdGroupID)throws Exception;
}
