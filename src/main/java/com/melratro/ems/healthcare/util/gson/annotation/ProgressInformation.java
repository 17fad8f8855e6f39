/*
 * Runtime annotation for classes: tempTableName defaults to "none", standardConversion to false
 * and groupKeys to an empty array.
 */
package com.melratro.ems.healthcare.util.gson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ProgressInformation {

	String tempTableName() default "none";

	boolean standardConversion() default false;
	
	String[] groupKeys() default {};	
}
