package platform.framework.core.util.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view as it is now into a new bitmap of its laid-out size.
 */
public class ViewBitmapHelper {

    /**
     * Returns null for a view that has not been laid out yet (zero width or height).
     */
    public static Bitmap capture(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Same as capture.
     */
    public static Bitmap snapshot(View view) {
        return capture(view);
    }
}
