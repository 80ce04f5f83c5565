package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The framework's text input field, usable from code and from layouts.
 */
public class NbEditText extends AppCompatEditText {

    public NbEditText(Context context) {
        super(context);
    }

    public NbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
