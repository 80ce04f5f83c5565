package net.jalvovia

import android.text.TextUtils
import app.base.core.config.ConfigManager
import app.base.core.net.ApiClient
import app.base.core.util.security.Crypto
import com.quaralia.core.util.security.SecurityParam
import k.a0
import k.c0
import k.q
import k.u
import java.util.Locale

/**
 * 设置网络拦截器
 * 请求头添加鉴权信息
 */
class AuthInterceptor(private val secure: Boolean, private val param: SecurityParam?) : u {

    override fun a(chain: u.a_2): c0 {
        val request = chain.I()
        val builder: a0.a_2 = request.g()
        // The whole URL is lowercased, so the checks below ignore case and also match query text.
        val urlDesc = request.h().toString().lowercase(Locale.ROOT)
        if (secure) {
            // Only secure clients add Authorization, and URLs containing applogin or refreshtoken
            // never get it.
            if (!(urlDesc.contains("applogin") || urlDesc.contains("refreshtoken"))) {
                // 非AppLogin,非RefreshToken的接口添加鉴权信息
                builder.a("Authorization", ApiClient.getAuthorization())
            }
        }
        if (!(HttpClientConfig.isParamsRequest(urlDesc) && !urlDesc.contains("applogin"))) {
            // AppStartParams 和 GetAppParams 的接口请求（AppLogin 除外）不添加 ClientId，其余都需要添加
            builder.a("clientid", ConfigManager.getConfigValue("oauth-client-id"))
        }
        val body = request.a()
        // Only form bodies are rebuilt. Other bodies are sent unchanged.
        if (body is q) {
            // FormBody 重新构造参数
            var value: String
            val formBody: q = body
            val formBuilder = q.a_2()
            // 获取所有参数
            val size: Int = formBody.l()
            for (i in 0 until size) {
                if (TextUtils.equals(formBody.k(i), "params")) {
                    value = formBody.m(i)
                    // Params requests always use this encryption, even when param is null or
                    // security is disabled.
                    value = if (HttpClientConfig.isParamsRequest(urlDesc)) {
                        // AppStartParams 或 GetAppParams 接口请求的定制加密
                        Crypto.encrypt(formBody.m(i), "", 1)
                    } else {
                        if (param != null && param.isSecurityEnable()) {
                            // 启用安全参数时加密
                            Crypto.encryptWithParam(value, param)
                        } else {
                            value
                        }
                    }
                    formBuilder.a("params", value)
                } else {
                    // Fields other than "params" are copied unchanged, in their original order.
                    formBuilder.b(formBody.i(i), formBody.j(i))
                }
            }
            // The rebuilt body replaces the original and keeps the same HTTP method.
            builder.f(request.f(), formBuilder.c())
        }
        return chain.e(builder.b())
    }
}
