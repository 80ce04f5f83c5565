package app.home.ui;

import com.quaralia.app.view.SystemSettingActivity;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import com.google.gson.JsonObject;

/**
 * Logs out on both success and failure, so logging out never depends on the request's outcome.
 */
public class SystemSettingCallback implements ResponseCallback<JsonObject> {
    public final SystemSettingActivity activity;

    public SystemSettingCallback(SystemSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject data) {
        AppContext.getInstance().logout(AppContext.getInstance());
    }

    @Override
    public void onFailure(int errorCode, String message, JsonObject data) {
        AppContext.getInstance().logout(AppContext.getInstance());
    }
}
