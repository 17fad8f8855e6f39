/*
 * Runtime field annotation holding column settings. Every member has a default, so empty strings,
 * zero alignments and false mean the member was not set.
 */
package com.melratro.ems.healthcare.util.gson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ItextInformation {

	String columnName() default "";

	String columnWidth() default "";

	int titleColumnAlignment() default 0;

	int textColumnAlignment() default 0;

	String fieldFormatColumn() default "";
	
	boolean isContractingPartyField() default false;

}
