package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;
import java.util.Map;

/**
 * Module search whose results and module state arrive through callbacks, not return values.
 */
public interface ModuleSearchPresenter {
    int getTag();

    List<ModuleBean> getModuleList();

    List<Map<String, String>> getSearchHistory();

    int getSearchHintResId();

    void addOrRemoveApplication(String module, boolean isSelected, ResponseCallback<Void> callback);

    /**
     * The results are read through getSearchHistory; callback gets an Integer.
     */
    void search(Context context, String key, ResponseCallback<Integer> callback, int index);

    /**
     * The search results; the search page calls getSearchHistory by this name.
     */
    default List<Map<String, String>> getResultList() {
        return getSearchHistory();
    }

    /**
     * The module tabs; the search page calls getModuleList by this name.
     */
    default List<ModuleBean> getModules() {
        return getModuleList();
    }
}
