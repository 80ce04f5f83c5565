package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * Checks loginId with the server and delivers a JsonObject through callback.
 */
public interface UrlRequest {
    void checkLoginId(String loginId, ResponseCallback<JsonObject> callback);
}
