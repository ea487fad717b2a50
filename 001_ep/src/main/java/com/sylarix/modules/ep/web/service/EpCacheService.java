package com.sylarix.modules.ep.web.service;

import com.sylarix.modules.ep.web.entity.EpSysCodeEntity;

import java.util.List;
import java.util.Map;

/**
 * 描述:缓存接口
 *
 */
public interface EpCacheService {

    /**
     * 查询字典表
     *
     * @param dicCode
     */
    List<Map<String, Object>> queryDic(String dicCode);

    /**
     * Same dictionary lookup as queryDic(dicCode), on the given id and text columns, narrowed by
     * the given condition.
     */
    List<Map<String, Object>> queryDic(String dictField, String dictText, String dictCondition);

    /**
     * Adds the table to read. Keep the argument order consistent with the three-argument form.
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
     * Returns EpSysCodeEntity rows. The signature is identical to
     * EpCommonService.getChdsByFthCode; keep the two in step when changing either one.
     */
    List<EpSysCodeEntity> getChdsByFthCode(String fthCode);

    /**
     * Same parameter and return type as getChdsByFthCode, so callers tell the two apart only by
     * name.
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
}
