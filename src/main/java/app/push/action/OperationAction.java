package app.push.action;

import android.content.Context;

import com.google.gson.JsonObject;

import app.bridge.BridgeAction;
import app.core.util.AppSession;
import app.push.PushManager2;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * {@code push.provider.operation}:
 * <ul>
 * <li>registerXG: registers for push and uploads the token, reusing an uploaded token; with
 * isreregister "1" it registers again anyway (registerPush, as "epointpush.provider.operation"
 * calls it, does the same);</li>
 * <li>unRegisterXG: clears the token on the server and unregisters.</li>
 * </ul>
 */
public class OperationAction extends BridgeAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        if ("registerXG".equalsIgnoreCase(method) || "registerPush".equalsIgnoreCase(method)) {
            if ("1".equals(params.get("isreregister"))) {
                PushManager2.getInstance().register(callback);
            } else {
                PushManager2.getInstance().checkAndRegister(callback);
            }
        } else if ("unRegisterXG".equalsIgnoreCase(method)) {
            PushManager2.getInstance().unregister(callback, false);
            // Without the message feature no token is cleared on the server, so nothing else
            // answers the caller.
            if (!AppSession.getInstance().isFeatureEnabled("message") && callback != null) {
                callback.onResponse(null);
            }
        } else if (callback != null) {
            callback.onFailure(-1, "组件API[push.provider.operation." + method + "]未找到", null);
        }
    }
}
