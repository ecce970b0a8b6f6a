/*
 * Marks an argument to append to the audit line as nombre[value]; the empty default leaves just
 * [value].
 */
package com.zalvorix.utils.log.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface LogParameter {
    @Nonbinding String nombre() default "";
}
