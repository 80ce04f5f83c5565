package app.modules.push.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports push delivery to the message server (bridge "message.provider.serverOperation"): the
 * vendor token a channel gave this phone, and each vendor message as it arrives (type "1"), is
 * clicked (type "2") or comes in as HMS data (type "3"). Reports are fire-and-forget.
 */
public class PushReporter {

    private static final String SERVICE = "message.provider.serverOperation";

    /**
     * Reports the vendor token after the push SDK registered. An empty token is not reported.
     */
    public static void report(Context context, String otherPushToken) {
        reportToken(context, otherPushToken);
    }

    public static void reportToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "reportPushToken");
        params.put("token", token);
        params.put("brand", Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase());
        send(context, params);
    }

    public static void reportMessage(Context context, String type, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "reportPushMessage");
        params.put("type", type);
        params.put("content", content == null ? "" : content);
        send(context, params);
    }

    private static void send(Context context, Map<String, String> params) {
        BridgeDispatcher.getInstance().invokeByName(context, SERVICE, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
            }
        });
    }
}
