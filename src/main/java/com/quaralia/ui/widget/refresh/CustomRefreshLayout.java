/*
 * Keeps SmartRefreshLayout's behaviour by overriding its measuring, layout, drawing, touch,
 * nested-scroll, spinner-animation and state methods with straight calls to the library versions.
 * Configuration calls such as the enable flags, header height and listener go to the library
 * first. The finish and no-more-data calls hand back whatever the library returns, except the
 * three-argument overloads, which return this layout. Only the one-argument setRefreshHeader
 * changes what the library receives.
 */
package com.quaralia.ui.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * SmartRefreshLayout subclass that mostly delegates straight to super. The changes are that setRefreshHeader(header)
 * always installs a CustomRefreshHeader, and several setters return this layout for chaining.
 */
public class CustomRefreshLayout extends SmartRefreshLayout {
    /**
     * Code-only constructor; the library's defaults apply, with no XML attributes.
     */
    public CustomRefreshLayout(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML, so the library reads its attributes from attrs.
     */
    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns whichever header the library holds, which after setRefreshHeader(header) is the
     * CustomRefreshHeader built there, not the argument.
     */
    @Override
    public RefreshHeader getRefreshHeader() {

        return super.getRefreshHeader();
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return super.getRefreshFooter();
    }

    @Override
    public ViewGroup getLayout() {
        return super.getLayout();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return super.isNestedScrollingEnabled();
    }

    @Override
    public RefreshState getState() {
        return super.getState();
    }

    /**
     * Children declared in XML are picked up by the library's implementation during this call.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }


    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    /**
     * This and the next four nested-scroll callbacks let a scrolling child share its drag with the
     * layout; each defers to the library.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
    }

    @Override
    public int getNestedScrollAxes() {
        return super.getNestedScrollAxes();
    }

    /**
     * Attach and detach add nothing beyond the library's handling.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns the library's animator, which callers may hold to cancel or observe the spinner
     * motion.
     */
    @Override
    public ValueAnimator animSpinner(int end, int velocity, Interpolator interpolator, int delayed) {
        return super.animSpinner(end, velocity, interpolator, delayed);
    }

    @Override
    public void animSpinnerBounce(float spinner) {
        super.animSpinnerBounce(spinner);
    }

    /**
     * Measure and layout follow the library, which sizes and places the header, content and
     * footer.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Touch dispatch is where the library turns drags into header or footer movement; this
     * override leaves it unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
    }

    /**
     * These three state setters move the layout into loading, refreshing or direct loading;
     * success is passed through untouched.
     */
    @Override
    public void setStateLoading(boolean success) {
        super.setStateLoading(success);
    }

    @Override
    public void setStateRefreshing(boolean success) {
        super.setStateRefreshing(success);
    }

    @Override
    public void setStateDirectLoading(boolean success) {
        super.setStateDirectLoading(success);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    /**
     * Forwards flag unchanged and returns the library's answer.
     */
    @Override
    public boolean isEnableRefreshOrLoadMore(boolean flag) {
        return super.isEnableRefreshOrLoadMore(flag);
    }

    /**
     * Returns the library's result rather than this, so chaining continues on whatever object the
     * library hands back.
     */
    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishRefreshWithNoMoreData() {
        return super.finishRefreshWithNoMoreData();
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishLoadMore(int value) {
        return super.finishLoadMore(value);
    }

    @Override
    public boolean startFlingIfNeed(float value) {
        return super.startFlingIfNeed(value);
    }

    /**
     * Returns this explicitly, so a chain such as setOnRefreshListener(l).setEnableLoadMore(false)
     * keeps operating on this layout.
     */
    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setEnableLoadMore(boolean flag) {
        super.setEnableLoadMore(flag);
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setEnableRefresh(boolean flag) {
        super.setEnableRefresh(flag);
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setHeaderHeight(float value) {
        super.setHeaderHeight(value);
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishRefresh(boolean flag) {
        return super.finishRefresh(flag);
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setEnableOverScrollBounce(boolean flag) {
        super.setEnableOverScrollBounce(flag);
        return this;
    }

    // Always installs the custom header, whatever header is passed in
    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setRefreshHeader(RefreshHeader header) {
        // Built with the two-argument constructor so the header layout is inflated; each call
        // creates a new header, and the header argument is never read.
        CustomRefreshHeader refreshHeader = new CustomRefreshHeader(getContext(), null);
        return super.setRefreshHeader(refreshHeader);
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setRefreshHeader(RefreshHeader header, int width, int height) {
        // Unlike setRefreshHeader(header), this passes the caller's header through unchanged, so it is the way to install
        // a different header.
        super.setRefreshHeader(header, width, height);
        // Returns this so chaining works the same as for the other setters.
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setRefreshFooter(RefreshFooter footer) {
        // Unlike the header setter, the footer is installed as given.
        return super.setRefreshFooter(footer);
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setRefreshFooter(RefreshFooter footer, int width, int height) {
        // Same as the single-argument form but also passes the footer's width and height.
        super.setRefreshFooter(footer, width, height);
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishLoadMoreWithNoMoreData() {
        return super.finishLoadMoreWithNoMoreData();
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishRefresh(int value, boolean flag, Boolean extraFlag) {
        // extraFlag is a boxed Boolean, so null can be passed here, unlike the primitive flags of
        // the finishLoadMore overload below.
        super.finishRefresh(value, flag, extraFlag);
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishRefresh() {
        // The short finishRefresh overloads return the library's result directly.
        return super.finishRefresh();
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishLoadMore(int value, boolean flag, boolean extraFlag) {
        // Returns this rather than the library's result, matching the other three-argument finish
        // call.
        super.finishLoadMore(value, flag, extraFlag);
        return this;
    }


    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishLoadMore(boolean flag) {
        return super.finishLoadMore(flag);
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishRefresh(int value) {
        return super.finishRefresh(value);
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout finishLoadMore() {
        return super.finishLoadMore();
    }

    @Override
    public boolean interceptAnimatorByAction(int value) {
        return super.interceptAnimatorByAction(value);
    }

    @Override
    public boolean isEnableTranslationContent(boolean flag, RefreshInternal content) {
        return super.isEnableTranslationContent(flag, content);
    }

    @Override
    public void notifyStateChanged(RefreshState state) {
        // The library reports each state change to the installed header from here, which is how
        // CustomRefreshHeader.onStateChanged gets its updates.
        super.notifyStateChanged(state);
    }

    @Override
    public void setViceState(RefreshState state) {
        super.setViceState(state);
    }

    @Override
    public void overSpinner() {
        // overSpinner and moveSpinnerInfinitely keep the library's spinner handling.
        super.overSpinner();
    }

    @Override
    public void moveSpinnerInfinitely(float value) {
        super.moveSpinnerInfinitely(value);
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout closeHeaderOrFooter() {
        // Returns this so a close can be chained with other configuration calls.
        super.closeHeaderOrFooter();
        return this;
    }

    @Override
    public com.scwang.smartrefresh.layout.api.RefreshLayout setEnableOverScrollDrag(boolean flag) {
        // Over-scroll drag is toggled in the library; the layout itself is returned for chaining.
        super.setEnableOverScrollDrag(flag);
        return this;
    }
}
