/*
 * Runtime field annotation that names a column; when no name is given, it reads as the literal
 * "none".
 */
package com.melratro.ems.healthcare.util.gson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ProgressColumn {

	String name() default "none";
	
}
