/*
 * Finishes the activity named in a lifecycle transaction message on Android 9 and later. Each of
 * the four lifecycle hooks hands its message to finish. finish reads the activity token from the
 * transaction by reflection, looks up the task service chosen by SDK level and calls its
 * finishActivity reflectively. Any failure is printed and swallowed, so a hook never throws.
 */
package com.quaralia.crash.compat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Method;

/**
 * Android 9 and later: every activity lifecycle step arrives as one transaction message
 * (EXECUTE_TRANSACTION) whose ClientTransaction names the activity token; finishActivity lives on
 * ActivityManager.getService() (9) or ActivityTaskManager.getService() (10 and later).
 */
public class ActivityKillerV28 implements IActivityKiller {

    @Override
    public void finishLaunchActivity(Message msg) {
        finish(msg);
    }

    @Override
    public void finishResumeActivity(Message msg) {
        finish(msg);
    }

    @Override
    public void finishPauseActivity(Message msg) {
        finish(msg);
    }

    @Override
    public void finishStopActivity(Message msg) {
        finish(msg);
    }

    public void finish(Message msg) {
        try {
            Method getActivityToken = msg.obj.getClass().getDeclaredMethod("getActivityToken");
            getActivityToken.setAccessible(true);
            IBinder token = (IBinder) getActivityToken.invoke(msg.obj);
            // A transaction without a token has nothing to finish, so the service is never called.
            if (token == null) {
                return;
            }
            Object manager = getActivityTaskManager();
            Method finishActivity = manager.getClass().getDeclaredMethod("finishActivity",
                    IBinder.class, int.class, Intent.class, int.class);
            finishActivity.setAccessible(true);
            // The trailing 0 asks not to finish the task too; the activity ends with
            // RESULT_CANCELED and no data.
            finishActivity.invoke(manager, token, Activity.RESULT_CANCELED, null, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public Object getActivityTaskManager() throws Exception {
        // Q is Android 10, where finishActivity moved to ActivityTaskManager; Android 9 still
        // reaches it through ActivityManager.
        String className = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? "android.app.ActivityTaskManager" : "android.app.ActivityManager";
        Method getService = Class.forName(className).getDeclaredMethod("getService");
        getService.setAccessible(true);
        return getService.invoke(null);
    }
}
