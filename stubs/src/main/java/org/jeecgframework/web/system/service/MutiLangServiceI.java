// Stand-in for the JEECG framework's MutiLangServiceI: language texts by key.
package org.jeecgframework.web.system.service;

public interface MutiLangServiceI {

	/** The text for the key, "" when the key is unknown. */
	String getLang(String langKey);
}
