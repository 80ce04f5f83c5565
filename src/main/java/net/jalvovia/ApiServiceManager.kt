/*
 * Caches OkHttpClients keyed by the secure flag plus the SecurityParam text, and Retrofit
 * instances keyed by base URL plus that client key, then creates service proxies from them. Each
 * public create method first obtains or builds the client key, then createRetrofit builds or
 * reuses the Retrofit and calls create on it. The Default variants take the SecurityParam from
 * AppSession. Cached entries are built once and never reconfigured, and any exception inside
 * createRetrofit is printed and turned into null.
 */
package net.jalvovia

import android.text.TextUtils
import app.base.core.data.convert.ConverterFactory
import app.core.util.AppSession
import com.quaralia.core.util.security.SecurityParam
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Retrofit[数据接口]实例管理，可采用[SecurityParam]配置
 * OkHttpClient配套，也可采用【加密配置】无关的配置
 */
open class ApiServiceManager : ApiServiceFactory {

    private val okHttpClients: MutableMap<String, OkHttpClient> = ConcurrentHashMap()
    private val retrofitInstances = ConcurrentHashMap<String, Retrofit>()

    override fun <T> createSecureService(baseUrl: String, serviceClass: Class<*>, param: SecurityParam?): T? {
        // param!! throws a NullPointerException when param is null, before createRetrofit's try
        // block can catch it.
        return createRetrofit(baseUrl, serviceClass, secureClientKey(param!!))
    }

    override fun <T> createDefaultService(baseUrl: String, serviceClass: Class<*>): T? {
        return createService(baseUrl, serviceClass, AppSession.getInstance().securityParam)
    }

    override fun <T> createDefaultSecureService(baseUrl: String, serviceClass: Class<*>): T? {
        return createSecureService(baseUrl, serviceClass, AppSession.getInstance().securityParam)
    }

    override fun <T> createService(baseUrl: String, serviceClass: Class<*>, param: SecurityParam?): T? {
        return createRetrofit(baseUrl, serviceClass, plainClientKey(param!!))
    }

    fun <T> createRetrofit(baseUrl: String?, serviceClass: Class<*>, clientKey: String?): T? {
        return try {
            if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(clientKey)) {
                return null
            }
            // An empty or unknown client key yields null instead of a Retrofit built without a
            // client.
            if (okHttpClients[clientKey!!] == null) {
                return null
            }
            val hostKey = getOrCreateRetrofit(baseUrl!!, clientKey)
            val retrofit =
                    retrofitInstances.getOrElse(hostKey) { throw Exception("instance of retrofit is Uninstantiated (null)") }
            // The cast to T is unchecked, so a mismatch only surfaces as a ClassCastException
            // where the caller uses the result.
            retrofit.create(serviceClass) as T
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 采用普通网络安全机制
     * 存在即返回,如果不存在则默认生成
     * 一旦生成，不做重新配置
     *
     * @param param 安全参数
     * @return [x] 的Key
     */
    private fun plainClientKey(param: SecurityParam): String {
        return getOrCreateClient(param, false)
    }

    /**
     * 生成并放入缓存
     *
     * @param param  安全参数
     * @param secure 是否启用安全机制
     * @return [x] 的Key
     */
    private fun getOrCreateClient(param: SecurityParam, secure: Boolean): String {
        // Example: secure true with a param whose toString is P gives the key true_P. Params with
        // equal text share one client, while the plain and secure clients for the same param stay
        // separate.
        val clientKey = secure.toString() + "_" + param.toString()
        // The unlocked read skips the lock once the client exists, and the locked recheck stops
        // two threads from both building a client.
        if (okHttpClients[clientKey] == null) { // 首次生成,加锁，创建[x]，然后放入缓存
            synchronized(okHttpClients) {
                if (okHttpClients[clientKey] == null) { // 双重检查
                    val builder = HttpClientConfig.clientBuilderFactory.newClientBuilder(param, secure)
                    okHttpClients[clientKey] = builder.build() // 缓存之
                }
            }
        }
        return clientKey
    }

    /**
     * 采用安全机制
     * 存在即返回,如果不存在则默认生成
     * 一旦生成，不做重新配置
     *
     * @param param 安全参数
     * @return [x] 的Key
     */
    private fun secureClientKey(param: SecurityParam): String {
        return getOrCreateClient(param, true)
    }

    /**
     * 生成并放入缓存
     *
     * @param baseurl        请求host
     * @param okHttpClientKey [x]
     * @return [s] 的Key
     */
    fun getOrCreateRetrofit(baseurl: String, okHttpClientKey: String): String {
        // Example: base URL B with client key false_P gives B_false_P.
        val retrofitKey = baseurl + "_" + okHttpClientKey
        if (retrofitInstances[retrofitKey] == null) {
            synchronized(retrofitInstances) {
                if (retrofitInstances[retrofitKey] == null) { // Double check
                    val builder = Retrofit.Builder()
                    builder.baseUrl(baseurl)
                    builder.client(okHttpClients[okHttpClientKey])
                    builder.addConverterFactory(ConverterFactory.create())
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // Callbacks on the main thread, as Retrofit's Android platform gives them.
                    builder.callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
                    retrofitInstances[retrofitKey] = builder.build() // 缓存之
                }
            }
        }
        return retrofitKey
    }
}
