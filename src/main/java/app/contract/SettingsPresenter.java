package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.quaralia.app.bean.SettingItemBean;

import java.util.List;
import java.util.Map;

/**
 * Settings actions (logout, switching, version) plus the lists of items and groups.
 */
public interface SettingsPresenter {
    void logout(ResponseCallback<Void> callback);

    String getVersion();

    void switchSetting(int index, ResponseCallback<Void> callback);

    boolean isLoggedIn();

    List<SettingItemBean> getSettingItems();

    List<Map<String, String>> getSettingGroups();
}
