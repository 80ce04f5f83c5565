/*
 * Declares ways to get a Retrofit service instance for a base URL, with or without security
 * parameters; every result is nullable.
 */
package net.jalvovia

import com.quaralia.core.util.security.SecurityParam

/**
 * Retrofit 接口实例创建
 */
interface ApiServiceFactory {

    fun <T> createSecureService(baseUrl: String, serviceClass: Class<*>, param: SecurityParam?): T?

    fun <T> createDefaultService(baseUrl: String, serviceClass: Class<*>): T?

    fun <T> createDefaultSecureService(baseUrl: String, serviceClass: Class<*>): T?

    fun <T> createService(baseUrl: String, serviceClass: Class<*>, param: SecurityParam?): T?
}
