/*
 * Builds a small rounded label whose background is a fresh GradientDrawable. Each constructor runs
 * init, which sets the text look and minimum size and then applies the remind colour.
 * setRemindStyle, setMuteStyle or setBadgeColor can replace that background at any later time.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small rounded count mark (unread messages, new version). The remind style is red, the mute style
 * (a muted conversation) grey.
 */
public class BadgeView extends AppCompatTextView {

    public static final int REMIND_COLOR = 0xFFF5443A;
    public static final int MUTE_COLOR = 0xFFC4C4C4;

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * White centred text on the remind colour.
     */
    public void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // 4 dp of side padding is converted to pixels and rounded, so at density 2.0 it is 8 px;
        // there is no top or bottom padding, so the height follows the 10 sp text.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        setPadding(padding, 0, padding, 0);
        // A one-character count still gets at least 16 dp of width, which is twice the 8 dp corner
        // radius set in setBadgeColor.
        setMinWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics())));
        setRemindStyle();
    }

    public void setRemindStyle() {
        setBadgeColor(REMIND_COLOR);
    }

    public void setMuteStyle() {
        setBadgeColor(MUTE_COLOR);
    }

    public void setBadgeColor(int color) {
        // A new drawable is made on every call instead of recolouring the old one, so switching
        // styles replaces any background set earlier.
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        setBackground(background);
    }
}
