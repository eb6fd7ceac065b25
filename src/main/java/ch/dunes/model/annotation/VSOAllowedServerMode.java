/*
 * Method annotation kept at run time so reflection can read the allowed modes; when no value is
 * given, it allows SERVER only.
 */
package ch.dunes.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The server modes in which a remote method may be called.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VSOAllowedServerMode {
	VSOServerMode[] value() default { VSOServerMode.SERVER };
}
