/*
 * Builds the client configuration map. A version value sits at the top level, and a nested ui map
 * holds the logo, login background, portal and exit button settings, each read by key from system
 * parameters through the inherited epCacheService.
 */
package com.sylarix.modules.ep.web.service.impl;

import com.sylarix.app.cache.annotation.Cache;
import com.sylarix.modules.ep.web.service.EpApiCommonService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("epApiCommonService")
public class EpApiCommonServiceImpl extends EpCommonServiceImpl implements EpApiCommonService {
	@Override
	@Cache
	public Map<String, Object> getConfig() {
		Map<String, Object> all = new HashMap();
		all.put("version", epCacheService.getEpSysParameterValueByKey("ep.config.version"));
		Map<String, Object> ui = new HashMap();
		ui.put("logo", epCacheService.getEpSysParameterValueByKey("ep.config.ui.logo"));
		ui.put("loginbg", epCacheService.getEpSysParameterValueByKey("ep.config.ui.loginbg"));
		ui.put("portal", epCacheService.getEpSysParameterValueByKey("ep.config.ui.portal"));
		ui.put("exitBtn", epCacheService.getEpSysParameterValueByKey("ep.config.ui.exitBtn"));
		// The ui settings are nested under the key ui, so clients read ui.logo rather than a flat
		// key.
		all.put("ui", ui);
		return all;
	}

	
}
