package mobile.frame.app.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.KeyValueItem;
import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One profile field being edited: its name ("key" extra, e.g. mobile, email) and its current
 * value ("text" extra). saveValue saves a new value to the server through the contact provider.
 */
public class PersonalInfoModel implements KeyValueItem {
    public final String key;
    public String value;

    public PersonalInfoModel(Intent intent) {
        String k = intent.getStringExtra("key");
        String v = intent.getStringExtra("text");
        this.key = k == null ? "" : k;
        this.value = v == null ? "" : v;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Sends {key: newValue}; the value read by getValue changes once the server accepts.
     */
    @Override
    public void saveValue(Context context, final String newValue, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updatePersonalInfo");
        params.put(key, newValue);
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                value = newValue;
                if (callback != null) {
                    callback.onResponse(result);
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
