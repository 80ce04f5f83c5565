/*
 * Runtime-retained type annotation carrying the path under which that class is routed as a
 * function.
 */
package com.quaralia.pagerouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description : 功能路由注解，path 为功能地址（如 /func/XXXXXXXXX）
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Func {

    /**
     * When this path goes to PageRouter.build, its first segment (func in /func/x) becomes the
     * group.
     */
    String path();
}
