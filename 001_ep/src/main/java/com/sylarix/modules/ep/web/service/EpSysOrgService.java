package com.sylarix.modules.ep.web.service;

import com.sylarix.app.common.service.AppCommonService;

/**
 * 描述: 机构管理接口 server
 *
 */
public interface EpSysOrgService extends AppCommonService {
}
