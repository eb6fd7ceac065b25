/*
 * Method annotation kept at run time, whose required value gives a method an id that reflection
 * can read.
 */
package ch.dunes.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id of a remote method, kept apart from its Java name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VSOMethodId {
	String value();
}
