/*
 * Finishes an activity by its token on Android 5.0 to 6.0; only the reflective finishActivity call
 * differs from the parent, whose getActivityManager supplies the target.
 */
package com.quaralia.crash.compat;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Android 5.0 - 6.0: as before, but finishActivity takes a fourth argument, finishTask (boolean).
 */
public class ActivityKillerV21_V23 extends ActivityKillerV15_V20 {

    @Override
    public void finish(IBinder token) throws Exception {
        Object activityManager = getActivityManager();
        Method finishActivity = activityManager.getClass().getDeclaredMethod("finishActivity",
                IBinder.class, int.class, Intent.class, boolean.class);
        finishActivity.setAccessible(true);
        // false asks to finish only this activity, not its whole task.
        finishActivity.invoke(activityManager, token, Activity.RESULT_CANCELED, null, false);
    }
}
