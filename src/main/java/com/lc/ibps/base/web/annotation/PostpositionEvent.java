package com.lc.ibps.base.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 后置事件注解标签
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PostpositionEvent {

    /**
     * 方法别名
     */
    String alias();

    /**
     * 是否忽略异常，默认false
     */
    boolean ignoreException() default false;
}
