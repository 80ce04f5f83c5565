/*
 * Tab host view: it shows a tab by index, adds a fragment at an index, sets a tab's visibility by
 * url, and lists the tabs.
 */
package app.contract;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

public interface TabsView {
    void showTab(int index);

    void addFragment(Fragment fragment, int index);

    void setTabVisible(String url, boolean visible);

    void showTabList(List<TabsBean> tabs, int index);
}
