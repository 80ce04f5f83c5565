package app.contract;

import client.platform.core.callback.ResponseCallback;

/**
 * Adds remote loading and string key/value parameters to AppInfoPresenter.
 */
public interface AppInfoStore extends AppInfoPresenter {
    void loadRemote(String url, ResponseCallback callback);

    void saveParam(String key, String value);

    String getParam(String key);
}
