/*
 * Marks the parameter whose Integer argument replaces the MethodLog operation code for that call.
 */
package com.zalvorix.utils.log.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface LogAccion {
}
