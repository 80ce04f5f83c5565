package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * DrawableText for a private value: it shows a masked text while keeping the real value beside
 * it.
 */
public class SafeDrawableText extends DrawableText {
    public String realText;

    public SafeDrawableText(Context context) {
        super(context);
    }

    public SafeDrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeDrawableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }
}
