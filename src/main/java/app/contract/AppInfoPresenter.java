/*
 * Declares eight abstract members: three string getters, a parameter map, a loaded flag, reload,
 * and two loads that report a JsonObject through a callback. The default members below are
 * aliases, and each one forwards to exactly one of those eight. An implementer therefore writes
 * only the eight, and every alias follows them automatically.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.Map;

public interface AppInfoPresenter {
    String getHomeUrl();

    String getCurrentUrl();

    String getTitleText();

    Map<String, String> getExtraParams();

    void refreshAppInfo(ResponseCallback<JsonObject> callback);

    boolean isLoaded();

    void reload();

    void loadAppInfo(ResponseCallback<JsonObject> callback);

    // The contact card calls the members above by these names.

    default void requestLocalData(ResponseCallback<JsonObject> callback) {
        // Passes the same callback straight through, so whatever refreshAppInfo reports, including
        // a failure, reaches this caller unchanged.
        refreshAppInfo(callback);
    }

    default void requestServerData(ResponseCallback<JsonObject> callback) {
        loadAppInfo(callback);
    }

    default boolean isLocalOnly() {
        return isLoaded();
    }

    /**
     * Returns getCurrentUrl's value as is, null included, with no conversion.
     */
    default String getImType() {
        return getCurrentUrl();
    }

    default Map<String, String> getUserDetail() {
        return getExtraParams();
    }

    default String getEmailUrl() {
        return getTitleText();
    }

    default void recordRecentContact() {
        reload();
    }

    default String getOuAddress() {
        return getHomeUrl();
    }
}
