package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which
 * no reachable registry serves. A ViewGroup hosting its content (every child that is not the
 * header or footer) with the header above it. Pulling the content down where it cannot scroll
 * further moves content and header by half the finger's distance (the "spinner"); letting go
 * past the header's height enters Refreshing and calls the OnRefreshListener, and finishRefresh
 * closes the header again. The app sets no load-more listener, so Loading is entered only
 * through setStateLoading.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    public static final float DRAG_RATE = 0.5f;
    public static final float MAX_DRAG_RATE = 2.5f;
    public static final int DEFAULT_HEADER_HEIGHT_DP = 100;
    public static final int DEFAULT_FOOTER_HEIGHT_DP = 60;
    public static final int REBOUND_DURATION = 300;

    public RefreshHeader refreshHeader;
    public RefreshFooter refreshFooter;
    public OnRefreshListener refreshListener;
    public RefreshState state = RefreshState.None;
    public boolean enableRefresh = true;
    public boolean enableLoadMore = false;
    public boolean enableOverScrollBounce = true;
    public boolean enableOverScrollDrag = false;
    public boolean noMoreData = false;
    /** Header height set by setHeaderHeight, in px; 0 takes the header view's own height. */
    public int fixedHeaderHeight;
    public int headerHeight;
    public int footerHeight;
    public int initializedHeaderHeight;
    public int initializedFooterHeight;
    public int spinner;
    public ValueAnimator reboundAnimator;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final int touchSlop;
    public final int minimumVelocity;
    public final int maximumVelocity;
    public VelocityTracker velocityTracker;
    public float touchX;
    public float touchY;
    /** The finger distance, undamped, that the spinner stood for when the drag began. */
    public float touchRaw;
    public boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        headerHeight = dp(DEFAULT_HEADER_HEIGHT_DP);
        footerHeight = dp(DEFAULT_FOOTER_HEIGHT_DP);
    }

    // ------------------------------------------------------------------ children

    /**
     * A child of the layout file that is a RefreshHeader or RefreshFooter becomes the header or
     * footer; the other children are the content.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshHeader == null && child instanceof RefreshHeader) {
                refreshHeader = (RefreshHeader) child;
            } else if (refreshFooter == null && child instanceof RefreshFooter) {
                refreshFooter = (RefreshFooter) child;
            }
        }
    }

    /**
     * Without a header yet, setRefreshHeader(null) asks for the default one: this class has
     * none, and subclasses install theirs by overriding setRefreshHeader.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshHeader == null) {
            setRefreshHeader(null);
        }
    }

    /**
     * Leaving the window drops pending finishes and animations and closes the layout.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
        moveSpinner(0, false);
        notifyStateChanged(RefreshState.None);
    }

    public boolean isHeaderView(View child) {
        return refreshHeader != null && child == refreshHeader.getView();
    }

    public boolean isFooterView(View child) {
        return refreshFooter != null && child == refreshFooter.getView();
    }

    /**
     * The first child that is neither header nor footer, or null.
     */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeaderView(child) && !isFooterView(child)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    @Override
    public RefreshFooter getRefreshFooter() {
        return refreshFooter;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        return setRefreshHeader(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param width  the header view's layout width (px or a LayoutParams constant)
     * @param height the header view's layout height (px or a LayoutParams constant)
     */
    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header, int width, int height) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        initializedHeaderHeight = 0;
        if (header != null && header.getView().getParent() == null) {
            addView(header.getView(), new LayoutParams(width, height));
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        return setRefreshFooter(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer, int width, int height) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        initializedFooterHeight = 0;
        if (footer != null && footer.getView().getParent() == null) {
            addView(footer.getView(), new LayoutParams(width, height));
        }
        return this;
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isHeaderView(child) && fixedHeaderHeight > 0) {
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                        child.getLayoutParams().width), MeasureSpec.makeMeasureSpec(fixedHeaderHeight, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            if (isHeaderView(child)) {
                headerHeight = fixedHeaderHeight > 0 ? fixedHeaderHeight
                        : child.getMeasuredHeight() > 0 ? child.getMeasuredHeight() : dp(DEFAULT_HEADER_HEIGHT_DP);
            } else if (isFooterView(child)) {
                footerHeight = child.getMeasuredHeight() > 0 ? child.getMeasuredHeight() : dp(DEFAULT_FOOTER_HEIGHT_DP);
            } else {
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * The content fills the layout; the header sits just above its top edge and the footer just
     * below its bottom edge, both out of sight until the spinner moves them in.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (isHeaderView(child)) {
                child.layout(left, top - height, left + width, top);
            } else if (isFooterView(child)) {
                child.layout(left, bottom, left + width, bottom + height);
            } else {
                child.layout(left, top, left + width, top + height);
            }
        }
        if (refreshHeader != null && initializedHeaderHeight != headerHeight) {
            initializedHeaderHeight = headerHeight;
            refreshHeader.onInitialized(this, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
        }
        if (refreshFooter != null && initializedFooterHeight != footerHeight) {
            initializedFooterHeight = footerHeight;
            refreshFooter.onInitialized(this, footerHeight, (int) (footerHeight * MAX_DRAG_RATE));
        }
    }

    // ------------------------------------------------------------------ settings

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        fixedHeaderHeight = dp(heightDp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /**
     * Whether a fling that hits the content's top or bottom edge bounces the content a little.
     */
    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        enableOverScrollBounce = enabled;
        return this;
    }

    /**
     * Whether the content can be dragged past its edges even where no refresh follows.
     */
    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * Whether the pull that the given flag allows can start now: only while the view is enabled.
     */
    protected boolean isEnableRefreshOrLoadMore(boolean enable) {
        return enable && isEnabled();
    }

    /**
     * Whether the content moves along with the given header or footer; subclasses may keep it
     * in place by answering false.
     */
    protected boolean isEnableTranslationContent(boolean enable, RefreshInternal internal) {
        return enable || internal == null;
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchX = e.getX();
                touchY = e.getY();
                dragging = false;
                boolean wasAnimating = reboundAnimator != null;
                if (interceptAnimatorByAction(action)) {
                    return false;
                }
                if (wasAnimating && spinner != 0) {
                    // The finger catches the spinner where the stopped animation left it.
                    startDrag(e, false);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    float dx = e.getX() - touchX;
                    float dy = e.getY() - touchY;
                    boolean vertical = Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx);
                    if (vertical && dy > 0 && (state == RefreshState.None || state == RefreshState.Refreshing)
                            && !canContentScroll(-1, e.getX(), e.getY())
                            && (isEnableRefreshOrLoadMore(enableRefresh) || isEnableRefreshOrLoadMore(enableOverScrollDrag))) {
                        startDrag(e, true);
                    } else if (vertical && dy < 0 && state == RefreshState.None
                            && !canContentScroll(1, e.getX(), e.getY()) && isEnableRefreshOrLoadMore(enableOverScrollDrag)) {
                        startDrag(e, true);
                    }
                }
                if (dragging) {
                    moveSpinnerInfinitely(touchRaw + e.getY() - touchY);
                    if (refreshHeader != null && refreshHeader.isSupportHorizontalDrag() && getWidth() > 0) {
                        refreshHeader.onHorizontalDrag(e.getX() / getWidth(), (int) e.getX(), getWidth());
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    dragging = false;
                    overSpinner();
                    return true;
                }
                if (action == MotionEvent.ACTION_UP) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    touchX = e.getX();
                    touchY = e.getY();
                    startFlingIfNeed(velocityTracker.getYVelocity());
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Takes the gesture from the children: from here on the finger moves the spinner.
     */
    private void startDrag(MotionEvent e, boolean cancelChildren) {
        dragging = true;
        touchY = e.getY();
        touchRaw = spinner / DRAG_RATE;
        if (cancelChildren) {
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    /**
     * Whether the content can still scroll in the direction (-1 up, 1 down) at the point, in this
     * layout's coordinates: asks the content and the views under the point inside it.
     */
    private boolean canContentScroll(int direction, float x, float y) {
        View content = getContentView();
        return content != null && canScrollVertically(content, direction,
                x - content.getLeft() - content.getTranslationX(), y - content.getTop() - content.getTranslationY());
    }

    private static boolean canScrollVertically(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()) {
                    return canScrollVertically(child, direction, childX, childY);
                }
            }
        }
        return false;
    }

    /**
     * On a touch down while the spinner animates: a closing header or footer is left to finish
     * and the touch is refused (true); any other animation stops so the finger can take over.
     */
    protected boolean interceptAnimatorByAction(int action) {
        if (action == MotionEvent.ACTION_DOWN && reboundAnimator != null) {
            if (state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish) {
                return true;
            }
            reboundAnimator.cancel();
        }
        return reboundAnimator != null;
    }

    /**
     * On a release that was not a pull: a fling against an open, working header or footer closes
     * it (true); a fling into an edge the content cannot scroll past bounces it.
     */
    protected boolean startFlingIfNeed(float velocity) {
        if (Math.abs(velocity) < minimumVelocity) {
            return false;
        }
        if (velocity * spinner < 0 && (state == RefreshState.Refreshing || state == RefreshState.Loading)) {
            animSpinner(0, 0, null, REBOUND_DURATION);
            return true;
        }
        if (enableOverScrollBounce && spinner == 0 && state == RefreshState.None
                && !canContentScroll(velocity > 0 ? -1 : 1, touchX, touchY)) {
            animSpinnerBounce(velocity);
        }
        return false;
    }

    // ------------------------------------------------------------------ spinner

    /**
     * Puts content, header and footer at the given spinner offset (positive pulls down) and
     * tells the header or footer.
     */
    public void moveSpinner(int value, boolean isDragging) {
        spinner = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isHeaderView(child) || isFooterView(child)) {
                child.setTranslationY(value);
            } else {
                boolean follows = isEnableTranslationContent(true, value >= 0 ? refreshHeader : refreshFooter);
                child.setTranslationY(follows ? value : 0);
            }
        }
        if (value >= 0 && refreshHeader != null) {
            refreshHeader.onMoving(isDragging, value / (float) headerHeight, value, headerHeight,
                    (int) (headerHeight * MAX_DRAG_RATE));
        }
        if (value <= 0 && refreshFooter != null) {
            refreshFooter.onMoving(isDragging, -value / (float) footerHeight, -value, footerHeight,
                    (int) (footerHeight * MAX_DRAG_RATE));
        }
    }

    /**
     * Follows a drag of the given undamped finger distance: the spinner moves at DRAG_RATE up
     * to MAX_DRAG_RATE times the header height (and below 0 only with over-scroll drag, as far
     * as MAX_DRAG_RATE times the footer height), and a pull that may refresh reports whether
     * letting go now would refresh.
     */
    protected void moveSpinnerInfinitely(float distance) {
        int min = enableOverScrollDrag ? -(int) (footerHeight * MAX_DRAG_RATE) : 0;
        int value = Math.max(min, Math.min((int) (distance * DRAG_RATE), (int) (headerHeight * MAX_DRAG_RATE)));
        moveSpinner(value, true);
        if (value > 0 && isEnableRefreshOrLoadMore(enableRefresh)) {
            setViceState(value >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            setViceState(RefreshState.None);
        }
    }

    /**
     * After a drag: refreshes when pulled past the header; a working header or footer settles
     * at its height if pulled beyond it; anything else closes.
     */
    protected void overSpinner() {
        if (state == RefreshState.ReleaseToRefresh) {
            setStateRefreshing(true);
        } else if (state == RefreshState.Refreshing) {
            if (spinner > headerHeight) {
                animSpinner(headerHeight, 0, null, REBOUND_DURATION);
            } else if (spinner < 0) {
                animSpinner(0, 0, null, REBOUND_DURATION);
            }
        } else if (state == RefreshState.Loading) {
            if (spinner < -footerHeight) {
                animSpinner(-footerHeight, 0, null, REBOUND_DURATION);
            } else if (spinner > 0) {
                animSpinner(0, 0, null, REBOUND_DURATION);
            }
        } else {
            animSpinner(0, 0, null, REBOUND_DURATION);
        }
    }

    /**
     * Animates the spinner to endSpinner. Reaching 0 outside Refreshing and Loading ends in None.
     *
     * @return the running animator, or null when the spinner is already there
     */
    protected ValueAnimator animSpinner(int endSpinner, int startDelay, Interpolator interpolator, int duration) {
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        if (spinner == endSpinner) {
            settle();
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofInt(spinner, endSpinner);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator != null ? interpolator : new DecelerateInterpolator());
        return runRebound(animator);
    }

    /**
     * Bounces the content out by a distance that grows with the fling's velocity (at most half
     * the header or footer height) and back.
     */
    protected void animSpinnerBounce(float velocity) {
        if (reboundAnimator != null) {
            return;
        }
        int limit = (velocity > 0 ? headerHeight : footerHeight) / 2;
        int peak = (int) Math.max(-limit, Math.min(limit, velocity / 60));
        if (peak == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, peak, 0);
        animator.setDuration(REBOUND_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        runRebound(animator);
    }

    private ValueAnimator runRebound(ValueAnimator animator) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (reboundAnimator == animation) {
                    reboundAnimator = null;
                }
                if (!canceled) {
                    settle();
                }
            }
        });
        reboundAnimator = animator;
        animator.start();
        return animator;
    }

    private void settle() {
        if (spinner == 0 && state != RefreshState.Refreshing && state != RefreshState.Loading) {
            notifyStateChanged(RefreshState.None);
        }
    }

    // ------------------------------------------------------------------ states

    protected void notifyStateChanged(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
    }

    /**
     * Sets a pull state (None, PullDownToRefresh, ReleaseToRefresh); it gives way to a refresh or
     * load that is running or finishing.
     */
    protected void setViceState(RefreshState newState) {
        if (state != RefreshState.Refreshing && state != RefreshState.RefreshFinish
                && state != RefreshState.Loading && state != RefreshState.LoadFinish) {
            notifyStateChanged(newState);
        }
    }

    /**
     * Opens the header at its height, starts its animation and, when notify is true, tells the
     * refresh listener.
     */
    protected void setStateRefreshing(boolean notify) {
        notifyStateChanged(RefreshState.Refreshing);
        animSpinner(headerHeight, 0, null, REBOUND_DURATION);
        if (refreshHeader != null) {
            int maxDragHeight = (int) (headerHeight * MAX_DRAG_RATE);
            refreshHeader.onReleased(this, headerHeight, maxDragHeight);
            refreshHeader.onStartAnimator(this, headerHeight, maxDragHeight);
        }
        if (notify && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Opens the footer at its height and starts its animation, unless loading more is off or
     * there is no more data. No load-more listener exists to tell, whatever notify says.
     */
    protected void setStateLoading(boolean notify) {
        if (!isEnableRefreshOrLoadMore(enableLoadMore) || noMoreData) {
            return;
        }
        notifyStateChanged(RefreshState.Loading);
        animSpinner(-footerHeight, 0, null, REBOUND_DURATION);
        if (refreshFooter != null) {
            int maxDragHeight = (int) (footerHeight * MAX_DRAG_RATE);
            refreshFooter.onReleased(this, footerHeight, maxDragHeight);
            refreshFooter.onStartAnimator(this, footerHeight, maxDragHeight);
        }
    }

    /**
     * As setStateLoading, but leaves the footer where it is (the content reached its end by
     * itself).
     */
    protected void setStateDirectLoading(boolean notify) {
        if (!isEnableRefreshOrLoadMore(enableLoadMore) || noMoreData) {
            return;
        }
        notifyStateChanged(RefreshState.Loading);
        if (refreshFooter != null) {
            refreshFooter.onStartAnimator(this, footerHeight, (int) (footerHeight * MAX_DRAG_RATE));
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, Boolean.FALSE);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true, Boolean.FALSE);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success, Boolean.FALSE);
    }

    /**
     * After delayed ms, ends a running refresh: the header's onFinish says how long it shows its
     * finished state before it closes. A non-null noMoreData replaces the no-more-data flag.
     * Without a running refresh it does nothing.
     */
    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success, final Boolean noMoreData) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) {
                    return;
                }
                if (noMoreData != null) {
                    SmartRefreshLayout.this.noMoreData = noMoreData;
                }
                int closeDelay = refreshHeader != null ? refreshHeader.onFinish(SmartRefreshLayout.this, success) : 0;
                notifyStateChanged(RefreshState.RefreshFinish);
                animSpinner(0, closeDelay, null, REBOUND_DURATION);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishRefreshWithNoMoreData() {
        return finishRefresh(0, true, Boolean.TRUE);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    /**
     * After delayed ms, ends a running load as finishRefresh ends a refresh, and sets the
     * no-more-data flag.
     */
    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Loading) {
                    return;
                }
                SmartRefreshLayout.this.noMoreData = noMoreData;
                int closeDelay = refreshFooter != null ? refreshFooter.onFinish(SmartRefreshLayout.this, success) : 0;
                notifyStateChanged(RefreshState.LoadFinish);
                animSpinner(0, closeDelay, null, REBOUND_DURATION);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    /**
     * Ends a running refresh or load, or closes whatever is pulled open.
     */
    @Override
    public RefreshLayout closeHeaderOrFooter() {
        if (state == RefreshState.Refreshing) {
            finishRefresh();
        } else if (state == RefreshState.Loading) {
            finishLoadMore();
        } else {
            animSpinner(0, 0, null, REBOUND_DURATION);
        }
        return this;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
