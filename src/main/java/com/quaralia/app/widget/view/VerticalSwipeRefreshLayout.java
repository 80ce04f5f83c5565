/*
 * SwipeRefreshLayout that leaves clearly horizontal drags to its children by declining to
 * intercept them.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 横向滑动超过阈值时不拦截事件，避免左右滑动与下拉刷新冲突；
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    public int touchSlop;
    public float lastX;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Horizontal distance is measured from this down position for the rest of the
                // gesture.
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = Math.abs(ev.getX() - lastX);
                // The threshold is the system touch slop plus 60 px, so a slop of 24 gives 84 px.
                // Past it the move is not intercepted; below it the parent decides as usual.
                if (xDiff > touchSlop + 60) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
