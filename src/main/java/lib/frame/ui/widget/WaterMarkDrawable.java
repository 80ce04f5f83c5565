/*
 * Paints one text over and over, in rows across a turned canvas, as a see-through drawable. The
 * constructor fixes the text, text size and spacing from the context's display metrics. draw only
 * reads these. setAlpha and setColorFilter change the shared paint and ask for a redraw.
 */
package lib.frame.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import app.core.util.AppSession;

/**
 * Background that repeats a faint text at a slant over its bounds. Without a text the signed-in
 * user's display name is used, so the page shows who is viewing it.
 */
public class WaterMarkDrawable extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final String text;
    public final int gap;

    public WaterMarkDrawable(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            text = AppSession.getInstance().getUserInfo().optString("displayname");
        }
        // An empty display name from the session leaves the text empty, and draw then paints
        // nothing.
        this.text = text == null ? "" : text;
        // Black with alpha 0x22 out of 0xFF, about 13% opacity; a later setAlpha replaces this
        // alpha.
        paint.setColor(0x22000000);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        // The same gap separates rows and also the end of one copy of the text from the start of
        // the next.
        gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        // save and restore wrap the clip and the rotation, so drawing done after this drawable is
        // not turned.
        canvas.save();
        canvas.clipRect(bounds);
        canvas.rotate(-30, bounds.centerX(), bounds.centerY());
        float textWidth = paint.measureText(text);
        // Both loops run one full height or width past each edge, so the corners stay covered
        // after the -30 degree turn about the centre. For example, 1920 px high with a 240 px gap
        // gives y from -1920 up to 3600, which is 24 rows.
        for (int y = bounds.top - h; y < bounds.bottom + h; y += gap) {
            for (float x = bounds.left - w; x < bounds.right + w; x += textWidth + gap) {
                // y is the text's baseline, not its top.
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
