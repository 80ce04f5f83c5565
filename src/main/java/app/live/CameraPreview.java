/*
 * Declares the hooks a preview component exposes to its camera host: creating the preview view,
 * initialising and releasing, reacting to the camera opening and closing, and receiving each new
 * frame as a Bitmap.
 */
package app.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface CameraPreview {
    /**
     * 当数据更新时
     */
    void updatePreview(Bitmap bitmap);
    /**
     * 创建预览View
     */
    View createPreviewView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 摄像头开启时
     */
    void onCameraOpened();

    /**
     * 摄像头关闭时
     */
    void onCameraClosed();

    /**
     * 当活体初始化
     */
    void init(Context context);

    /**
     * 当释放控件
     */
    void release();
}
