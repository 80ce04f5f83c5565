package app.cert.jsbridge

import android.text.TextUtils
import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.util.security.SecurityParam
import app.core.config.ConfigManager
import net.ApiClient
import net.LoggingInterceptor
import net.jalvovia.HttpClientConfig
import net.jalvovia.OkHttpBuilderFactory
import okhttp3.ConnectionPool
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import support.interceptor.CommonInterceptor
import util.common.CommonInfo
import util.security.Crypto
import java.net.URL
import java.util.concurrent.TimeUnit

class OkHttpClientFactory:OkHttpBuilderFactory {

    override fun newClientBuilder(securityParam: SecurityParam?, needParamSecurity: Boolean): OkHttpClient.Builder {
        val builder = OkHttpClient().newBuilder()
        builder.c(20, TimeUnit.SECONDS)
        builder.g(30, TimeUnit.SECONDS)
        // Keeps at most 5 idle connections, each for 1 second.
        builder.connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))
        //设置拦截器
        builder.a(CommonInterceptor())
        if (SimpleRequest.NEED_LOG) {
            val logging = LoggingInterceptor()
            logging.setLevel(LoggingInterceptor.Level.BODY)
            builder.a(logging)
        }
        builder.a(object : Interceptor {

            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val requestBuilder = request.newBuilder()

                // The URL is lowercased, so every prefix and substring check is case-insensitive
                // only if the configured values are lowercase too.
                val url = request.url().toString().lowercase()
                val thirdEmp = ConfigManager.getConfigValue("ejs_thirdEmp")

                // Login and token-refresh requests never get an Authorization header. Other
                // requests get one only when needParamSecurity is set.
                if (needParamSecurity && !url.contains("applogin") && !url.contains("refreshtoken")) {
                    if (!TextUtils.isEmpty(thirdEmp)) {
                        // URLs under ejs_thirdEmp get a Bearer header with ejs_subToken. Every
                        // other URL gets the platform token.
                        if (url.startsWith(thirdEmp!!)) {
                            //第三方token
                            requestBuilder.a("Authorization", "Bearer " + ConfigManager.getConfigValue("ejs_subToken"))
                        } else {
                            //平台token
                            requestBuilder.a("Authorization", ApiClient.getToken())
                        }
                    } else {
                        requestBuilder.a("Authorization", ApiClient.getToken())
                    }
                }

                // clientid is sent on every request that isn't a params request, and always on
                // applogin.
                if (!HttpClientConfig.instance.isParamsRequest(url) || url.contains("applogin")) {
                    //加入clientid请求头
                    requestBuilder.a("clientid", ConfigManager.getConfigValue("oauth-client-id"))
                }

                // Only form bodies are rewritten. Other bodies pass through unchanged.
                if (securityParam?.isSecurityEnable == true && request.body() is FormBody) {
                    val requestFormBody = request.body() as FormBody
                    val formBuilder = FormBody.Builder()
                    for (i in 0 until requestFormBody.size()) {
                        // Fields other than "params" are copied as they are.
                        if (!TextUtils.equals(requestFormBody.k(i), "params")) {
                            formBuilder.b(requestFormBody.i(i), requestFormBody.j(i))
                        } else {
                            var paramValue = requestFormBody.m(i)
                            // On the platform host, params requests and other requests use
                            // different encryption. Third-party hosts use the params-request form.
                            // Any other host keeps the value as it is.
                            if (url.startsWith(getPlatformUrl())) {
                                paramValue = if (HttpClientConfig.instance.isParamsRequest(url)) {
                                    Crypto.encrypt(requestFormBody.m(i),"",1)
                                } else {
                                    Crypto.encryptWithParam(paramValue, securityParam)
                                }

                            } else if (!TextUtils.isEmpty(thirdEmp) && url.startsWith(thirdEmp!!)) {
                                paramValue =
                                    Crypto.encrypt(requestFormBody.m(i),"",1)
                            }

                            formBuilder.a("params", paramValue)
                        }
                    }
                    // The rebuilt body keeps the original HTTP method.
                    requestBuilder.method(request.method(), formBuilder.build())

                }

                return chain.proceed(requestBuilder.build())
            }

        })

        return builder

    }

    // 平台地址去掉路径和默认端口
    fun getPlatformUrl(): String {
        var urlStr = ConfigManager.getConfigValue("ejs_bztPlatformUrl")

        if (TextUtils.isEmpty(urlStr)) {
            urlStr = CommonInfo.getInstance().platformUrl
        }

        // A malformed address makes URL throw. This runs inside the interceptor, so that request
        // fails.
        val url = URL(urlStr)
        val path: String = url.path
        val platformUrl = urlStr.replace(path, "")
        // Only the scheme's default port is removed (80 for http, 443 for https), leaving scheme,
        // host and any other port.
        val port: String = ":" + url.defaultPort
        return platformUrl.replace(port, "")
    }
}
