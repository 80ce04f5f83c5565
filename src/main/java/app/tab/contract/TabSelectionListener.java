/*
 * Notified with the new tab list and its selected index.
 */
package app.tab.contract;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

public interface TabSelectionListener {
    void onTabsUpdated(List<TabsBean> tabs, int selectedIndex);
}
