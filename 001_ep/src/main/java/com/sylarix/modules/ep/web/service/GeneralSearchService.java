package com.sylarix.modules.ep.web.service;

import com.sylarix.app.vo.easyui.DataGrid;
import com.sylarix.modules.ep.util.GeneralSearchConfig;

import java.util.List;
import java.util.Map;

/**
 * 描述: 处理DIY结果输出、查询处理接口
 *
 */
public interface GeneralSearchService {

    /**
     * 初始化通用查询配置文件
     *
     * @param param 传入对象提取子项fileName(查询配置文件名称，不可为空)、defineVoucherType(自定义凭证类型,默认空为单证类型作为查询条件)
     * @return 返回查询配置
     */
    GeneralSearchConfig initConfig(Map<String, Object> param) throws Exception;

    /**
     * 获取DIY结果输出内容
     *
     * @param config 查询配置
     * @return
     */
    String getOutput(GeneralSearchConfig config);

    /**
     * 保存DIY结果输出内容
     *
     * @param config 查询配置
     * @param output DIY结果输出内容
     */
    void saveOutput(GeneralSearchConfig config, String output);

    /**
     * 根据查询条件进行Sql查询
     *
     * @param config 查询配置
     * @param param  参数中可衔接子项refListType(task todo finish cc my),gridPageType(grid[默认],exportExcel,listGrid)
     * @return map中含有字段searchTypeName、searchFlag、pageType、sqlCountString、sqlDataString、resultList的值
     * <p>
     * sqlCountString,获取总记录数执行sql语句
     * sqlDataString,获取某页的数据执行sql语句
     * resultList,模板字段的数据结果集
     */
    Map<String, Object> getSearchSql(GeneralSearchConfig config, Map<String, Object> param);

    /**
     * 查询模板数据
     *
     * @param config
     * @param param  参数中可衔接子项refListType(task todo finish cc my),gridPageType(grid[默认],exportExcel,listGrid)
     * @return
     */
    DataGrid searchGridData(GeneralSearchConfig config, Map<String, Object> param);

    /**
     * 保存查询的条件、标题信息到表中
     *
     * @param config 查询配置
     * @param title  查询标题
     * @param data   查询条件属性
     */
    void saveSearch(GeneralSearchConfig config, String title, String data);

    /**
     * 根据结果导出菜单所选，获取所有数据结果
     *
     * @param config exportSql:导出的配置Sql,exportMethod:导出的配置Method,exportClass:导出的配置类名
     * @param param  参数中含有exportWhere属性的值
     * @return
     */
    List<Map<String, Object>> getExportList(GeneralSearchConfig config, Map<String, Object> param);


}
