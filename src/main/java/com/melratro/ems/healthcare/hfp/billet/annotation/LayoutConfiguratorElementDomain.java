package com.melratro.ems.healthcare.hfp.billet.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class-level domain given to every layout-configurator element of the class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface LayoutConfiguratorElementDomain {

	String domain() default "";

}
