/*
 * Runtime field annotation with the column settings of ItextLayoutInformation but no
 * contracting-party flag. It adds columnOrder, an int that defaults to 0 like the alignments.
 */
package com.melratro.ems.healthcare.util.gson.annotation.itext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ItextCustomLayoutInformation {

	String columnName() default "";

	String columnWidth() default "";

	int titleColumnAlignment() default 0;

	int textColumnAlignment() default 0;
	
	int columnOrder() default 0;

	String fieldFormatColumn() default "";

}
