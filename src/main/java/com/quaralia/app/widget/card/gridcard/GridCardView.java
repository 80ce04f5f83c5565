/*
 * Lays out ApplicationBean items as pages of a grid banner, each page holding spanCount columns by
 * maxLineCount rows. appBeans is the single data store: setAppBeans refills it and
 * getPaginableData slices it into pages for GridBanner. initLayout only creates the banner;
 * setupGridBanner configures it and adds it to rlCardBody, and resetAppBeans swaps in a fresh
 * banner before running both steps. spanCount, maxLineCount and the click listener take effect
 * only the next time pages or the banner are set up.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.baidumap.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 网格banner
 */
public class GridCardView extends AbsGridCardView {

    /**
     * 数据
     */
    public List<ApplicationBean> appBeans;

    /**
     * 宫格布局的列数
     */
    public int spanCount = 4;
    /**
     * 行数
     */
    public int maxLineCount = 3;

    /**
     * Created in initLayout but attached to rlCardBody only by setupGridBanner.
     */
    public GridBanner<ApplicationBean> gridBanner;
    public GridBanner.OnGridItemClickListener<ApplicationBean> clickListener;
    /**
     * Only the one-argument constructor fills this; the XML constructors leave it null, and the
     * class's own methods read getContext() instead.
     */
    public Context context;

    public GridCardView(Context context) {
        super(context);
        this.context = context;
    }

    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        // appBeans exists only once this has run; setAppBeans and getPaginableData depend on it.
        appBeans = new ArrayList<>();
        super.initAttributes(context, attrs);
    }

    @Override
    public void initLayout(Context context) {
        super.initLayout(context);

        gridBanner = createGridBanner();
    }

    public List<ApplicationBean> getAppBeans() {
        return appBeans;
    }

    public GridBanner<ApplicationBean> getGridBanner() {
        return gridBanner;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public List<List<ApplicationBean>> getPaginableData() {
        // Each page holds maxNum items and n is always i + 1, so page i spans from i*maxNum to the
        // smaller of (i+1)*maxNum and the size. With 4 columns, 3 rows and 30 apps, maxNum 12
        // gives 0–12, 12–24 and 24–30, where end 36 is clamped to 30 and the loop breaks. An empty
        // list gives no pages, and exactly 12 apps give one page because end 12 >= 12 stops at
        // once.
        int maxNum = spanCount * maxLineCount;
        List<List<ApplicationBean>> pages = new ArrayList<>();
        for (int i = 0, n = 0; i < appBeans.size(); i++) {
            n++;
            int end = n * maxNum;
            boolean outOfSize = false;
            // If spanCount or maxLineCount is 0, maxNum is 0, end is clamped on the first pass and
            // all items land in a single page.
            if (end >= appBeans.size()) {
                end = appBeans.size();
                outOfSize = true;
            }
            // Pages are subList views of appBeans, so after appBeans is refilled they have to be
            // rebuilt, which refreshPages does.
            pages.add(appBeans.subList(i * maxNum, end));
            if (outOfSize) {
                break;
            }
        }
        return pages;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * 创建 GridBanner
     */
    public GridBanner<ApplicationBean> createGridBanner() {
        return new GridBanner<>(getContext(), false);
    }

    public void resetAppBeans(List<ApplicationBean> appBeans) {
        // The old banner is removed so the new one can be added without a second banner in the
        // body.
        rlCardBody.removeView(gridBanner);
        this.gridBanner = createGridBanner();
        // setAppBeans already sets the pages on the new banner; setupGridBanner computes and sets
        // them once more along with the rest of the configuration.
        setAppBeans(appBeans);
        setupGridBanner();
    }

    public void refreshPages() {
        gridBanner.setSource(getPaginableData());
    }

    /**
     * Run this only once per banner instance: it ends by adding gridBanner to rlCardBody, and
     * Android refuses to add a view that already has a parent.
     */
    public void setupGridBanner() {

        List<List<ApplicationBean>> pages = getPaginableData();
        gridBanner.setInfiniteEnable(true);
        gridBanner.setSource(pages);
        gridBanner.setSpanCount(spanCount);
        gridBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The listener stored by setOnClickGridItem reaches the banner only here, so setting it
        // later needs another setup.
        gridBanner.setOnClickGridItem(clickListener);

        gridBanner.setBarShow(false);
        gridBanner.setAutoScrollEnable(false);

        gridBanner.setIndicatorHeight(3.0F);

        gridBanner.setIndicatorWidth(11.0F);

        gridBanner.startScroll();

        gridBanner.getViewPager().setBackgroundColor(getContext().getResources().getColor(R.color.base_bg));
        rlCardBody.addView(gridBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setAppBeans(List<ApplicationBean> appBeans) {
        // The caller's items are copied into the card's own list, so later changes to the argument
        // list don't reach the card.
        this.appBeans.clear();
        this.appBeans.addAll(appBeans);
        refreshPages();
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public void setOnClickGridItem(GridBanner.OnGridItemClickListener<ApplicationBean> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The banner also receives the new column count only in setupGridBanner.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

}
