/*
 * Shows a message in a single overlay window drawn above other apps, and removes it on request.
 * The TextView, WindowManager and layout params are static, so every call shares one view. show
 * creates or reuses the view and adds it to the window or updates it there. dismiss removes it and
 * clears the reference, so the next show builds a fresh one. Without overlay permission, nothing
 * is shown.
 */
package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class FloatToast {


    public static TextView toastView;
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams params;

    /**
     * 显示Toast
     *
     * @param context
     * @param msg
     */
    public static void show(Context context, String msg) {
        // The WindowManager is fetched from the first context seen and reused afterwards.
        windowManager = getWindowManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                //没有悬浮窗权限时不显示
                return;
            }
        }
        // Colour and size are set only when the view is created; the text is set on every call.
        if (null == toastView) {
            toastView = new TextView(context);
            toastView.setBackgroundColor(Color.parseColor("#16ABEA"));
            toastView.setTextColor(Color.WHITE);
            toastView.setText(msg);
            toastView.setTextSize(20);
            toastView.setPadding(30, 30, 30, 30);
            toastView.setGravity(Gravity.CENTER);
            if (null == params) {
                params = new WindowManager.LayoutParams();
            }
            // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O onward and TYPE_PHONE
            // before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        } else {
            toastView.setText(msg);
        }
        // The window shows over the lock screen and takes neither focus nor touches, so input goes
        // to whatever lies beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        //这里可以根据实际的需求来进行调整
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 0.7f;

        // A view that is already attached only has its layout updated, so repeated calls never add
        // it twice.
        if (toastView.getParent() == null) {
            windowManager.addView(toastView, params);
        } else {
            windowManager.updateViewLayout(toastView, params);
        }
    }


    /**
     * 获取WindowManager
     *
     * @return WindowManager
     */
    public static WindowManager getWindowManager(Context context) {
        if (null == windowManager) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * True from the show call that creates the view until dismiss clears it.
     */
    public static boolean isShowing() {
        return toastView != null;
    }

    /**
     * 隐藏FloatToast
     *
     * @param context
     */
    public static void dismiss(Context context) {
        if (toastView != null) {
            WindowManager wm = getWindowManager(context);
            wm.removeView(toastView);
            toastView = null;
        }
    }
}
