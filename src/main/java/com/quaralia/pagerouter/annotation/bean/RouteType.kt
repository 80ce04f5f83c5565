/*
 * Route kinds; PageRouter handles each EXTEND_ value like its plain one.
 */
package com.quaralia.pagerouter.annotation.bean

/** 路由类型 */
enum class RouteType {
    ACTIVITY,
    FRAGMENT,
    FUNC,
    EXTEND_ACTIVITY,
    EXTEND_FRAGMENT
}
