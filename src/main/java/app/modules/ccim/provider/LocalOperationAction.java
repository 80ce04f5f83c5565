package app.modules.ccim.provider;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.bridge.BridgeAction;
import client.platform.core.callback.ResponseCallback;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * {@code ccim.provider.localOperation}: the IM's copy on the device, which its connection keeps in
 * step with the server.
 * <ul>
 * <li>getLastMsg, getGroupList, getRoomList: brought up to date from the server; without a
 * connection, the copy last received ({infolist}, empty before the first).</li>
 * <li>deleteRecent, ignoreMsg, setMsgTop (sequenceid, usertype, state): passed to the server, so
 * every device of the user sees them.</li>
 * <li>getFileRootPath: {infolist} of the folders the IM keeps received files in.</li>
 * </ul>
 */
public class LocalOperationAction extends BridgeAction {

    @Override
    public void invoke(Context context, final Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        final String method = params.get("method") == null ? "" : params.get("method").toLowerCase(Locale.ROOT);
        if ("getfilerootpath".equals(method)) {
            JsonArray roots = new JsonArray();
            roots.add(new File(context.getFilesDir(), "ccim/files").getAbsolutePath());
            JsonObject result = new JsonObject();
            result.add("infolist", roots);
            if (callback != null) {
                callback.onResponse(result);
            }
        } else if ("getlastmsg".equals(method) || "getgrouplist".equals(method) || "getroomlist".equals(method)) {
            new ServerOperationAction().invoke(context, params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                }

                @Override
                public void onFailure(int code, String message, JsonObject errorBody) {
                    JsonObject kept = ServerOperationAction.KEPT.get(method);
                    if (kept == null) {
                        kept = new JsonObject();
                        kept.add("infolist", new JsonArray());
                    }
                    if (callback != null) {
                        callback.onResponse(kept);
                    }
                }
            });
        } else if ("deleterecent".equals(method) || "ignoremsg".equals(method) || "setmsgtop".equals(method)) {
            new ServerOperationAction().invoke(context, params, callback);
        } else if (callback != null) {
            callback.onFailure(-1, "组件API[ccim.provider.localOperation." + params.get("method") + "]未找到", null);
        }
    }
}
