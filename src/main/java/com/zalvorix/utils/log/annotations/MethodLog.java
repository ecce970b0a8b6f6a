/*
 * Binds MethodLogInterceptor to annotated methods or classes; @Inherited extends a class-level
 * binding to subclasses.
 */
package com.zalvorix.utils.log.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.interceptor.InterceptorBinding;

@Inherited
@InterceptorBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface MethodLog {
    // Nonbinding, so any operacion value selects the same interceptor; -1 fails unless LogAccion
    // overrides it.
    @Nonbinding int operacion() default -1;
}
