package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

public interface ConfigRequest {
    /**
     * The device code arrives as a JsonObject through callback, with nothing returned.
     */
    void getDeviceCode(ResponseCallback<JsonObject> callback);
}
