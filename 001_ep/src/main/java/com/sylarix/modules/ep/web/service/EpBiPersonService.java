package com.sylarix.modules.ep.web.service;

import com.sylarix.modules.ep.web.entity.EpBiPersonEntity;
import com.sylarix.modules.ep.web.entity.EpBiWordCodeEntity;

import java.util.List;
import java.util.Map;

/**
 * All three lookups return rows as column-name maps rather than EpBiPersonEntity objects, so
 * callers read values by key. The pinyin methods return EpBiWordCodeEntity, one entry per
 * character.
 */
public interface EpBiPersonService {
    /**
     * 描述 ：取人员基础信息表中的数据，根据指定条件  五项信息（姓名、证件类型、证件号码、性别出生日期）
     *
     * @param epBiPersonEntity 人员实体
     * @return
     */
    List<Map<String, Object>> getEpBiPersonByFiveItems(EpBiPersonEntity epBiPersonEntity);


    /**
     * 描述 ：取人员基础信息表中的数据，根据指定条件 四项信息（姓名、证件类型、证件号码、性别）
     *
     * @param epBiPersonEntity 人员实体
     * @return
     */
    List<Map<String, Object>> getEpBiPersonByFourItems(EpBiPersonEntity epBiPersonEntity);

    /**
     * 描述 ：取人员基础信息表中的数据，根据指定条件  (身份证)
     *
     * @param idCode 身份证号码
     * @return
     */
    List<Map<String, Object>> getEpBiPersonByIdcard(String idCode);

    /**
     * 描述：返回姓名的全称拼音码
     *
     * @param name 姓名
     * @return 返回姓名的全称拼音码
     */
    public String getPInyin(String name) throws Exception;

    /**
     * 描述：获取姓名中每个汉字中拼音码，及采编码wordCodeId，电码telecode
     *
     * @param name
     * @return
     * @throws Exception
     */
    public List<EpBiWordCodeEntity> getPInyinByName(String name) throws Exception;
}
