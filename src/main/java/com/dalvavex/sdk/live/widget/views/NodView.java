/*
 * Builds a looping nod animation from the drawables jy_nod_1 to jy_nod_12 and sets it as the
 * background in every constructor. Nothing in the view starts playback.
 */
package com.dalvavex.sdk.live.widget.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("ViewConstructor")
public class NodView extends View {

    public NodView(Context context) {
        super(context);
        loadNodFrames(context);
    }

    public NodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadNodFrames(context);
    }

    public NodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadNodFrames(context);
    }

    public final void loadNodFrames(Context context) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        // Frames play 1 to 12, then 11 to 2, so the loop returns to frame 1 without repeating an
        // end frame. That gives 22 frames at 100 ms each, 2.2 seconds per cycle. A missing name
        // yields identifier 0, and getDrawable then throws.
        for (int i = 1; i <= 12; i++) {
            int resId = context.getResources().getIdentifier("jy_nod_" + i, "drawable", context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(resId);
            animationDrawable.addFrame(drawable, 100);
        }
        for (int i = 11; i > 1; i--) {
            int resId = context.getResources().getIdentifier("jy_nod_" + i, "drawable", context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(resId);
            animationDrawable.addFrame(drawable, 100);
        }
        setBackground(animationDrawable);
    }
}
