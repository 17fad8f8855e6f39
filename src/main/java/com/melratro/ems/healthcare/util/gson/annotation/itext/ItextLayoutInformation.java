/*
 * Runtime field annotation holding a column name, a width as text, title and text alignment codes,
 * a format string and a contracting-party flag. Unset members are empty, zero or false.
 */
package com.melratro.ems.healthcare.util.gson.annotation.itext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ItextLayoutInformation {

	String columnName() default "";

	String columnWidth() default "";

	int titleColumnAlignment() default 0;

	int textColumnAlignment() default 0;

	String fieldFormatColumn() default "";
	
	boolean isContractingPartyField() default false;
	
}
