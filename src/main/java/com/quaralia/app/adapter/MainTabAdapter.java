/*
 * Builds the tab bar by inflating one equal-weight view per tab into ll_tab, stores a ViewHolder
 * in each view's tag, and reports taps by tab index. selectTab swaps the selected and unselected
 * icons and text colours, and setBadgeCount shows a count capped at 99+. Both do nothing while the
 * parent bar is hidden. Text colours are read from the tabs field, which setup does not assign, so
 * setTabs must be called before selectTab.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.BadgeView;

import com.bumptech.glide.Glide;

import java.util.List;

public class MainTabAdapter {
    public final Context context;
    public LinearLayout parentView;
    public LinearLayout container;
    public List<TabsBean> tabs;


    public MainTabAdapter(Context context) {
        this.context = context;
    }

    public void setup(LinearLayout parentView, List<TabsBean> tabs, OnClickTabListener listener) {
        this.parentView = parentView;
        container = parentView.findViewById(R.id.ll_tab);
        // A single tab adds no views, so getTabCount is 0, selectTab loops over nothing and
        // setBadgeCount rejects every index.
        if (tabs.size() == 1) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabsBean tab = tabs.get(i);
            View view = View.inflate(context, R.layout.wpl_maintab_adapter, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.ivSelected = view.findViewById(com.quaralia.baidumap.R.id.iv_selected);
            viewHolder.ivUnselected = view.findViewById(R.id.iv_unselected);
            viewHolder.tvTab = view.findViewById(R.id.tv_tab);
            // The tab index is kept on the text view's tag and read back by the click handler.
            viewHolder.tvTab.setTag(i);
            viewHolder.tips = view.findViewById(R.id.tips);
            viewHolder.tvTips = view.findViewById(R.id.tv_tips);
            // Both badge views start hidden; only tvTips is later toggled by setBadgeText.
            viewHolder.tvTips.setVisibility(View.INVISIBLE);
            viewHolder.tips.setVisibility(View.INVISIBLE);
            viewHolder.tvTab.setText(tab.name);
            Glide.with(context).load(tab.selecticonimgurl).into(viewHolder.ivSelected);
            Glide.with(context).load(tab.unselecticonimgurl).into(viewHolder.ivUnselected);

            // Weight 1 gives each tab an equal share of the container.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(layoutParams);
            view.setTag(viewHolder);
            container.addView(view);
            view.setOnClickListener(v -> {

                int tabIndex = (int) view.findViewById(R.id.tv_tab).getTag();
                if (listener != null) {
                    listener.onTabClick(tabIndex);
                }
            });
        }
    }

    public int getTabCount() {
        return container.getChildCount();
    }

    /**
     * Returns null for a child without a tag. The index must lie within 0 to getTabCount() - 1,
     * because getChildAt yields no view outside that range.
     */
    public ViewHolder getTabHolder(int index) {
        ViewHolder viewHolder = null;
        Object tag = container.getChildAt(index).getTag();
        if (tag != null) {
            viewHolder = (ViewHolder) tag;
        }
        return viewHolder;
    }

    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }

    public boolean isTabBarVisible() {
        return parentView.getVisibility() == View.VISIBLE;

    }

    public void selectTab(int index) {
        if (!isTabBarVisible()) {
            return;
        }
        for (int i = 0; i < getTabCount(); i++) {
            final ViewHolder viewHolder = getTabHolder(i);
            if (i == index) {
                viewHolder.ivUnselected.setVisibility(View.GONE);
                viewHolder.ivSelected.setVisibility(View.VISIBLE);
                // Colours are parsed from strings such as "#FF0000"; a value parseColor cannot
                // read makes it throw.
                viewHolder.tvTab.setTextColor(Color.parseColor(tabs.get(i).selecttextcolor));
            } else {
                viewHolder.ivUnselected.setVisibility(View.VISIBLE);
                viewHolder.ivSelected.setVisibility(View.GONE);
                viewHolder.tvTab.setTextColor(Color.parseColor(tabs.get(i).unselecttextcolor));
            }
        }
    }


    public void setBadgeCount(int index, int badgeCount) {
        if (isTabBarVisible() && index < getTabCount() && index > -1) {
            ViewHolder viewHolder = getTabHolder(index);
            if (viewHolder != null) {
                setBadgeText(viewHolder.tvTips, badgeCount);
            }
        }
    }

    public void setBadgeText(TextView tvTips, int badgeCount) {
        // Zero or negative hides the badge, 1 to 99 show the number, and 100 or more show 99+.
        if (badgeCount < 1) {
            tvTips.setVisibility(View.INVISIBLE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            if (badgeCount > 99) {
                tvTips.setText("99+");
            } else {
                tvTips.setText(String.valueOf(badgeCount));
            }
        }
    }

    public interface OnClickTabListener {
        void onTabClick(int index);
    }

    public static class ViewHolder {
        public ImageView ivSelected, ivUnselected;
        public TextView tvTab;
        public View tips;
        public BadgeView tvTips;
    }
}
