package app.home.contract;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

/**
 * Sends a login SMS code to the given phone number.
 */
public interface PortalDataSource {

    void sendSmsCode(String phone, ResponseCallback<JsonObject> callback);

}
