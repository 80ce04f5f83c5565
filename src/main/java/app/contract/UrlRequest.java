package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * Fetches url and delivers a JsonObject through callback.
 */
public interface UrlRequest {
    void requestUrl(String url, ResponseCallback<JsonObject> callback);
}
