/*
 * Finishes an activity only when the flag is set, skipping activities already destroyed where the
 * platform can tell.
 */
package app.common.model;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityUtils {
    public static void finishActivity(AppCompatActivity activity, boolean flag){
        if (!flag)
            return;
        // isDestroyed exists only from API 17, so older devices finish unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }
}
