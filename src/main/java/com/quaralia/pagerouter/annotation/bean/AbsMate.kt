/*
 * Holds the routing fields shared by route metadata classes: route type, target class, path, group
 * and annotation-processing element.
 */
package com.quaralia.pagerouter.annotation.bean

import javax.lang.model.element.Element

/** 页面路由元数据 */
abstract class AbsMate {

    /** 跳转方式 */
    var type: RouteType? = null

    /** 页面/业务实现类 */
    var destination: Class<*>? = null

    /** 页面地址 */
    var path: String? = null

    /** 模块名 */
    var group: String? = null

    var element: Element? = null

}
