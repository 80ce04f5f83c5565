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

import d.u.a.a.a.f_2;
import d.u.a.a.a.g_2;
import d.u.a.a.a.h_2;
import d.u.a.a.b.b_2;
import d.u.a.a.e.d_2;

/**
 * SmartRefreshLayout subclass that mostly delegates straight to super. The changes are that N
 * always installs a CustomRefreshHeader, and several setters return this layout for chaining.
 */
public class CustomRefreshLayout extends SmartRefreshLayout {
    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public g_2 getRefreshHeader() {

        return super.getRefreshHeader();
    }

    @Override
    public f_2 getRefreshFooter() {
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
    public b_2 getState() {
        return super.getState();
    }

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

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public ValueAnimator q(int end, int velocity, Interpolator interpolator, int delayed) {
        return super.q(end, velocity, interpolator, delayed);
    }

    @Override
    public void r(float spinner) {
        super.r(spinner);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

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

    @Override
    public boolean D(boolean flag) {
        return super.D(flag);
    }

    @Override
    public d.u.a.a.a.j_2 B() {
        return super.B();
    }

    @Override
    public d.u.a.a.a.j_2 t(int value) {
        return super.t(value);
    }

    @Override
    public boolean P(float value) {
        return super.P(value);
    }

    @Override
    public d.u.a.a.a.j_2 K(d_2 listener) {
        // Returns this layout rather than the super result, as do the other setters that end with
        // return this.
        super.K(listener);
        return this;
    }

    @Override
    public d.u.a.a.a.j_2 I(boolean flag) {
        super.I(flag);
        return this;
    }

    @Override
    public d.u.a.a.a.j_2 J(boolean flag) {
        super.J(flag);
        return this;
    }

    @Override
    public d.u.a.a.a.j_2 b(float value) {
        super.b(value);
        return this;
    }

    @Override
    public d.u.a.a.a.j_2 A(boolean flag) {
        return super.A(flag);
    }

    @Override
    public d.u.a.a.a.j_2 c(boolean flag) {
        super.c(flag);
        return this;
    }

    // Always installs the custom header, whatever header is passed in
    @Override
    public d.u.a.a.a.j_2 N(g_2 header) {
        // The two-argument constructor is used, even with null attrs, because only it inflates the
        // header's views.
        CustomRefreshHeader refreshHeader = new CustomRefreshHeader(getContext(), null);
        return super.N(refreshHeader);
    }

    @Override
    public d.u.a.a.a.j_2 O(g_2 header, int width, int height) {
        // Unlike N, this passes the caller's header through unchanged, so it is the way to install
        // a different header.
        super.O(header, width, height);
        return this;
    }

    @Override
    public d.u.a.a.a.j_2 L(f_2 footer) {
        return super.L(footer);
    }

    @Override
    public d.u.a.a.a.j_2 M(f_2 footer, int width, int height) {
        super.M(footer, width, height);
        return this;
    }

    @Override
    public d.u.a.a.a.j_2 w() {
        return super.w();
    }

    @Override
    public d.u.a.a.a.j_2 z(int value, boolean flag, Boolean extraFlag) {
        super.z(value, flag, extraFlag);
        return this;
    }

    @Override
    public d.u.a.a.a.j_2 x() {
        return super.x();
    }

    @Override
    public d.u.a.a.a.j_2 u(int value, boolean flag, boolean extraFlag) {
        super.u(value, flag, extraFlag);
        return this;
    }


    @Override
    public d.u.a.a.a.j_2 v(boolean flag) {
        return super.v(flag);
    }

    @Override
    public d.u.a.a.a.j_2 y(int value) {
        return super.y(value);
    }

    @Override
    public d.u.a.a.a.j_2 s() {
        return super.s();
    }

    @Override
    public boolean C(int value) {
        return super.C(value);
    }

    @Override
    public boolean E(boolean flag, h_2 content) {
        return super.E(flag, content);
    }

    @Override
    public void G(b_2 state) {
        super.G(state);
    }

    @Override
    public void setViceState(b_2 state) {
        super.setViceState(state);
    }

    @Override
    public void H() {
        super.H();
    }

    @Override
    public void F(float value) {
        super.F(value);
    }

    @Override
    public d.u.a.a.a.j_2 a() {
        super.a();
        return this;
    }

    @Override
    public d.u.a.a.a.j_2 d(boolean flag) {
        super.d(flag);
        return this;
    }
}
