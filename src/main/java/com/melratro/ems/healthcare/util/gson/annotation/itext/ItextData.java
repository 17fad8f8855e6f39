/*
 * Marker annotation for fields with no members, kept at runtime; it has the same shape as the
 * ItextData annotation in the parent package.
 */
package com.melratro.ems.healthcare.util.gson.annotation.itext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ItextData {
}
