package com.quaralia.crash.compat;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Method;

/**
 * Android 7.0 - 7.1: pause, resume and stop messages carry a SomeArgs whose arg1 is the token, and
 * finishActivity's fourth argument is an int (0: do not finish the task).
 */
public class ActivityKillerV24_V25 extends ActivityKillerV21_V23 {

    @Override
    public IBinder getToken(Message msg) {
        if (msg.obj instanceof IBinder) {
            return (IBinder) msg.obj;
        }
        try {
            return (IBinder) readField(msg.obj, "arg1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void finish(IBinder token) throws Exception {
        Object activityManager = getActivityManager();
        Method finishActivity = activityManager.getClass().getDeclaredMethod("finishActivity",
                IBinder.class, int.class, Intent.class, int.class);
        finishActivity.setAccessible(true);
        finishActivity.invoke(activityManager, token, Activity.RESULT_CANCELED, null, 0);
    }
}
