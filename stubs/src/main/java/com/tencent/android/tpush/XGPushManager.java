package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the cloud push SDK's registration entry (com.tencent.android.tpush.XGPushManager),
 * an SDK that no reachable registry serves. The real SDK obtains a device token from the vendor's
 * push server; this one hands out a random token created once per install and kept in the app's
 * preferences until unregisterPush. Both calls answer on the main thread.
 */
public class XGPushManager {

    private static final String PREFS = "xg_push_standin";
    private static final String TOKEN = "token";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(TOKEN, token).apply();
        }
        final String result = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result, 0);
                }
            }
        });
    }

    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(TOKEN).apply();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null, 0);
                }
            }
        });
    }
}
