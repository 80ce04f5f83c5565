/*
 * Builds a bottom tab bar inside a given layout, one inflated view per TabsBean. Each view stores
 * its ViewHolder as the view tag, and the title view stores the tab's index. Clicks report that
 * index to the listener. updateSelection later reads the holders back by child position and
 * colours them from the tabs field. That field is filled only by setTabs, not by setup, so setTabs
 * must come before updateSelection.
 */
package app.tab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.BadgeView;

import java.util.List;

public class MainTabBar {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * One instance per tab view, stored as that view's tag and read back through getTabHolder.
     */
    public static class TabViewHolder {
        public ImageView selectedIcon;
        public ImageView unselectedIcon;
        public TextView titleView;
        public BadgeView badgeView;
        public View tipsView;
    }

    public final Context context;
    public LinearLayout rootView;
    public LinearLayout tabContainer;
    /**
     * Set only through setTabs. Entry i must describe child view i for updateSelection to pick the
     * right colours.
     */
    public List<TabsBean> tabs;

    public MainTabBar(Context context) {
        this.context = context;
    }


    /**
     * root must contain the ll_tab container. With exactly one tab no views are added, so
     * getTabCount returns 0 and updateSelection changes nothing. The tabs parameter is not stored
     * in the field of the same name.
     */
    public void setup(LinearLayout root, List<TabsBean> tabs, OnTabClickListener listener) {
        this.rootView = root;
        this.tabContainer = rootView.findViewById(R.id.ll_tab);
        if (tabs.size() == 1) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabsBean tab = tabs.get(i);
            // --- 创建 Tab View ---
            View tabView = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            TabViewHolder holder = new TabViewHolder();
            holder.selectedIcon = tabView.findViewById(com.quaralia.baidumap.R.id.iv_selected);
            holder.unselectedIcon = tabView.findViewById(R.id.iv_unselected);
            holder.titleView = tabView.findViewById(R.id.tv_tab);
            // The index is kept on the title view so the click handler can read it back.
            holder.titleView.setTag(i);
            holder.tipsView = tabView.findViewById(R.id.tips);
            holder.badgeView = tabView.findViewById(R.id.tv_tips);
            holder.badgeView.setVisibility(View.INVISIBLE);   // 默认隐藏
            holder.tipsView.setVisibility(View.INVISIBLE);    // 默认隐藏

            holder.titleView.setText(tab.name);
            com.bumptech.glide.Glide.with(context).load(tab.selecticonimgurl).into(holder.selectedIcon);
            com.bumptech.glide.Glide.with(context).load(tab.unselecticonimgurl).into(holder.unselectedIcon);

            // Weight 1 on every tab splits the container width equally; e.g. four tabs each take a
            // quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            );
            tabView.setLayoutParams(params);
            tabView.setTag(holder);

            tabContainer.addView(tabView);
            // The loop variable i is not effectively final and cannot be captured by the lambda,
            // so the index comes from the title tag instead.
            tabView.setOnClickListener(v -> {
                int index = (int) tabView.findViewById(R.id.tv_tab).getTag();
                if (listener != null) {
                    listener.onTabClick(index);
                }
            });
        }
    }

    public int getTabCount() {
        return tabContainer.getChildCount();
    }

    public TabViewHolder getTabHolder(int index) {
        // index must lie within 0 to getTabCount()-1; children without a holder tag yield null.
        Object tag = tabContainer.getChildAt(index).getTag();
        return tag != null ? (TabViewHolder) tag : null;
    }


    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }

    /**
     * Needs setup to have run first, since rootView is assigned there.
     */
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the selected icon and colour only for selectedIndex and the unselected ones everywhere
     * else; an index outside the range leaves every tab unselected. Example: with three tabs and
     * index 1, only the middle tab switches to selected.
     */
    public void updateSelection(int selectedIndex) {
        if (!isVisible()) return;

        for (int i = 0; i < getTabCount(); i++) {
            TabViewHolder holder = getTabHolder(i);
            if (holder == null) continue;

            if (i == selectedIndex) {
                holder.unselectedIcon.setVisibility(View.GONE);
                holder.selectedIcon.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException if the configured colour string
                // cannot be parsed.
                holder.titleView.setTextColor(Color.parseColor(tabs.get(i).selecttextcolor));
            } else {
                holder.unselectedIcon.setVisibility(View.VISIBLE);
                holder.selectedIcon.setVisibility(View.GONE);
                holder.titleView.setTextColor(Color.parseColor(tabs.get(i).unselecttextcolor));
            }
        }
    }




}
