/*
 * Marks the parameter whose toString value is logged as the user; a blank value rejects the call.
 */
package com.zalvorix.utils.log.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface LogUsername {
}
