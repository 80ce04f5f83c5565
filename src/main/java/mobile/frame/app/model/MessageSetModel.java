/*
 * Holds the pin and mute flags of one message type and sends each change as a server call carrying
 * the method name and the typeid. Writes go through invoke, whose success hook updates isTop or
 * isEnable before the caller's callback runs; the loads fetch the latest message of every type and
 * copy the flags from the entry whose typeid matches. Until a load finds the type or a write
 * succeeds, the getters give the defaults: not pinned, not muted.
 */
package mobile.frame.app.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.PagedDataModel;
import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Model of the settings of one message type (the "typeid" extra), through the message provider:
 * <ul>
 * <li>loadServerSettings / loadLocalSettings: read the type's istop and isenable from the server's / the local latest
 * messages;</li>
 * <li>getTopFlag: 1 when the type is pinned; getEnableFlag: 0 when it is muted (isenable 0);</li>
 * <li>setTop: pin or unpin; setNoDisturb: mute or unmute; ignoreMessages: ignore all of the type's
 * messages; deleteMessages: delete the type's messages.</li>
 * </ul>
 * A state changes only once the server accepts, so on failure the getters still give the old one.
 */
public class MessageSetModel implements PagedDataModel {
    public final Context context;
    public final String typeId;
    public int isTop = 0;
    /**
     * The inverse of muted: 1 unless setNoDisturb(true) succeeded or a load read 0.
     */
    public int isEnable = 1;

    public MessageSetModel(Context context, Intent intent) {
        this.context = context;
        // A missing extra becomes "", which matches only an entry whose typeid is empty; the
        // intent itself must not be null.
        String id = intent.getStringExtra("typeid");
        this.typeId = id == null ? "" : id;
    }

    @Override
    public void loadServerSettings(ResponseCallback callback) {
        loadSetting("message.provider.serverOperation", callback);
    }

    @Override
    public void loadLocalSettings(ResponseCallback callback) {
        loadSetting("message.provider.localOperation", callback);
    }

    @Override
    public int getTopFlag() {
        return isTop;
    }

    @Override
    public int getEnableFlag() {
        return isEnable;
    }

    @Override
    public void setTop(final boolean top, final ResponseCallback callback) {
        Map<String, String> params = params("setMsgTop");
        // The flag is set from the requested value once the call succeeds, not read back from the
        // reply.
        params.put("istop", top ? "1" : "0");
        invoke(params, new Runnable() {
            @Override
            public void run() {
                isTop = top ? 1 : 0;
            }
        }, callback);
    }

    @Override
    public void setNoDisturb(Boolean noDisturb, ResponseCallback callback) {
        // A null argument counts as false, so it unmutes.
        final boolean mute = Boolean.TRUE.equals(noDisturb);
        Map<String, String> params = params("setMsgNoDisturb");
        params.put("isnodisturb", mute ? "1" : "0");
        invoke(params, new Runnable() {
            @Override
            public void run() {
                isEnable = mute ? 0 : 1;
            }
        }, callback);
    }

    @Override
    public void ignoreMessages(ResponseCallback callback) {
        // No local flag tracks ignored messages, so no success hook is passed.
        invoke(params("ignoreMsg"), null, callback);
    }

    @Override
    public void deleteMessages(ResponseCallback callback) {
        invoke(params("deleteMsgByTypeId"), null, callback);
    }

    public Map<String, String> params(String method) {
        // A new map on each call, so setTop and setNoDisturb can add their own key without
        // affecting other calls.
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("typeid", typeId);
        return params;
    }

    /**
     * Finds this type among the latest messages and takes its istop and isenable; a missing
     * value keeps the current one.
     */
    public void loadSetting(String provider, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        // getLastMsg takes no typeid; the reply lists every type and the match is made below.
        params.put("method", "getLastMsg");
        BridgeDispatcher.getInstance().invokeByName(context, provider, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                JsonElement infolist = response == null ? null : response.get("infolist");
                // The instanceof check also rejects a missing or JSON-null infolist, leaving both
                // flags unchanged.
                if (infolist instanceof JsonArray) {
                    for (JsonElement element : infolist.getAsJsonArray()) {
                        if (!element.isJsonObject()) {
                            continue;
                        }
                        JsonObject item = element.getAsJsonObject();
                        if (item.has("typeid") && typeId.equals(item.get("typeid").getAsString())) {
                            // The first matching entry wins, and each flag defaults to its current
                            // value, so a field missing from the entry changes nothing.
                            isTop = readFlag(item, "istop", isTop);
                            isEnable = readFlag(item, "isenable", isEnable);
                            break;
                        }
                    }
                }
                // The callback gets the raw reply even when no entry matched.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, message, errorBody);
                }
            }
        });
    }

    public int readFlag(JsonObject item, String key, int defaultValue) {
        try {
            // getAsDouble accepts numbers and numeric strings, so 1, "1" and "1.0" all give 1; a
            // non-numeric string, a boolean or a JsonObject throws, and the catch returns the
            // default.
            return item.has(key) && !item.get(key).isJsonNull() ? (int) item.get(key).getAsDouble() : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public void invoke(Map<String, String> params, final Runnable onSuccess, final ResponseCallback callback) {
        // Writes always go to the server provider, even when the flags were loaded through the
        // local one.
        BridgeDispatcher.getInstance().invokeByName(context, "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The hook runs before the callback, so a callback reading getTopFlag or
                // getEnableFlag already sees the new value.
                if (onSuccess != null) {
                    onSuccess.run();
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, message, errorBody);
                }
            }
        });
    }
}
