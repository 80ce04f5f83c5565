package app.home.contract;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

/**
 * Loads portal data for the given login name.
 */
public interface PortalDataSource {

    void fetchPortal(String loginName, ResponseCallback<JsonObject> callback);

}
