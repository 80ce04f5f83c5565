/*
 * Holds process-wide HTTP settings: a URL test for parameter requests, extra interceptors, a
 * per-host cookie map, and the replaceable factory that ApiServiceManager uses to build each
 * client. ApiServiceManager caches its clients, so changes to interceptors or the factory only
 * reach clients built afterwards.
 */
package net.jalvovia

import app.base.core.data.intercept.RequestInterceptor
import app.base.core.net.HttpsSupport
import app.base.core.net.LogInterceptor
import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.util.security.SecurityParam
import okhttp3.ConnectionPool
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Http通信的全局配置
 */
object HttpClientConfig {

    /**
     * 判断是否是通讯[参数]请求
     *
     * @param url URL
     * @return 是否是 appparams 请求
     */
    fun isParamsRequest(url: String): Boolean {
        // Example: a URL ending in GetAppParams?x=1 lowercases to contain getappparams and
        // matches, wherever in the URL the text appears.
        val desc = url.lowercase(Locale.ROOT)
        return desc.contains("getappparams") || desc.contains("appstartparams")
    }

    /**
     * 外部加入的网络拦截器，构建时依次添加在最后
     */
    val interceptors = ArrayList<Interceptor>()

    /**
     * 按 host 保存的 cookie
     */
    val cookieStore = HashMap<String, List<Cookie>>()

    /**
     * OkHttpClient 构建器工厂，可替换
     */
    @JvmStatic
    var clientBuilderFactory: OkHttpBuilderFactory = object : OkHttpBuilderFactory {
        override fun newClientBuilder(param: SecurityParam?, secure: Boolean): OkHttpClient.Builder {
            val builder: OkHttpClient.Builder = OkHttpClient().newBuilder()
            builder.cookieJar(SessionCookieJar()) // cookie 管理
            builder.connectTimeout(20, TimeUnit.SECONDS)
            builder.readTimeout(30, TimeUnit.SECONDS)
            builder.sslSocketFactory(HttpsSupport.getSslSocketFactory(), HttpsSupport.getTrustManager())
            builder.hostnameVerifier(HttpsSupport.getHostnameVerifier())
            // Keeps at most five idle connections, each closed after one second of idleness.
            builder.connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))
            builder.addInterceptor(RequestInterceptor())
            //日志拦截器
            if (SimpleRequest.NEED_LOG) {
                val loggingInterceptor = LogInterceptor()
                loggingInterceptor.setLevel(LogInterceptor.Level.BODY)
                builder.addInterceptor(loggingInterceptor)
            }
            // Interceptors see the request in the order they are added. AuthInterceptor therefore
            // acts after RequestInterceptor and logging, and the external interceptors see its
            // headers and encryption.
            builder.addInterceptor(AuthInterceptor(secure, param)) // 网络安全处理
            val iterator: Iterator<Interceptor> = interceptors.iterator()
            while (iterator.hasNext()) {
                val intercept = iterator.next()
                builder.addInterceptor(intercept) // 应用外部加入的网络安全效验与处理
            }
            return builder
        }
    }
}
