/*
 * Spring service registered as moSysTemplateDrService; it declares no members, relying entirely on
 * AppCommonServiceImpl.
 */
package com.sylarix.modules.sys.web.service.impl;

import com.sylarix.app.common.service.impl.AppCommonServiceImpl;
import com.sylarix.modules.sys.web.service.MoSysTemplateDrServiceI;

import org.springframework.stereotype.Service;

@Service("moSysTemplateDrService")
public class MoSysTemplateDrServiceImpl extends AppCommonServiceImpl implements MoSysTemplateDrServiceI {
	
}
