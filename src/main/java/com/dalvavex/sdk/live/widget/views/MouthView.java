/*
 * Builds a looping mouth animation from the drawables jy_mouth_1 to jy_mouth_11 and sets it as the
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
public class MouthView extends View {

    public MouthView(Context context) {
        super(context);
        loadMouthFrames(context);
    }

    public MouthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMouthFrames(context);
    }

    public MouthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadMouthFrames(context);
    }

    public final void loadMouthFrames(Context context) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        // Frames play 1 to 11, then 10 to 2, a ping-pong loop that returns to frame 1 without
        // doubling either end. That gives 20 frames at 100 ms each, two seconds per cycle. Each
        // name must exist as a drawable in the app package, because a zero identifier makes
        // getDrawable throw.
        for (int i = 1; i <= 11; i++) {
            int resId = context.getResources().getIdentifier("jy_mouth_" + i, "drawable", context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(resId);
            animationDrawable.addFrame(drawable, 100);
        }
        for (int i = 10; i > 1; i--) {
            int resId = context.getResources().getIdentifier("jy_mouth_" + i, "drawable", context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(resId);
            animationDrawable.addFrame(drawable, 100);
        }
        setBackground(animationDrawable);
    }
}
