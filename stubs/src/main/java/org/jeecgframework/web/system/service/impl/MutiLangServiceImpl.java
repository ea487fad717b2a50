// Stand-in for the JEECG framework's MutiLangServiceImpl: answers from MutiLangUtil's language texts.
package org.jeecgframework.web.system.service.impl;

import org.jeecgframework.core.util.MutiLangUtil;
import org.jeecgframework.web.system.service.MutiLangServiceI;
import org.springframework.stereotype.Service;

@Service("mutiLangService")
public class MutiLangServiceImpl implements MutiLangServiceI {

	public String getLang(String langKey) {
		String text = langKey == null ? null : MutiLangUtil.MESSAGES.get(langKey);
		return text == null ? "" : text;
	}
}
