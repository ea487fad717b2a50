package com.sylarix.modules.ep.web.service;

import java.util.Map;

/**
 * 描述: 接口 server
 *
 */
public interface EpApiCommonService {
    /**
     * 前端：获取配置信息
     *
     * @return
     */
    Map<String, Object> getConfig();
}
