/*
 * Wraps SmartRefreshLayout so that whatever header is set, a CustomRefreshHeader is installed, and
 * that header forwards each drag move to moveListener. The header reads the field on every move,
 * so the listener can be set or replaced at any time after the header is installed.
 */
package com.quaralia.app.project.utils;

import android.content.Context;
import android.util.AttributeSet;

import app.cert.jsbridge.FaceDetectCallback;

import com.quaralia.ui.widget.refresh.CustomRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class BztCustomRefreshLayout extends SmartRefreshLayout {
    public BztCustomRefreshLayout(Context context) {
        super(context);
    }

    public BztCustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 忽略传入的 header，始终使用会回调移动监听的 CustomRefreshHeader
     */
    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader Header) {
        // The passed header is discarded, and a new anonymous header is built on each call.
        return super.setRefreshHeader(new CustomRefreshHeader(getContext(), null) {
            @Override
            public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
                // While no listener has been set, moves only update the header itself.
                if (moveListener != null) {
                    moveListener.onDetect(isDragging, percent, offset, headerHeight, maxDragHeight);
                }
            }
        });
    }

    public FaceDetectCallback moveListener;

    /**
     * 设置下拉监听
     */
    public void setOnMoveListener(FaceDetectCallback moveListener) {
        this.moveListener = moveListener;
    }
}
