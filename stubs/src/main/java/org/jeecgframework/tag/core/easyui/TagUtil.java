// Stand-in for the JEECG framework's TagUtil: writes a filled DataGrid as easyui JSON {"total":..,"rows":[..]}.
package org.jeecgframework.tag.core.easyui;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jeecgframework.core.common.model.json.DataGrid;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class TagUtil {

	private static final Logger log = Logger.getLogger(TagUtil.class);
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * Rows carry the simple-valued properties of each result (associations and lazy proxies are left
	 * out). Map results are written as they are.
	 */
	public static void datagrid(HttpServletResponse response, DataGrid dataGrid) {
		List<Object> rows = new ArrayList<Object>();
		if (dataGrid.getResults() != null) {
			for (Object o : dataGrid.getResults()) {
				// Every readable simple-valued property of each bean is written here, while
				// JEECG's TagUtil writes only the columns named in the DataGrid's field list.
				rows.add(o == null || o instanceof Map || BeanUtils.isSimpleValueType(o.getClass()) ? o : row(o));
			}
		}
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("total", dataGrid.getTotal());
		json.put("rows", rows);
		response.setContentType("application/json;charset=UTF-8");
		response.setHeader("Cache-Control", "no-store");
		try {
			response.getWriter().write(GSON.toJson(json));
			response.getWriter().flush();
		} catch (Exception e) {
			log.error("datagrid output failed: " + e.getMessage(), e);
		}
	}

	private static Map<String, Object> row(Object o) {
		BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(o);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (PropertyDescriptor pd : bw.getPropertyDescriptors()) {
			if (pd.getReadMethod() != null && pd.getPropertyType() != null && !"class".equals(pd.getName())
					&& BeanUtils.isSimpleValueType(pd.getPropertyType())) {
				row.put(pd.getName(), bw.getPropertyValue(pd.getName()));
			}
		}
		return row;
	}
}
