/*
 * Keeps the last tab list and selected index in memory. It also separately parses the tab list
 * stored as JSON in configuration. The two parts never meet: getTabsBean does not fill the cache,
 * and updateTabs writes nothing back.
 */
package app.tab.data;

import android.text.TextUtils;

import app.core.config.ConfigManager;
import app.tab.contract.TabDataSource;

import com.quaralia.app.bean.TabsBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CachedTabDataSource implements TabDataSource {

    public List<TabsBean> tabs;
    /**
     * Defaults to the first tab until updateTabs is called.
     */
    public int selectedIndex = 0;

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void updateTabs(List<TabsBean> tabs, int selectedIndex) {
        this.tabs = tabs;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public List<TabsBean> getCachedTabs() {
        return tabs;
    }


    @Override
    public List<TabsBean> getTabsBean() {
        // Returns null when the stored value is missing or empty. Malformed JSON makes the parse
        // step throw instead of returning.
        String jsonString = ConfigManager.getString("ejs_bytTabList");
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JsonParser parser = new JsonParser();
        JsonElement weatherElement = parser.parse(jsonString);
        Gson gson = new Gson();
        return gson.fromJson(weatherElement, new TypeToken<List<TabsBean>>() {
        }.getType());
    }
}
