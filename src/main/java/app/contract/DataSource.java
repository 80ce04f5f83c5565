package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Share, portal and keyed data fetches, each reporting a JsonObject through its callback.
 */
public interface DataSource {
    void getFaceFeature(Context context, ResponseCallback<JsonObject> callback);

    void fetchData(Context context, String password, Map<String, String> params, ResponseCallback<JsonObject> callback);

    void getUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void getTabList();

    /**
     * Changing the cache setting also reports a JsonObject through callback.
     */
    void setCacheEnabled(boolean enabled, ResponseCallback<JsonObject> callback);

    void fetchByKey(String key, ResponseCallback<JsonObject> callback);
}
