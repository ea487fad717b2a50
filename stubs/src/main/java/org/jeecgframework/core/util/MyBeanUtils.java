// Stand-in for the JEECG framework's MyBeanUtils: copies the non-null properties of one bean onto another.
package org.jeecgframework.core.util;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ClassUtils;

public class MyBeanUtils {

	/** Copies every readable non-null property of src onto the same-named writable property of dest. */
	public static void copyBeanNotNull2Bean(Object src, Object dest) {
		BeanWrapper from = PropertyAccessorFactory.forBeanPropertyAccess(src);
		BeanWrapper to = PropertyAccessorFactory.forBeanPropertyAccess(dest);
		for (PropertyDescriptor pd : from.getPropertyDescriptors()) {
			String name = pd.getName();
			if (pd.getReadMethod() == null || !to.isWritableProperty(name)) {
				continue;
			}
			Object value = from.getPropertyValue(name);
			if (value != null && ClassUtils.isAssignableValue(to.getPropertyType(name), value)) {
				to.setPropertyValue(name, value);
			}
		}
	}
}
