/*
 * Fetches start-up data from the REST API and reports completion through a callback with no
 * payload. loadContacts only requests the app start parameters and ignores the reply, while
 * loadRecent also saves the "tablist" array to the "tabList" configuration entry that
 * PersonalRepository.getTabsBean reads. Both methods call the callback without a null check, so a
 * callback is required, and failures pass on only the error code.
 */
package app.contact;

import android.text.TextUtils;

import com.quaralia.app.restapi.SystemApiCall;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.contract.ContactLoader;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;

public class StartConfigRepository implements ContactLoader {

    @Override
    public void loadContacts(ResponseCallback callback) {
        SystemApiCall.getAppStartParams().compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleFailure(int code, String msg, JsonObject data) {
                callback.onFailure(code, null, null);
            }

            @Override
            public void handleSuccess(JsonObject data) {
                callback.onResponse(null);
            }
        });
    }

    @Override
    public void loadRecent(ResponseCallback callback) {
        SystemApiCall.getTabList().compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleFailure(int code, String msg, JsonObject data) {
                callback.onFailure(code, null, null);
            }

            @Override
            public void handleSuccess(JsonObject data) {
                if (data != null && data.has("tablist")) {
                    JsonElement tablist = data.get("tablist").getAsJsonArray();
                    String old = ConfigManager.getConfigValue("tabList");
                    String newTabList = tablist.toString();
                    // Configuration is written only when the serialized list changed; success is
                    // reported whether or not a tab list was present.
                    if (!TextUtils.equals(old, newTabList)) {
                        ConfigManager.setConfigValue("tabList", tablist.toString());
                    }
                }

                callback.onResponse(null);
            }
        });
    }
}
