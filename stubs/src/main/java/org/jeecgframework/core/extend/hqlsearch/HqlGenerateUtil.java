// Stand-in for the JEECG framework's HqlGenerateUtil: turns the filled fields of a search entity into conditions.
package org.jeecgframework.core.extend.hqlsearch;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.Map;

import javax.persistence.Transient;

import org.jeecgframework.core.common.hibernate.qbc.CriteriaQuery;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ReflectionUtils;

public class HqlGenerateUtil {

	/**
	 * Adds one condition per non-empty simple, persistent property of the entity: strings containing
	 * '*' become like (with '*' as '%'), other values eq. The request parameters are already bound
	 * into the entity by the caller. The conditions take effect with cq.add().
	 */
	public static void installHql(CriteriaQuery cq, Object searchObj, Map<String, String[]> parameterMap) {
		if (searchObj == null) {
			return;
		}
		BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(searchObj);
		for (PropertyDescriptor pd : bw.getPropertyDescriptors()) {
			Class<?> type = pd.getPropertyType();
			if (pd.getReadMethod() == null || pd.getWriteMethod() == null || type == null || type.isPrimitive()
					|| !BeanUtils.isSimpleValueType(type) || pd.getReadMethod().isAnnotationPresent(Transient.class)) {
				continue;
			}
			Field f = ReflectionUtils.findField(searchObj.getClass(), pd.getName());
			if (f != null && f.isAnnotationPresent(Transient.class)) {
				continue;
			}
			Object value = bw.getPropertyValue(pd.getName());
			if (value instanceof String) {
				String s = ((String) value).trim();
				if (s.length() == 0) {
					continue;
				}
				if (s.contains("*")) {
					cq.like(pd.getName(), s.replace('*', '%'));
				} else {
					cq.eq(pd.getName(), s);
				}
			} else if (value != null) {
				cq.eq(pd.getName(), value);
			}
		}
	}
}
