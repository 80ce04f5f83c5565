package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.common.ResultConverter;
import app.config.AppConfig;
import app.core.config.ConfigManager;
import app.core.context.AppContext;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the cert server. A request is its parameter map as JSON, posted to
 * AppConfig.certServerUrl (when unset, the start parameter "mkey-server-url") plus the call's
 * ApiCodes path; the reply is the platform envelope whose "custom" part is the NetResultVo.
 * Only a reply whose code is NET_SUCCESS counts as a success. Without a server address, without a
 * network or with an unreadable reply the call fails with NET_CONNECT_FAILURE.
 */
public class NetworkUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson gson = new Gson();
    private static OkHttpClient client;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Sends on a worker thread and answers on the main thread.
     */
    public static void sendRequest(final Context context, final String apiCode, final Map<String, Object> params,
                                   final NetResultCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NetResultVo result = sendRequestSync(context, apiCode, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (ResultConverter.NET_SUCCESS.getCode().equals(result.getResultCode())) {
                            callBack.getSuccessResult(result);
                        } else {
                            callBack.getFailureResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends on the calling thread, which must not be the main thread. Never returns null.
     */
    public static NetResultVo sendRequestSync(Context context, String apiCode, Map<String, Object> params) {
        String baseUrl = StringUtil.isEmpty(AppConfig.certServerUrl) ? ConfigManager.get("mkey-server-url") : AppConfig.certServerUrl;
        if (StringUtil.isEmpty(baseUrl) || (context != null && !isNetworkAvailable(context))) {
            return failure();
        }
        String url = baseUrl.endsWith("/") ? baseUrl + apiCode : baseUrl + "/" + apiCode;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, gson.toJson(params)))
                    .build();
            Response response = getClient().newCall(request).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return failure();
                }
                JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                NetResultVo result = gson.fromJson(reply.get("custom"), NetResultVo.class);
                if (result == null || result.getResultCode() == null) {
                    return failure();
                }
                return result;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            DebugLog.log("NetworkUtil", "request " + apiCode + " failed: " + e);
            return failure();
        }
    }

    private static NetResultVo failure() {
        NetResultVo result = new NetResultVo();
        result.setResultCode(ResultConverter.NET_CONNECT_FAILURE.getResultCode());
        result.setResultDesc(ResultConverter.NET_CONNECT_FAILURE.getResultDesc());
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Android id of this phone. */
    public static String getDeviceId() {
        return new DeviceInfo(AppContext.getInstance()).getDeviceId();
    }
}
