/*
 * Service interface that adds no methods beyond those inherited from AppCommonService.
 */
package com.sylarix.modules.sys.web.service;

import com.sylarix.app.common.service.AppCommonService;

public interface MoSysTemplateServiceI extends AppCommonService {
}
