package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import navbar.NavBar;
import navbar.PageControl;

/**
 * Base of the app's screens. The frame (title bar, content, status page) comes from pageControl;
 * setLayout puts the screen's own layout into it and binds the screen's views. The intent extra
 * "pageStyle" picks the title bar (2 search bar, -1 or 0 hidden, otherwise the default bar). The
 * title bar's clicks arrive at the onNb* methods.
 */
public class FrmBaseActivity extends AppCompatActivity implements NavBar.Listener {
    public PageControl pageControl;

    /** Where a swipe from the left edge started, or -1. */
    public float swipeStartX = -1;
    public float swipeStartY = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        pageControl = new PageControl(this, null, this);
        setContentView(pageControl.createPage(getLayoutInflater(), getIntent().getIntExtra("pageStyle", 1)));
        pageControl.setImmersive(true);
        pageControl.setDarkStatusBarFont(true);
        pageControl.setSwipeBackEnabled(enableSlidClose());
    }

    /**
     * Puts the layout into the content area and binds the screen's views.
     */
    public void setLayout(int layoutId) {
        pageControl.contentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutId, pageControl.contentLayout, true);
        ButterKnife.bind(this);
    }

    public void setLayout(View view) {
        pageControl.contentLayout.removeAllViews();
        pageControl.contentLayout.addView(view);
        ButterKnife.bind(this);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public NavBar.ToolbarViewHolder getNbViewHolder() {
        return pageControl == null ? null : pageControl.getNavBarHolder();
    }

    public void showLoading() {
        if (pageControl != null) {
            pageControl.showLoading();
        }
    }

    public void showLoading(String message) {
        if (pageControl != null) {
            pageControl.showLoading(message);
        }
    }

    public void hideLoading() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
    }

    public void toast(String message) {
        if (pageControl != null) {
            pageControl.toast(message);
        }
    }

    /** Title of the screen's title bar. */
    public void setTitle(String title) {
        if (pageControl != null) {
            pageControl.setTitle(title);
        }
    }

    /**
     * Starts the app again from its launcher screen in a fresh task and closes this screen.
     */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Whether the screen may be closed by swiping from the left edge.
     */
    public boolean enableSlidClose() {
        return true;
    }

    @Override
    public void onNbBack() {
        finish();
    }

    @Override
    public void onNbLeft(View v) {
    }

    @Override
    public void onNbRight(View v, int position) {
    }

    @Override
    public void onNbTitle(View v) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }

    /**
     * A drag that starts within 20dp of the left edge and moves right by a third of the width,
     * more than it moves up or down, closes the screen while swipe-back is on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pageControl != null && pageControl.isSwipeBackEnabled()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (ev.getX() <= pageControl.dp(20)) {
                        swipeStartX = ev.getX();
                        swipeStartY = ev.getY();
                    } else {
                        swipeStartX = -1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (swipeStartX >= 0) {
                        float dx = ev.getX() - swipeStartX;
                        float dy = Math.abs(ev.getY() - swipeStartY);
                        View decor = getWindow().getDecorView();
                        swipeStartX = -1;
                        if (dx > decor.getWidth() / 3f && dx > dy) {
                            finish();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swipeStartX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
        super.onDestroy();
    }
}
