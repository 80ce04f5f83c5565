package app.home.ui;

import com.quaralia.app.view.SystemSettingActivity;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import com.google.gson.JsonObject;

/**
 * Exits the app on both success and failure, so exiting never depends on the request's outcome.
 */
public class SystemSettingCallback implements ResponseCallback<JsonObject> {
    public final SystemSettingActivity activity;

    public SystemSettingCallback(SystemSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject data) {
        AppContext.getApplication().exitApp(AppContext.getApplication());
    }

    @Override
    public void onFailure(int errorCode, String message, JsonObject data) {
        AppContext.getApplication().exitApp(AppContext.getApplication());
    }
}
