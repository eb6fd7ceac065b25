/*
 * Marks a method as needing one access right, readable by reflection at runtime. The youngster
 * element is optional and defaults to false.
 */
package com.vmware.o11n.security.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method needs the given right.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AccessRightsRestricted {
	AccessRightsActions value();

	boolean youngster() default false;
}
