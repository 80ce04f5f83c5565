package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK's initializer (com.baidu.mapapi.SDKInitializer), an SDK that no
 * reachable registry serves. The real one loads the native map engine and checks the app key;
 * this one only records the application context.
 */
public class SDKInitializer {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
