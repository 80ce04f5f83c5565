package com.quaralia.crash.compat;

import java.lang.reflect.Method;

/**
 * Android 8.0 - 8.1: as 7.x, but the activity manager comes from ActivityManager.getService().
 */
public class ActivityKillerV26 extends ActivityKillerV24_V25 {

    @Override
    public Object getActivityManager() throws Exception {
        Method getService = Class.forName("android.app.ActivityManager").getDeclaredMethod("getService");
        getService.setAccessible(true);
        return getService.invoke(null);
    }
}
