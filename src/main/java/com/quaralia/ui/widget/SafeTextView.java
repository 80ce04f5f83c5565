package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for a private value (phone, mail): it shows a masked text while keeping the real
 * value beside it.
 */
public class SafeTextView extends AppCompatTextView {
    public String realText;

    public SafeTextView(Context context) {
        super(context);
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }
}
