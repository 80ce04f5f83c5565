package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

public interface ConfigRequest {
    /**
     * Configuration arrives as a JsonObject through callback, with nothing returned.
     */
    void requestConfig(ResponseCallback<JsonObject> callback);
}
