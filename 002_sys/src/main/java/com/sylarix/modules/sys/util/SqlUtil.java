package com.sylarix.modules.sys.util;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class SqlUtil {

	/**
	 * 
	 *查询的时候，拼接sql
	 * @param request //请求
	 * @param whereValues // sql条件的参数
	 * @param otherWhere // 其他查询条件
	 * @return
	 */
	public static String join(HttpServletRequest request,Map<String, Object> whereValues,String[]... otherWhere){
		StringBuilder sb = new StringBuilder();
		// Each entry is the request parameter, the column, an optional operator (default "="), and
		// for "date" the end parameter. Blank request values add nothing.
		for (String[] where : otherWhere) {
			if(where.length<2){
				continue;
			}
			String value = request.getParameter(where[0]);
			if (!StringUtils.isEmpty(value)) {
				String tiao = "=";
				if (where.length>2) {
					tiao = where[2];
				}
				if("=".equals(tiao)){
					sb.append(" and "+where[1]+" = :"+where[0]);
				}else if("like".equals(tiao)){
					// The wildcards are added to the bound value, not to the SQL text.
					value = "%"+value+"%";
					sb.append(" and "+where[1]+" like :"+where[0]);
				}else if("date".equals(tiao)) {
					if (where.length < 4)
						continue;
					// The start gets the first second of its day and the end gets the last second
					// of its day, so both whole days fall in range. Without an end the range is open.
					value = value + " 0:0:0";
					if (StringUtils.isEmpty(request.getParameter(where[3]))) {
						sb.append(" and " + where[1] + " >= :" + where[0]);
					} else {
						sb.append(" and " + where[1] + " between :" + where[0] + " and :" + where[3]);
						whereValues.put(where[3], request.getParameter(where[3])+ " 23:59:59");
					}
				}else {
					// Entries with any other operator are skipped.
					continue;
				}
				whereValues.put(where[0],value);
			}
		}
		return sb.toString();
	}
}
