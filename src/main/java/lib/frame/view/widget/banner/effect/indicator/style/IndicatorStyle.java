package lib.frame.view.widget.banner.effect.indicator.style;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Look of one indicator dot of a banner: a filled pill of the given size, as round as its height
 * allows. A banner builds one drawable per dot and state from the class it is given.
 */
public class IndicatorStyle {

    public Drawable createDrawable(int color, int widthPx, int heightPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setSize(widthPx, heightPx);
        drawable.setCornerRadius(Math.min(widthPx, heightPx) / 2f);
        return drawable;
    }
}
