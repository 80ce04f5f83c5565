/*
 * Draws the image normally, or, when round is set and the view has a size, clips the drawing to
 * the largest circle centred in the view. setRound calls invalidate so the change shows at once.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Icon button of the title bar. When round, the picture is clipped to a circle.
 */
public class NbImageView extends AppCompatImageView {
    public boolean round = false;
    /**
     * The path is reused and reset before each draw, so onDraw allocates nothing.
     */
    public final Path clipPath = new Path();

    public NbImageView(Context context) {
        super(context);
    }

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRound(boolean round) {
        this.round = round;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A zero-size view skips clipping. The radius is half the shorter side, so a 40×30 px view
        // gets a circle of radius 15 centred at (20, 15).
        if (round && getWidth() > 0 && getHeight() > 0) {
            clipPath.reset();
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            // save and restore keep the clip to the image, so later drawing on the canvas is not
            // clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
