/*
 * Marks a method whose answer is filtered by one access right. RUNTIME retention lets reflection
 * read it.
 */
package com.vmware.o11n.security.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The answer of the method is filtered by the given right.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AccessRightsFiltered {
	AccessRightsActions value();
}
