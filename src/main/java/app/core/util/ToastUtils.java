/*
 * Shows at most one live toast per screen, on whichever activity AppContext reports as top. Each
 * call hops to that activity's UI thread. If the top activity differs from currentActivity, every
 * cached toast is cancelled and the map emptied. The activity's toast is then reused with new text
 * and duration, or created and stored. All overloads funnel into showToast(String, int), and their
 * Context parameters are not used.
 */
package app.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.core.context.AppContext;

public class ToastUtils {
    /**
     * Keyed by activity.toString(); inside showToast it is only read or changed on the UI thread.
     */
    public static Map<String, Toast> toasts = new HashMap<>();
    /**
     * Name of the activity whose toast was last shown, compared against the top activity to decide
     * when to clear the cache.
     */
    public static String currentActivity = "";

    public static String getCurrentActivity(){
        return currentActivity;
    }

    public static String setCurrentActivity(String activityName){
        currentActivity = activityName;
        return currentActivity;
    }


    public static Map getToasts() {
        return toasts;
    }

    /**
     * 当前界面唯一显示
     */
    public static void showToast(final String text, int durationTime) {
        Activity activity = AppContext.getInstance().getTopActivity();
        // With no top activity, nothing is shown.
        if (activity == null) {
            return;
        }
        final String activityName = activity.toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switching screens cancels every cached toast, so one from the previous activity
                // does not linger over the new one.
                if (!TextUtils.equals(activityName, getCurrentActivity())) {
                    setCurrentActivity(activityName);

                    Iterator iter = ToastUtils.getToasts().entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Toast toast = (Toast) entry.getValue();
                        toast.cancel();
                        // Removing through the iterator avoids the ConcurrentModificationException
                        // that removing from the map mid-iteration would throw.
                        iter.remove();
                    }
                }
                Toast toast = (Toast) ToastUtils.getToasts().get(activityName);
                if (toast == null) {
                    // Built with the AppContext instance as its context rather than the activity.
                    toast = Toast.makeText(AppContext.getInstance(), text, durationTime);
                    getToasts().put(activityName, toast);
                } else {
                    // Reusing the cached toast updates it in place instead of queuing another one.
                    toast.setText(text);
                }
                toast.setDuration(durationTime);
                toast.show();
            }
        });
    }

    public static void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shown on the top activity like the other spellings; the context is not needed for that.
     */
    public static void showToast(Context context, String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }
}
