package app.modules.ccim.provider;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import com.quaralia.app.restapi.FrameApiCall;

import app.bridge.BridgeAction;
import app.frame.core.net.ApiClient;
import client.platform.core.callback.ResponseCallback;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


/**
 * {@code ccim.provider.serverOperation}: login (loginid), logout, getLoginState ({state}, "1"
 * once login succeeded on this device, answered without asking), getPCLoginState and logoutPC ({state, devicestring, mutmobilenoti}), getGroupList and getRoomList
 * ({infolist}), searchGroup ({grouplist, totalCount}), searchMessage ({messagelist}), getLastMsg
 * ({infolist} of recent chats), and the chat screens' sendMsg, createGroup and otherClientLogin
 * (qrcoderesult); sendlinkmsg opens the screen that picks its chat. Each other is posted to
 * the IM server with the other parameters; the answer is kept by method, as the IM's copy on the
 * device that the local operation reads.
 */
public class ServerOperationAction extends BridgeAction {

    static final Map<String, JsonObject> KEPT = new ConcurrentHashMap<>();
    /** Whether the IM is signed in on this device: set by login, cleared by logout. */
    static volatile boolean signedIn;

    @Override
    public void invoke(Context context, Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        final String method = params.get("method");
        if ("sendlinkmsg".equalsIgnoreCase(method)) {
            // The link goes to a chat that the user picks on the IM's screen.
            new OpenNewPageAction().invoke(context, params, callback);
            return;
        }
        if ("getLoginState".equalsIgnoreCase(method)) {
            // The IM's own connection state, known on the device.
            JsonObject state = new JsonObject();
            state.addProperty("state", signedIn ? "1" : "0");
            if (callback != null) {
                callback.onResponse(state);
            }
            return;
        }
        IImApi api = ApiClient.createApi(FrameApiCall.getDefalutBaseUrl(""), IImApi.class);
        if (TextUtils.isEmpty(method) || api == null) {
            dataError(callback);
            return;
        }
        post(api.call(method.toLowerCase(Locale.ROOT), body(params).toString()), callback, result -> {
            if ("logout".equalsIgnoreCase(method)) {
                KEPT.clear();
            }
            KEPT.put(method.toLowerCase(Locale.ROOT), result);
            if ("login".equalsIgnoreCase(method) || "logout".equalsIgnoreCase(method)) {
                signedIn = "login".equalsIgnoreCase(method);
            }
            if (callback != null) {
                callback.onResponse(result);
            }
        });
    }
}
