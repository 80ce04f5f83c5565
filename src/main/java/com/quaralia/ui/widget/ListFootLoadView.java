/*
 * Builds its icon and text row in code inside the constructor and loads the rotation animation
 * once. The attach and detach callbacks start and clear that animation, so it runs only while the
 * row is shown. All sizes go through dp2px. The fields are public, so a caller can change the text
 * or the icon after creation.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * Footer row of a paged list while its next page loads: a turning loading icon and a short text.
 * The icon turns only while the row is attached to a window.
 */
public class ListFootLoadView extends LinearLayout {
    public ImageView loadingIcon;
    public TextView loadingText;
    public Animation loadingAnimation;

    public ListFootLoadView(Context context) {
        // Passes null attrs, so the only building code is in the two-argument constructor.
        this(context, null);
    }

    public ListFootLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp2px(12);
        setPadding(0, padding, 0, padding);
        // Full width and wrapping height are stored on the view, so a parent that adds it without
        // params of its own keeps the row as wide as the list.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.mipmap.img_loading_footer);
        addView(loadingIcon, new LayoutParams(dp2px(18), dp2px(18)));

        loadingText = new TextView(context);
        loadingText.setText(R.string.main_list_loading_more);
        loadingText.setTextColor(Color.GRAY);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp2px(8);
        addView(loadingText, textParams);

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same Animation object is restarted on every attach, for example when a list moves
        // the footer off screen and back.
        loadingIcon.startAnimation(loadingAnimation);
    }

    @Override
    public void onDetachedFromWindow() {
        loadingIcon.clearAnimation();
        super.onDetachedFromWindow();
    }

    public int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds instead of truncating: 18 dp at density 2.75 is
        // 49.5, which becomes 50 px rather than 49.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
