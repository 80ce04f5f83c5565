/*
 * Dashboard model in three styles: callback requests for message loads, deletes, ignores, pin and
 * no-disturb toggles, IM login and login-state checks; RxJava streams of messages and cards; and
 * synchronous getters for cached lists, quick-start beans and message types. Messages are
 * Map<String,Object> rows, and each row-level action takes the row map itself.
 */
package app.contract;

import android.content.Context;
import android.util.Pair;

import client.platform.core.callback.ResponseCallback;

import com.quaralia.app.bean.QuickBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface DashboardModel {
    void loadMessages(boolean refresh, ResponseCallback callback);

    List<Map<String, Object>> getMessageList();

    void deleteMessagesByType(Map<String, Object> map, ResponseCallback<JsonObject> callback);

    void toggleTop(Map<String, Object> map, ResponseCallback<JsonObject> callback);

    void loginIm(Context context, ResponseCallback<JsonObject> callback);

    void loadPcLoginState(Context context, ResponseCallback<JsonObject> callback);

    void loadLoginState(Context context, ResponseCallback<JsonObject> callback);

    List<Map<String, Object>> getMessageCache();

    void deleteMessage(Map<String, Object> map, ResponseCallback<JsonObject> callback);

    void toggleImTop(Map<String, Object> map, ResponseCallback<JsonObject> callback);

    void toggleNoDisturb(Map<String, Object> map, ResponseCallback<JsonObject> callback);

    /**
     * observeMessages and observeCards emit the same Map<String,Object> list shape as
     * getMessageList and getMessageCache.
     */
    io.reactivex.Observable<List<Map<String, Object>>> observeMessages();

    io.reactivex.Observable<List<Map<String, Object>>> observeCards();

    List<QuickBean> getAppQuickStart();

    void ignoreMessages(Map<String, Object> map, ResponseCallback<JsonObject> callback);

    /**
     * Returns one Integer-String pair chosen by index, the same pair type that getMessageTypes
     * returns as a list.
     */
    Pair<Integer, String> getTypePair(int index);

    List<Pair<Integer, String>> getMessageTypes();
}
