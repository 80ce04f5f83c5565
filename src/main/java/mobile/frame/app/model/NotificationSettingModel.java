package mobile.frame.app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.DataLoader;
import client.platform.core.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of the per-type notification list: one item per message type (typeid, typename,
 * isenable, where isenable 1 means the type's notifications are on). The list comes from the
 * message provider's latest messages; a type is muted or unmuted through setMsgNoDisturb.
 */
public class NotificationSettingModel implements DataLoader {
    public final Context context;
    public final List<Map<String, Object>> dataList = new ArrayList<>();

    public NotificationSettingModel(Context context) {
        this.context = context;
    }

    /**
     * Reloads the message types from the server; the list is replaced only on success.
     */
    @Override
    public void refreshData(final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLastMsg");
        BridgeDispatcher.getInstance().invokeByName(context, "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                JsonElement infolist = response == null ? null : response.get("infolist");
                List<Map<String, Object>> list = null;
                if (infolist instanceof JsonArray) {
                    list = new Gson().fromJson(infolist, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                }
                dataList.clear();
                if (list != null) {
                    dataList.addAll(list);
                }
                if (responseCallback != null) {
                    responseCallback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, errorBody);
                }
            }
        });
    }

    /**
     * Mutes (noDisturb true) or unmutes the type at position type. The item's isenable is
     * changed only once the server accepts, so on failure the list still shows the old state.
     */
    @Override
    public void loadData(final Boolean noDisturb, int type, final ResponseCallback responseCallback) {
        final Map<String, Object> item = dataList.get(type);
        final boolean mute = Boolean.TRUE.equals(noDisturb);
        Map<String, String> params = new HashMap<>();
        params.put("method", "setMsgNoDisturb");
        params.put("typeid", item.get("typeid") == null ? "" : String.valueOf(item.get("typeid")));
        params.put("isnodisturb", mute ? "1" : "0");
        BridgeDispatcher.getInstance().invokeByName(context, "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                item.put("isenable", mute ? "0" : "1");
                if (responseCallback != null) {
                    responseCallback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, errorBody);
                }
            }
        });
    }

    @Override
    public List<Map<String, Object>> getDataList() {
        return dataList;
    }
}
