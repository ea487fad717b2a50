package com.sylarix.modules.ep.web.service;

import com.sylarix.app.common.service.AppCommonService;

/**
 * 描述: 具体业务处理接口
 *
 */
public interface EpBiSearchServiceI extends AppCommonService {

}
