/*
 * Page metadata on top of AbsMate; build sets type, destination, path and group on a fresh
 * instance.
 */
package com.quaralia.pagerouter.annotation.bean

/**
 * 页面元数据
 */
class RouteMeta : AbsMate() {

    companion object {

        /**
         * JvmStatic lets Java code call RouteMeta.build(...) directly instead of through
         * Companion.
         */
        @JvmStatic
        fun build(
            type: RouteType,
            destination: Class<*>?,
            path: String?,
            group: String?
        ): RouteMeta = RouteMeta().apply {
            this.type = type
            this.destination = destination
            this.path = path
            this.group = group
        }

    }
}
