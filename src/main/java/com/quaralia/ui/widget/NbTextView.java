/*
 * Dims the text view while it is pressed: when clickAnimation is on and the view is clickable,
 * touch down sets alpha 0.5, and touch up or cancel sets it back to 1. Click handling itself stays
 * with the superclass.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text button of the title bar. With click animation on, it dims while pressed.
 */
public class NbTextView extends AppCompatTextView {
    public boolean clickAnimation = false;

    public NbTextView(Context context) {
        super(context);
    }

    public NbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
        // Turning the effect off during a press would leave the view dimmed, because no later
        // event would restore it; resetting alpha here prevents that.
        if (!clickAnimation) {
            setAlpha(1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickAnimation && isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setAlpha(1f);
                    break;
                default:
                    break;
            }
        }
        // The event always reaches the superclass, so clicks behave as before; a move outside the
        // view keeps it dim until up or cancel.
        return super.onTouchEvent(event);
    }
}
