package sdk.fsp.api.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

/**
 * Stand-in for the meeting engine SDK's screen share helper (sdk.fsp.api.media.ScreenShareHelper),
 * an SDK that no reachable registry serves. It asks for the platform's screen capture permission
 * and, once granted, reports the shared area's size and a buffer for the native engine's changed
 * regions. The capture itself belongs to the native engine.
 */
public class ScreenShareHelper {

    private static final int DIRTY_RECT_CAPACITY = 64;

    private Intent projectionData;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;
    private ByteBuffer buffer;
    private boolean started;

    public boolean requestPermission(Activity activity, int requestCode) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            return false;
        }
        activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
        return true;
    }

    public void setBoundary(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean handleResult(Activity activity, int requestCode, Intent data) {
        if (data == null) {
            return false;
        }
        projectionData = data;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean hasBoundary = right > left && bottom > top;
        width = hasBoundary ? right - left : metrics.widthPixels;
        height = hasBoundary ? bottom - top : metrics.heightPixels;
        buffer = ByteBuffer.allocateDirect(DIRTY_RECT_CAPACITY * 4 * 4);
        started = false;
        return true;
    }

    public boolean isReady() {
        return projectionData != null && buffer != null;
    }

    public void markStarted() {
        started = true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void release() {
        projectionData = null;
        buffer = null;
        started = false;
    }
}
