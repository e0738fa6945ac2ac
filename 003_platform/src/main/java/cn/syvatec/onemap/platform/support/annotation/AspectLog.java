/*
 * Marks code for the logging aspect, whose pointcut matches methods carrying it; runtime retention
 * lets that pointcut see it.
 */
package cn.syvatec.onemap.platform.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AspectLog {
    // Optional description text, empty by default.
    String desc() default "";

}
