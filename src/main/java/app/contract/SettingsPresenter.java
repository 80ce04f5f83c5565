package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.quaralia.app.bean.SettingItemBean;

import java.util.List;
import java.util.Map;

/**
 * Settings items and version, plus the second-OU list: loading it and changing to another OU.
 */
public interface SettingsPresenter {
    void loadSecondOuList(ResponseCallback<Void> callback);

    String getVersion();

    void changeSecondOu(int index, ResponseCallback<Void> callback);

    boolean isSingleAccountMode();

    List<SettingItemBean> getSettingItems();

    List<Map<String, String>> getSecondOuItems();
}
