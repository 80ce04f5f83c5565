package framework.core.ui.style;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

/**
 * Colours views while keeping their shape: a rounded (gradient) background gets a new fill
 * colour, any other view a plain background colour. setBackgroundColor, setGradientColor and
 * applyBackground are the same operation.
 */
public class ViewStyler {

    /**
     * The view's background when it is a shape drawable, otherwise null.
     */
    public static GradientDrawable getGradientDrawable(View view) {
        if (view == null) {
            return null;
        }
        Drawable background = view.getBackground();
        return background instanceof GradientDrawable ? (GradientDrawable) background : null;
    }

    public static void setBackgroundColor(View view, int color) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = getGradientDrawable(view);
        if (drawable instanceof QMUIRoundButtonDrawable) {
            ((QMUIRoundButtonDrawable) drawable).setBgData(ColorStateList.valueOf(color));
        } else if (drawable != null) {
            drawable.setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    public static void setGradientColor(View view, int color) {
        setBackgroundColor(view, color);
    }

    public static void applyBackground(View view, int color) {
        setBackgroundColor(view, color);
    }

    /**
     * Tints the image of an ImageView with one colour.
     */
    public static void setTint(ImageView imageView, int color) {
        if (imageView == null) {
            return;
        }
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }
}
