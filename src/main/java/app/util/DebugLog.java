package app.util;

import app.core.util.LogUtils;

/**
 * Debug log of the cert code; goes to the app log as debug entries.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        LogUtils.debugTagged(tag, msg);
    }

    public static void print(String tag, String msg) {
        LogUtils.debugTagged(tag, msg);
    }
}
