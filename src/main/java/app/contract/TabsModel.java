package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Tab data and settings: loads report through callbacks, while getters return the current state
 * directly.
 */
public interface TabsModel {
    void loadTabs(Context context, ResponseCallback<JsonObject> callback);

    void loadAppList(ResponseCallback<JsonObject> callback);

    void loadQuickItems(ResponseCallback<JsonObject> callback);

    void loadRemoteTabs(ResponseCallback<JsonObject> callback);

    void clearCache(ResponseCallback<Void> callback);

    List<TabsBean> getTabs();

    /**
     * The whole tab list is saved together with one index.
     */
    void saveTabs(List<TabsBean> tabsBeans, int index);

    void loadTabSettings(Context context, ResponseCallback callback);

    int getTabCount();

    boolean isEditable();

    List<TabsBean> getTabsBean();

    /**
     * requestLogin is a boxed Boolean, so callers may pass null.
     */
    void updateTab(Context context, Boolean requestLogin, ResponseCallback callback);

    void loadTabBeans(Context context, ResponseCallback callback);

    void loadQuickList(ResponseCallback<List<QuickBean>> callback);

    boolean isTabEnabled();

    void openTabSettings(Context context);
}
