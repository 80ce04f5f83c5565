/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a status text and an animated image.
 * Only onStateChanged and onFinish do work: the text follows the refresh state, the frame
 * animation starts on Refreshing and stops when the refresh finishes. The other callbacks are left
 * empty, so drag progress and primary colours have no effect.
 */
package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

import app.core.context.AppContext;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    public TextView loadingText;
    public ImageView refreshImage;
    public AnimationDrawable animationDrawable;


    public CustomRefreshHeader(Context context) {
        // Inflates nothing, so loadingText and refreshImage stay unset with this constructor; the
        // two-argument one builds the view.
        super(context, null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.frm_refresh_header, this);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        refreshImage = (ImageView) findViewById(R.id.iv_refreshing);
        // Must be an AnimationDrawable, since onStateChanged casts it to one.
        refreshImage.setImageResource(R.drawable.frm_refreshing);
    }

    //当状态改变回调
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState)
        {
            // None shares the pull-down text, so the label resets once the header returns to rest.
            case None:
            case PullDownToRefresh:
                loadingText.setText(AppContext.get().getString(R.string.frm_pull_down_to_refresh));
                break;
            case Refreshing:
                loadingText.setText(AppContext.get().getString(R.string.frm_refreshing));

                // Stored here because onFinish stops the same instance; it is only assigned once
                // Refreshing has been reached.
                animationDrawable = (AnimationDrawable) refreshImage.getDrawable();
                animationDrawable.start();
                break;
            case ReleaseToRefresh:
                loadingText.setText(AppContext.get().getString(R.string.frm_release_to_refresh));
                break;
            default:
        }
    }

    @Override
    public View getView() {
        return this;//真实的视图就是自己
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int offsetMax) {

    }

    //结束动画
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        // SmartRefreshLayout reads this as the delay in milliseconds before the header closes; 0
        // closes it at once.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drags are declined, matching the empty onHorizontalDrag.
        return false;
    }


}
