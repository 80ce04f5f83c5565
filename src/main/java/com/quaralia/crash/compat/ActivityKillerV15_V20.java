/*
 * Finishes an activity whose lifecycle message failed, by taking the activity token from the
 * message and asking the activity manager to finish it. Launch messages give the token through a
 * field of the record in msg.obj; pause, resume and stop messages give it when msg.obj is itself
 * an IBinder. Every entry point goes through finishByToken, which skips a null token and prints
 * any failure instead of throwing.
 */
package com.quaralia.crash.compat;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Android 4.0.3 - 4.4W: the launch message carries an ActivityClientRecord, the pause, resume and
 * stop messages carry the activity token itself; ActivityManagerNative.finishActivity takes
 * (token, resultCode, data).
 */
public class ActivityKillerV15_V20 implements IActivityKiller {

    @Override
    public void finishLaunchActivity(Message msg) {
        finishByToken(getLaunchToken(msg));
    }

    @Override
    public void finishResumeActivity(Message msg) {
        finishByToken(getToken(msg));
    }

    @Override
    public void finishPauseActivity(Message msg) {
        finishByToken(getToken(msg));
    }

    @Override
    public void finishStopActivity(Message msg) {
        finishByToken(getToken(msg));
    }

    /**
     * The token of the ActivityClientRecord in msg.obj.
     */
    public IBinder getLaunchToken(Message msg) {
        try {
            // Any failure here returns null, which finishByToken then ignores.
            return (IBinder) readField(msg.obj, "token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The token of a pause, resume or stop message.
     */
    public IBinder getToken(Message msg) {
        // Any other object, or null, gives no token, so the activity is left alone.
        return msg.obj instanceof IBinder ? (IBinder) msg.obj : null;
    }

    public final void finishByToken(IBinder token) {
        if (token == null) {
            return;
        }
        try {
            finish(token);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void finish(IBinder token) throws Exception {
        Object activityManager = getActivityManager();
        // The lookup needs the exact (IBinder, int, Intent) signature, or it throws
        // NoSuchMethodException.
        Method finishActivity = activityManager.getClass().getDeclaredMethod("finishActivity",
                IBinder.class, int.class, Intent.class);
        finishActivity.setAccessible(true);
        // Finishes with RESULT_CANCELED and no result intent.
        finishActivity.invoke(activityManager, token, Activity.RESULT_CANCELED, null);
    }

    /**
     * ActivityManagerNative.getDefault().
     */
    public Object getActivityManager() throws Exception {
        Class<?> clazz = Class.forName("android.app.ActivityManagerNative");
        Method getDefault = clazz.getDeclaredMethod("getDefault");
        getDefault.setAccessible(true);
        return getDefault.invoke(null);
    }

    public static Object readField(Object target, String name) throws Exception {
        Class<?> clazz = target.getClass();
        // Walks from the object's class up through its superclasses, so an inherited field is
        // found; after Object it throws NoSuchFieldException.
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
