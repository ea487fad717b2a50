/*
 * Runtime-retained method marker read by AccessInterceptor; the type picks the check, and roleName
 * matters only for role.
 */
package com.sylarix.modules.sys.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AccessRequired {

	AccessType type() default AccessType.none;

	/**
	 * 角色名称
	 * @return
	 */
	String roleName() default "";
}
