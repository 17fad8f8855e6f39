/*
 * Runtime field annotation with one flag, parseChildObject, which is false unless it is set on the
 * field.
 */
package com.melratro.ems.healthcare.util.gson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProgressFieldInfo {
	
	boolean parseChildObject() default false;

}
