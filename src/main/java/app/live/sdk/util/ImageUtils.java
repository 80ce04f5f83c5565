package app.live.sdk.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Image helpers for the liveness engine.
 */
public class ImageUtils {

    /**
     * The bitmap's pixels as the engine takes them: 3 bytes per pixel in B, G, R order, row by row.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer buffer = ByteBuffer.allocate(pixels.length * 3);
        for (int pixel : pixels) {
            buffer.put((byte) (pixel & 0xff));
            buffer.put((byte) ((pixel >> 8) & 0xff));
            buffer.put((byte) ((pixel >> 16) & 0xff));
        }
        return buffer.array();
    }
}
