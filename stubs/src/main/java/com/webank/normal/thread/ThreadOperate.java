package com.webank.normal.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the face verification SDK's thread helper (com.webank.normal.thread.ThreadOperate),
 * an SDK that no reachable registry serves: runs a task on the main thread.
 */
public class ThreadOperate {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
