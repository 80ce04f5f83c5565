/*
 * Handles the push-unregister call made from the status page, and exits the app through that
 * page's application on both success and failure, so exiting never depends on the call's outcome.
 */
package app.home.ui;

import client.platform.core.callback.ResponseCallback;
import com.google.gson.JsonObject;

public class UnRegisterCallback implements ResponseCallback<JsonObject> {
    public final StatusPageFragment statusPage;

    public UnRegisterCallback(StatusPageFragment statusPage) {
        this.statusPage = statusPage;
    }

    @Override
    public void onResponse(JsonObject data) {
        StatusPageFragment.getApp(statusPage).exitApp(StatusPageFragment.getApp(statusPage));
    }

    @Override
    public void onFailure(int errorCode, String message, JsonObject data) {
        StatusPageFragment.getApp(statusPage).exitApp(StatusPageFragment.getApp(statusPage));
    }
}
