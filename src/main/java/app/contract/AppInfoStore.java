/*
 * Extends AppInfoPresenter with a remote load by path and a string key-value pair of saveParam and
 * getParam. It also adds two default aliases that forward to refreshAppInfo and getExtraParams.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.Map;

public interface AppInfoStore extends AppInfoPresenter {
    void loadRemote(String path, ResponseCallback callback);

    void saveParam(String key, String value);

    String getParam(String key);

    // The personal info page calls refreshAppInfo and getExtraParams by these names.

    default void loadCachedInfo(ResponseCallback<JsonObject> callback) {
        refreshAppInfo(callback);
    }

    default Map<String, String> getInfoMap() {
        return getExtraParams();
    }
}
