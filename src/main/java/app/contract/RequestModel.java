package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * A single request whose JsonObject result arrives through callback, with nothing returned.
 */
public interface RequestModel {
    void requestData(String moduleId, String params, String extra, ResponseCallback<JsonObject> callback);
}
