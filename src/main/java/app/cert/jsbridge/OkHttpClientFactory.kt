/*
 * Builds the OkHttp client builder used for this app's requests, with fixed timeouts, a small
 * connection pool, a request interceptor, optional body logging and a final interceptor that edits
 * each outgoing request. The final interceptor picks the Authorization header by URL and adds a
 * clientid header for some URLs. When the security parameter enables it, it also rebuilds a form
 * body so its params field is encrypted by a scheme chosen from the target host, which
 * getPlatformUrl helps tell apart.
 */
package app.cert.jsbridge

import android.text.TextUtils
import com.quaralia.core.net.SimpleRequest
import com.quaralia.core.util.security.SecurityParam
import app.core.config.ConfigManager
import app.frame.core.net.ApiClient
import app.base.core.net.LogInterceptor
import net.jalvovia.HttpClientConfig
import net.jalvovia.OkHttpBuilderFactory
import okhttp3.ConnectionPool
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import app.base.core.data.intercept.RequestInterceptor
import app.core.util.AppSession
import app.core.util.crypto.Crypto
import java.net.URL
import java.util.concurrent.TimeUnit

class OkHttpClientFactory:OkHttpBuilderFactory {

    override fun newClientBuilder(securityParam: SecurityParam?, needParamSecurity: Boolean): OkHttpClient.Builder {
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(20, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        // Keeps at most 5 idle connections, each dropped after 1 second idle.
        builder.connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))
        //设置拦截器
        builder.addInterceptor(RequestInterceptor())
        // Interceptors run in the order added, so the log interceptor sees the request before the
        // headers and encryption added by the interceptor below.
        if (SimpleRequest.NEED_LOG) {
            val logging = LogInterceptor()
            logging.setLevel(LogInterceptor.Level.BODY)
            builder.addInterceptor(logging)
        }
        builder.addInterceptor(object : Interceptor {

            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val requestBuilder = request.newBuilder()

                // The URL is lowercased once, and every prefix and substring check below uses this
                // form.
                val url = request.url().toString().lowercase()
                val thirdEmp = ConfigManager.getConfigValue("ejs_thirdEmp")

                // Login and token refresh requests get no Authorization header. When thirdEmp is
                // set, URLs starting with it take the sub-token and all others take the platform
                // token.
                if (needParamSecurity && !url.contains("applogin") && !url.contains("refreshtoken")) {
                    if (!TextUtils.isEmpty(thirdEmp)) {
                        if (url.startsWith(thirdEmp!!)) {
                            //第三方token
                            requestBuilder.addHeader("Authorization", "Bearer " + ConfigManager.getConfigValue("ejs_subToken"))
                        } else {
                            //平台token
                            requestBuilder.addHeader("Authorization", ApiClient.getToken())
                        }
                    } else {
                        requestBuilder.addHeader("Authorization", ApiClient.getToken())
                    }
                }

                // clientid goes on every URL that HttpClientConfig does not class as a params
                // request, and on login even if it does.
                if (!HttpClientConfig.isParamsRequest(url) || url.contains("applogin")) {
                    //加入clientid请求头
                    requestBuilder.addHeader("clientid", ConfigManager.getConfigValue("oauth-client-id"))
                }

                // Fields other than params are copied with their already encoded names and values.
                // params is read decoded, possibly encrypted, and re-added through add so it is
                // encoded again. For a host that is neither the platform nor thirdEmp, params goes
                // back unchanged.
                if (securityParam?.isSecurityEnable == true && request.body() is FormBody) {
                    val requestFormBody = request.body() as FormBody
                    val formBuilder = FormBody.Builder()
                    for (i in 0 until requestFormBody.size()) {
                        if (!TextUtils.equals(requestFormBody.name(i), "params")) {
                            formBuilder.addEncoded(requestFormBody.encodedName(i), requestFormBody.encodedValue(i))
                        } else {
                            var paramValue = requestFormBody.value(i)
                            if (url.startsWith(getPlatformUrl())) {
                                paramValue = if (HttpClientConfig.isParamsRequest(url)) {
                                    Crypto.encrypt(requestFormBody.value(i),"",1)
                                } else {
                                    Crypto.encryptWithParam(paramValue, securityParam)
                                }

                            } else if (!TextUtils.isEmpty(thirdEmp) && url.startsWith(thirdEmp!!)) {
                                paramValue =
                                    Crypto.encrypt(requestFormBody.value(i),"",1)
                            }

                            formBuilder.add("params", paramValue)
                        }
                    }
                    // Replaces the body while keeping the original HTTP method.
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
            urlStr = AppSession.getInstance().platformUrl
        }

        val url = URL(urlStr)
        val path: String = url.path
        val platformUrl = urlStr.replace(path, "")
        val port: String = ":" + url.defaultPort
        return platformUrl.replace(port, "")
    }
}
