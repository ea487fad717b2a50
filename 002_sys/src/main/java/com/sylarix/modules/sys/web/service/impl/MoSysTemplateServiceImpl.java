/*
 * Spring service registered as moSysTemplateService; it declares no members, relying entirely on
 * AppCommonServiceImpl.
 */
package com.sylarix.modules.sys.web.service.impl;

import com.sylarix.app.common.service.impl.AppCommonServiceImpl;
import com.sylarix.modules.sys.web.service.MoSysTemplateServiceI;

import org.springframework.stereotype.Service;

@Service("moSysTemplateService")
public class MoSysTemplateServiceImpl extends AppCommonServiceImpl implements MoSysTemplateServiceI {
	
}
