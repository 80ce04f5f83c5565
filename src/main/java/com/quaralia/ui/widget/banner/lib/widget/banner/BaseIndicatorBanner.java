package com.quaralia.ui.widget.banner.lib.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import lib.frame.view.widget.banner.effect.indicator.style.IndicatorStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner base: a pager of pages made by createItemView, with a bottom bar (page title) and
 * indicator dots, optional endless paging and timed auto-scrolling. E is the item type, T the
 * concrete banner, so the setters can be chained.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Copies of the page list that an endless pager holds, so it can be swiped either way for a
     * long time before reaching an end.
     */
    public static final int INFINITE_COPIES = 1000;

    public Context context;
    public List<E> dataList = new ArrayList<>();

    public ViewPager viewPager;
    public FrameLayout barLayout;
    public TextView titleView;
    public LinearLayout indicatorLayout;
    public BannerAdapter adapter;

    /**
     * Horizontal gravity of the indicator dots in the bar, e.g. Gravity.CENTER or Gravity.RIGHT.
     */
    public int indicatorGravity = Gravity.CENTER;
    public boolean autoScrollEnable = true;
    public boolean infiniteEnable = false;
    public boolean barShow = true;
    public boolean indicatorShow = true;
    public long scrollDelayMillis = 5000;
    public float indicatorWidthDp = 6f;
    public float indicatorHeightDp = 6f;
    public float indicatorGapDp = 4f;
    public int indicatorSelectColor = Color.parseColor("#2E7CF6");
    public int indicatorUnselectColor = Color.parseColor("#DDE1E7");
    public IndicatorStyle indicatorStyle = new IndicatorStyle();
    public OnItemClickListener onItemClickListener;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean scrolling = false;
    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || getRealCount() < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            handler.postDelayed(this, scrollDelayMillis);
        }
    };

    public BaseIndicatorBanner(Context context, int indicatorGravity) {
        super(context);
        this.indicatorGravity = indicatorGravity;
        init(context);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;

        viewPager = new ViewPager(context);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The timer waits while the user drags and starts over once the pager settles.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(scrollTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && scrolling) {
                    handler.removeCallbacks(scrollTask);
                    handler.postDelayed(scrollTask, scrollDelayMillis);
                }
            }
        });
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        barLayout = new FrameLayout(context);
        int padding = dp2px(8);
        barLayout.setPadding(padding, padding / 2, padding, padding / 2);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        barLayout.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        barLayout.addView(indicatorLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                indicatorGravity | Gravity.CENTER_VERTICAL));

        addView(barLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Builds the view of the page at position, with the layout params it gets in the pager (null
     * for full size).
     */
    public abstract Pair<View, ViewGroup.LayoutParams> createItemView(int position);

    /**
     * Fills the bar title for the page at position; the default leaves it empty.
     */
    public void bindTitle(TextView tv, int position) {
    }

    @SuppressWarnings("unchecked")
    public T self() {
        return (T) this;
    }

    /**
     * Keeps the given list itself (not a copy), so a caller that refills that list and calls this
     * again sees its new items.
     */
    public T setSource(List<E> list) {
        this.dataList = list == null ? new ArrayList<>() : list;
        refresh();
        return self();
    }

    public T setAutoScrollEnable(boolean autoScrollEnable) {
        this.autoScrollEnable = autoScrollEnable;
        if (!autoScrollEnable) {
            pauseScroll();
        }
        return self();
    }

    public T setInfiniteEnable(boolean infiniteEnable) {
        this.infiniteEnable = infiniteEnable;
        refresh();
        return self();
    }

    public T setBarShow(boolean barShow) {
        this.barShow = barShow;
        updateBar();
        return self();
    }

    /**
     * Same switch as setBarShow.
     */
    public T setBarEnabled(boolean barEnabled) {
        return setBarShow(barEnabled);
    }

    public T setIndicatorShow(boolean indicatorShow) {
        this.indicatorShow = indicatorShow;
        updateBar();
        return self();
    }

    /**
     * Dot width in dp.
     */
    public T setIndicatorWidth(float widthDp) {
        this.indicatorWidthDp = widthDp;
        buildIndicators();
        return self();
    }

    /**
     * Dot height in dp.
     */
    public T setIndicatorHeight(float heightDp) {
        this.indicatorHeightDp = heightDp;
        buildIndicators();
        return self();
    }

    public T setIndicatorSelectColor(int color) {
        this.indicatorSelectColor = color;
        buildIndicators();
        return self();
    }

    public T setIndicatorUnselectColor(int color) {
        this.indicatorUnselectColor = color;
        buildIndicators();
        return self();
    }

    /**
     * The class is instantiated through its no-argument constructor; a class that cannot be keeps
     * the current style.
     */
    public T setIndicatorStyle(Class<? extends IndicatorStyle> styleClass) {
        try {
            this.indicatorStyle = styleClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildIndicators();
        return self();
    }

    /**
     * The class is instantiated through its no-argument constructor and set as the pager's page
     * transformer.
     */
    public T setPageEffect(Class<? extends ViewPager.PageTransformer> effectClass) {
        try {
            viewPager.setPageTransformer(true, effectClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return self();
    }

    public T setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return self();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getRealCount() {
        return dataList.size();
    }

    public int toRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    /**
     * Shows the first page (in the middle of an endless pager) and, when auto-scrolling is on and
     * there is more than one page, turns the pages every scrollDelayMillis.
     */
    public void startScroll() {
        refresh();
        pauseScroll();
        if (autoScrollEnable && getRealCount() > 1) {
            scrolling = true;
            handler.postDelayed(scrollTask, scrollDelayMillis);
        }
    }

    public void pauseScroll() {
        scrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Rebuilds the pages and the dots for the current data and goes back to the first page.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        int count = getRealCount();
        int start = infiniteEnable && count > 1 ? count * (INFINITE_COPIES / 2) : 0;
        viewPager.setCurrentItem(start, false);
        buildIndicators();
        onPageChanged(0);
    }

    public void buildIndicators() {
        indicatorLayout.removeAllViews();
        int count = getRealCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(indicatorWidthDp), dp2px(indicatorHeightDp));
            if (i > 0) {
                lp.leftMargin = dp2px(indicatorGapDp);
            }
            indicatorLayout.addView(dot, lp);
        }
        selectIndicator(toRealPosition(viewPager.getCurrentItem()));
        updateBar();
    }

    public void selectIndicator(int realPosition) {
        int width = dp2px(indicatorWidthDp);
        int height = dp2px(indicatorHeightDp);
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            int color = i == realPosition ? indicatorSelectColor : indicatorUnselectColor;
            dot.setImageDrawable(indicatorStyle.createDrawable(color, width, height));
        }
    }

    public void onPageChanged(int realPosition) {
        selectIndicator(realPosition);
        titleView.setText(null);
        if (realPosition < getRealCount()) {
            bindTitle(titleView, realPosition);
        }
        updateBar();
    }

    /**
     * The title shows only while the bar is on and has text; the dots only while they are on and
     * there is more than one page.
     */
    public void updateBar() {
        titleView.setVisibility(barShow && !TextUtils.isEmpty(titleView.getText()) ? VISIBLE : GONE);
        indicatorLayout.setVisibility(indicatorShow && getRealCount() > 1 ? VISIBLE : GONE);
        barLayout.setVisibility(titleView.getVisibility() == VISIBLE || indicatorLayout.getVisibility() == VISIBLE ? VISIBLE : GONE);
        barLayout.setBackgroundColor(titleView.getVisibility() == VISIBLE ? Color.parseColor("#33000000") : Color.TRANSPARENT);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, scrollDelayMillis);
        }
    }

    public int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Pages of the pager; in an endless pager every page position maps onto the data by modulo.
     */
    public class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getRealCount();
            return infiniteEnable && count > 1 ? count * INFINITE_COPIES : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            Pair<View, ViewGroup.LayoutParams> item = createItemView(realPosition);
            View view = item.first;
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(realPosition);
                }
            });
            if (item.second != null) {
                container.addView(view, item.second);
            } else {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt when the data changes.
            return POSITION_NONE;
        }
    }
}
