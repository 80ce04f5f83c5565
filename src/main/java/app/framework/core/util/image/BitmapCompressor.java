package app.framework.core.util.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a decoded image for the web view's local image requests (served as image/png).
 */
public class BitmapCompressor {

    public static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
