/*
 * Runtime-retained type annotation carrying the path under which that class is routed as a page.
 */
package com.quaralia.pagerouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description : 页面路由注解，path 为页面地址（如 /activity/XXXXXXXXX）
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {

    /**
     * When this path goes to PageRouter.build, its first segment (activity in /activity/x) becomes
     * the group.
     */
    String path();
}
