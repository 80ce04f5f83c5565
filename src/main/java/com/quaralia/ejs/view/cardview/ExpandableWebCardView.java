/*
 * A card view whose body height switches between two fixed values each time its right button or
 * right icon is clicked. The constructor installs one shared click handler on both of those
 * targets. Each click reports the pre-click state to the optional listener, resizes the card, and
 * passes the new state and web view height to the embedded fragment. The handler then flips
 * expanded. Both public setters for those click listeners are overridden to do nothing, so they
 * cannot replace the toggle handler.
 */
package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;

/**
 * 带可伸缩内容区高度的WebCardView.<br>
 * 当前功能外表展现为带折叠按钮的CardView，CardView内嵌一个WebView组件用于展示H5页面。<br>
 * 点击折叠按钮即可伸缩WebView所在区域的高度。<br>
 */
public class ExpandableWebCardView extends WebCardView {

    /**
     * 表示当前是否处于展开状态
     */
    public boolean expanded = false;

    /**
     * 展开收缩回调监听
     */
    public OnToggleListener listener;

    public interface OnToggleListener{

    	/**
    	 * 展开/收缩回调
    	 * @param expanded 点击前是否处于展开状态
    	 */
        void onToggle(Boolean expanded);
    }

    /**
     * 带可伸缩内容区高度的WebCardView
     * @param context 上下文
     * @param collapsedHeight 收缩状态的高度
     * @param expandedHeight  展开状态的高度
     */
    public ExpandableWebCardView(Context context, int collapsedHeight, int expandedHeight) {
        // Delegates with card style 1.
        this(context, 1, collapsedHeight, expandedHeight);
    }

    /**
     * 带可伸缩内容区高度的WebCardView
     * @param context 上下文
     * @param cardStyle 卡片UI样式
     * @param collapsedHeight 收缩状态的高度
     * @param expandedHeight 展开状态的高度
     */
    public ExpandableWebCardView(Context context, int cardStyle, int collapsedHeight, int expandedHeight) {
        super(context, cardStyle);
        setupClickListener(collapsedHeight, expandedHeight);
    }

    /**
     * 展开与收缩状态切换高度
     * @param collapsedHeight 收缩状态高度
     * @param expandedHeight 展开状态高度
     */
    public void setupClickListener(int collapsedHeight, int expandedHeight) {
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int height;
                if (listener != null) {
                    // Called before the state flips, so on the first click the listener receives
                    // false.
                    listener.onToggle(expanded);
                }
                if (expanded) {
                    height = collapsedHeight;
                } else {
                    height = expandedHeight;
                }
                setCardContentHeight(height);
                // The second argument is computed from the pre-click state: 1 when expanding, 0
                // when collapsing. ejsFragment must already have been created by a show or create
                // method before the first click.
                ejsFragment.onNbRight(ExpandableWebCardView.this, !expanded? 1: 0);
                // The web view gets the card height minus the header height. For example, an
                // expanded height of 600 with a header of 100 leaves 500.
                ejsFragment.setWebViewHeight(height - getHeaderHeight());
                // Flipped last so every step above sees the pre-click state.
                expanded = !expanded;
            }
        };

        // Assigns the handler straight to both inherited fields, bypassing the setters overridden
        // below.
        this.onClickRightBtnListener = onClickRightIvListener = clickListener;
    }
    
    /**
     * 展开与收缩状态回调监听
     * @param listener 展开与收缩状态回调监听
     */
    public void setListener(OnToggleListener listener) {
    	this.listener = listener;
	}

    /**
     * 删除方法，使用此方法不产生任何效果
     */
    @Deprecated
    @Override
    public void setOnClickRightBtnListener(OnClickListener onClickRightBtnListener) {
        //do nothing
    }

    /**
     * 删除方法，使用此方法不产生任何效果
     */
    @Deprecated
    @Override
    public void setOnClickRightIvListener(OnClickListener onClickRightIvListener) {
        //do nothing
    }
}
