/*
 * Shows each tab as an equal-width TextView in a horizontal LinearLayout, and keeps selectedIndex,
 * each view's colour and icon, and an optional ViewPager in step through selectTab and
 * refreshTabs. Unlike QMUI, the indicator is not drawn as a bar; it is set as the selected tab's
 * icon.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tab strip of QMUI 1.x (com.qmuiteam.qmui.widget.QMUITabSegment), which no
 * reachable registry serves; QMUI 2.x moved its own, different tab strip to another package. It
 * covers what the app calls: text tabs with a normal and a selected icon, text colours, the
 * selected tab's indicator drawable, selection listeners and a link to a ViewPager. Tabs share the
 * width equally (mode 1 and 0 alike).
 */
public class QMUITabSegment extends LinearLayout {

    public static final int ICON_POSITION_LEFT = 0;
    public static final int ICON_POSITION_TOP = 1;
    public static final int ICON_POSITION_RIGHT = 2;
    public static final int ICON_POSITION_BOTTOM = 3;

    public final List<Tab> tabs = new ArrayList<>();
    public final List<TextView> tabViews = new ArrayList<>();
    public final List<OnTabSelectedListener> listeners = new ArrayList<>();
    public int selectedIndex = -1;
    public int defaultNormalColor = 0xFF666666;
    public int defaultSelectedColor = 0xFF000000;
    public boolean hasIndicator = true;
    public Drawable indicatorDrawable;
    public int mode = 1;
    public ViewPager viewPager;
    public long lastTapTime;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public QMUITabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public QMUITabSegment addTab(Tab tab) {
        final int index = tabs.size();
        tabs.add(tab);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()));
        view.setPadding(0, pad, 0, pad);
        view.setText(tab.text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        tabViews.add(view);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        refreshTabs();
        return this;
    }

    public Tab getTab(int index) {
        return tabs.get(index);
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        refreshTabs();
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        refreshTabs();
    }

    public void setDefaultNormalColor(int color) {
        this.defaultNormalColor = color;
        refreshTabs();
    }

    public void setDefaultSelectedColor(int color) {
        this.defaultSelectedColor = color;
        refreshTabs();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The strip has no sign counts, so there is nothing to hide.
     */
    public void hideSignCountView(int index) {
    }

    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (index == selectedIndex) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(index);
            }
            return;
        }
        int old = selectedIndex;
        selectedIndex = index;
        refreshTabs();
        if (old >= 0) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(index);
        }
        // Listeners may have changed tab colours.
        refreshTabs();
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Links the strip with the pager both ways. With useAdapterTitle the tabs are rebuilt from the
     * adapter's page titles; otherwise the tabs already added are kept.
     */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        this.viewPager = pager;
        if (pager == null) {
            return;
        }
        // The titles are read only once, here. QMUI rebuilds the tabs when the adapter's data
        // changes, but here later adapter changes leave the tabs as they are.
        if (useAdapterTitle && pager.getAdapter() != null) {
            tabs.clear();
            tabViews.clear();
            removeAllViews();
            selectedIndex = -1;
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                CharSequence title = pager.getAdapter().getPageTitle(i);
                addTab(new Tab(title == null ? "" : title.toString()));
            }
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
        refreshTabs();
    }

    public void onTabClick(int index) {
        long now = System.currentTimeMillis();
        if (index == selectedIndex && now - lastTapTime < 300) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onDoubleTap(index);
            }
        }
        lastTapTime = now;
        selectTab(index);
    }

    public void refreshTabs() {
        for (int i = 0; i < tabViews.size(); i++) {
            Tab tab = tabs.get(i);
            TextView view = tabViews.get(i);
            boolean selected = i == selectedIndex;
            int normalColor = tab.normalColor != null ? tab.normalColor : defaultNormalColor;
            int selectedColor = tab.selectedColor != null ? tab.selectedColor : defaultSelectedColor;
            view.setTextColor(selected ? selectedColor : normalColor);
            Drawable icon = selected ? (tab.selectedIcon != null ? tab.selectedIcon : tab.normalIcon) : tab.normalIcon;
            // QMUI draws the indicator as a strip along the edge of the selected tab. Here it
            // takes the place of that tab's icon, at the tab's icon position.
            if (selected && hasIndicator && indicatorDrawable != null) {
                icon = indicatorDrawable;
            }
            Drawable left = null, top = null, right = null, bottom = null;
            switch (tab.iconPosition) {
                case ICON_POSITION_LEFT:
                    left = icon;
                    break;
                case ICON_POSITION_TOP:
                    top = icon;
                    break;
                case ICON_POSITION_RIGHT:
                    right = icon;
                    break;
                default:
                    bottom = icon;
                    break;
            }
            view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    /**
     * One tab: its text, the icons for the normal and the selected state, where the icon sits and
     * optional own text colours.
     */
    public static class Tab {
        public String text;
        public Drawable normalIcon;
        public Drawable selectedIcon;
        /**
         * Nothing in this stub reads this flag. In QMUI, true tints the icon with the tab's
         * current text colour; here icons keep their own colours.
         */
        public boolean dynamicChangeIconColor;
        public int iconPosition = ICON_POSITION_LEFT;
        public Integer normalColor;
        public Integer selectedColor;

        public Tab(String text) {
            this.text = text;
        }

        public Tab(Drawable normalIcon, Drawable selectedIcon, String text, boolean dynamicChangeIconColor) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.text = text;
            this.dynamicChangeIconColor = dynamicChangeIconColor;
        }

        public void setIconPosition(int iconPosition) {
            this.iconPosition = iconPosition;
        }

        public void setTextColor(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }
}
