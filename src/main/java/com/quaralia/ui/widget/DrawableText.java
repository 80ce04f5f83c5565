/*
 * Loads a drawable resource, gives it bounds and places it as a compound drawable of the text
 * view. The text constructor and both setDrawable overloads all go through setDrawableWithSize.
 * Each call sets all four compound slots, so only one picture shows at a time. getMyLayoutParams
 * lets code set margins or size before the view has a parent.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * Text view with one picture beside its text. Positions: 1 top, 2 left, 3 right, 4 bottom. A
 * width or height below zero keeps the picture's own size.
 */
public class DrawableText extends NbTextView {

    public DrawableText(Context context) {
        super(context);
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableText(Context context, String text, int drawable, int position, int width, int height) {
        super(context);
        setText(text);
        setDrawableWithSize(drawable, position, width, height);
    }

    public void setDrawable(int drawable, int position) {
        setDrawableWithSize(drawable, position, -1, -1);
    }

    public void setDrawable(int drawable, int position, int width, int height) {
        setDrawableWithSize(drawable, position, width, height);
    }

    public void setDrawableWithSize(int drawable, int position, int width, int height) {
        // Resource id 0 means no picture: d stays null, and the switch below then clears every
        // compound slot.
        Drawable d = drawable == 0 ? null : ContextCompat.getDrawable(getContext(), drawable);
        if (d != null) {
            // setCompoundDrawables needs bounds to draw, so they are set here. A negative width or
            // height falls back to the intrinsic size, and Math.max turns an intrinsic -1 into 0.
            // Example: width 48 and height -1 on a 24×24 icon give bounds 0,0,48,24.
            int w = width < 0 ? d.getIntrinsicWidth() : width;
            int h = height < 0 ? d.getIntrinsicHeight() : height;
            d.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        }
        // Position 2 and any unknown value fall to the default case, which puts the picture on the
        // left.
        switch (position) {
            case 1:
                setCompoundDrawables(null, d, null, null);
                break;
            case 3:
                setCompoundDrawables(null, null, d, null);
                break;
            case 4:
                setCompoundDrawables(null, null, null, d);
                break;
            default:
                setCompoundDrawables(d, null, null, null);
                break;
        }
    }

    /**
     * The view's layout params, created as wrap-content margin params when it has none yet.
     */
    public ViewGroup.LayoutParams getMyLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // Margin params are created so callers can cast the result and set margins; they are
            // stored on the view so later edits to the returned object take effect.
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }
        return params;
    }
}
