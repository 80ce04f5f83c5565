/*
 * Callback contract for a bitmap load: start, success with a cache flag, or failure with an error
 * code.
 */
package app.bitmap.callback;

import android.graphics.Bitmap;

public interface BitmapListener {
     void onStart();
     void onBitmapLoaded(Bitmap result, boolean isFromCache);
     void onLoadError(int errorCode, String message);
}
