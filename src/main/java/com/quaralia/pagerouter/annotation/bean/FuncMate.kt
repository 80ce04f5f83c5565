/*
 * Route metadata for functions; build fills the four inherited fields in one call and leaves
 * element null.
 */
package com.quaralia.pagerouter.annotation.bean

/**
 * 功能元数据
 */
class FuncMate : AbsMate() {

    companion object {

        @JvmStatic
        fun build(
            type: RouteType,
            destination: Class<*>?,
            path: String?,
            group: String?
        ): FuncMate = FuncMate().apply {
            this.type = type
            this.destination = destination
            this.path = path
            this.group = group
        }

    }
}
