package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * App page info (URLs, title, extra parameters) plus loading and refresh methods.
 */
public interface AppInfoPresenter {
    String getHomeUrl();

    String getCurrentUrl();

    String getTitleText();

    Map<String, String> getExtraParams();

    void refreshAppInfo(ResponseCallback<JsonObject> callback);

    boolean isLoaded();

    void reload();

    void loadAppInfo(ResponseCallback<JsonObject> callback);
}
