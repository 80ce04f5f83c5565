package com.jyface.so;

/**
 * Stand-in for the face-liveness engine's log helper (com.jyface.so.Log), an SDK that no
 * reachable registry serves: forwards to android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
