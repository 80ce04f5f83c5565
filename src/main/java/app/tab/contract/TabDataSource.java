/*
 * Contract for tab data: holds an in-memory tab list with its selected index, and separately reads
 * tabs from stored configuration.
 */
package app.tab.contract;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

public interface TabDataSource {

    void updateTabs(List<TabsBean> tabs, int selectedIndex);

    List<TabsBean> getCachedTabs();

    int getSelectedIndex();

    List<TabsBean> getTabsBean();
}
