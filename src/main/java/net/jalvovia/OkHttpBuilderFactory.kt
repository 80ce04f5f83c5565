/*
 * Produces a configured OkHttpClient builder for given security parameters and secure flag.
 */
package net.jalvovia

import com.quaralia.core.util.security.SecurityParam
import okhttp3.OkHttpClient

/**
 * OkHttpClient 构建器工厂
 */
interface OkHttpBuilderFactory {

    fun newClientBuilder(param: SecurityParam?, secure: Boolean): OkHttpClient.Builder
}
