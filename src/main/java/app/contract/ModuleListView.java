/*
 * Module list view: it shows ModuleBean lists, category string maps and a count, as well as toast
 * or empty-state messages.
 */
package app.contract;

import com.quaralia.app.bean.ModuleBean;

import java.util.List;
import java.util.Map;

public interface ModuleListView {
    void showModules(List<ModuleBean> modules);

    void showCategories(List<Map<String, String>> categories);

    void showToast(String message);

    void showCount(int count);

    void showEmptyMessage(String message);
}
