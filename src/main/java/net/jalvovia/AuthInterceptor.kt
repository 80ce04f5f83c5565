/*
 * Rewrites each outgoing request. It adds an Authorization header for secure clients and a
 * clientid header for most URLs, and it rebuilds form bodies so the params field is encrypted. All
 * URL checks are substring matches on the lowercased full URL, query included.
 */
package net.jalvovia

import android.text.TextUtils
import app.core.config.ConfigManager
import app.frame.core.net.ApiClient
import app.core.util.crypto.Crypto
import com.quaralia.core.util.security.SecurityParam
import okhttp3.Request
import okhttp3.Response
import okhttp3.FormBody
import okhttp3.Interceptor
import java.util.Locale

/**
 * 设置网络拦截器
 * 请求头添加鉴权信息
 */
class AuthInterceptor(private val secure: Boolean, private val param: SecurityParam?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder: Request.Builder = request.newBuilder()
        val urlDesc = request.url().toString().lowercase(Locale.ROOT)
        // Plain clients never get an Authorization header; secure ones read it from ApiClient
        // again on every request.
        if (secure) {
            if (!(urlDesc.contains("applogin") || urlDesc.contains("refreshtoken"))) {
                // 非AppLogin,非RefreshToken的接口添加鉴权信息
                builder.addHeader("Authorization", ApiClient.getAuthorization())
            }
        }
        // Example: a getappparams URL skips clientid, but a URL containing both appstartparams and
        // applogin still gets it.
        if (!(HttpClientConfig.isParamsRequest(urlDesc) && !urlDesc.contains("applogin"))) {
            // AppStartParams 和 GetAppParams 的接口请求（AppLogin 除外）不添加 ClientId，其余都需要添加
            builder.addHeader("clientid", ConfigManager.getConfigValue("oauth-client-id"))
        }
        val body = request.body()
        if (body is FormBody) {
            // FormBody 重新构造参数
            var value: String
            val formBody: FormBody = body
            val formBuilder = FormBody.Builder()
            // 获取所有参数
            val size: Int = formBody.size()
            for (i in 0 until size) {
                // Only a field named exactly params is re-added with add, which encodes the new
                // value. Other fields are copied already encoded, so they are not encoded twice.
                if (TextUtils.equals(formBody.name(i), "params")) {
                    value = formBody.value(i)
                    value = if (HttpClientConfig.isParamsRequest(urlDesc)) {
                        // AppStartParams 或 GetAppParams 接口请求的定制加密
                        Crypto.encrypt(formBody.value(i), "", 1)
                    } else {
                        if (param != null && param.isSecurityEnable()) {
                            // 启用安全参数时加密
                            Crypto.encryptWithParam(value, param)
                        } else {
                            value
                        }
                    }
                    formBuilder.add("params", value)
                } else {
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
                }
            }
            // Requests without a FormBody go on with only the header changes.
            builder.method(request.method(), formBuilder.build())
        }
        return chain.proceed(builder.build())
    }
}
