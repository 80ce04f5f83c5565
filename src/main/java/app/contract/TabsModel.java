/*
 * Tabs model. Callback requests cover user info, the login-id check, quick items, the unread
 * count, the gesture check, token refresh, IM login and the user check. Synchronous getters return
 * tabs, the current index and the launch flags. saveTabs stores a tab list with an index, and
 * loadQuickList is the only call whose callback carries a List<QuickBean>.
 */
package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.google.gson.JsonObject;

import java.util.List;

public interface TabsModel {
    void loadUserInfo(Context context, ResponseCallback<JsonObject> callback);

    void checkLoginId(ResponseCallback<JsonObject> callback);

    void loadQuickItems(ResponseCallback<JsonObject> callback);

    void loadUndealMessageNum(ResponseCallback<JsonObject> callback);

    void checkGesturePasswordEnabled(ResponseCallback<Void> callback);

    List<TabsBean> getTabs();

    void saveTabs(List<TabsBean> tabsBeans, int index);

    void refreshToken(Context context, ResponseCallback callback);

    int getCurrentTabIndex();

    boolean isFromLogin();

    List<TabsBean> getTabsBean();

    /**
     * requestLogin is a boxed Boolean, so null is a possible argument.
     */
    void loginIm(Context context, Boolean requestLogin, ResponseCallback callback);

    void checkUser(Context context, ResponseCallback callback);

    void loadQuickList(ResponseCallback<List<QuickBean>> callback);

    boolean isFirstLaunch();

    void logoutIm(Context context);
}
