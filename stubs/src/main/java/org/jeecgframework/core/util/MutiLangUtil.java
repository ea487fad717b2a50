// Stand-in for the JEECG framework's MutiLangUtil: language texts by key and the add/update success messages.
package org.jeecgframework.core.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.jeecgframework.web.system.service.MutiLangServiceI;
import org.jeecgframework.web.system.service.impl.MutiLangServiceImpl;

public class MutiLangUtil {

	/** Language texts by key; MutiLangServiceI.getLang answers "" for keys missing here. */
	public static final Map<String, String> MESSAGES = new HashMap<String, String>();
	static {
		MESSAGES.put("common.operation", "页面控件");
		MESSAGES.put("common.add.success.param", "{0}添加成功");
		MESSAGES.put("common.update.success.param", "{0}更新成功");
	}

	private static final MutiLangServiceI INSTANCE = new MutiLangServiceImpl();

	public static MutiLangServiceI getMutiLangInstance() {
		return INSTANCE;
	}

	public static String paramAddSuccess(String nameKey) {
		return format("common.add.success.param", nameKey);
	}

	public static String paramUpdSuccess(String nameKey) {
		return format("common.update.success.param", nameKey);
	}

	private static String format(String patternKey, String nameKey) {
		return MessageFormat.format(INSTANCE.getLang(patternKey), INSTANCE.getLang(nameKey));
	}
}
