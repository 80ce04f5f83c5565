package com.meizu.cloud.pushsdk;

import android.content.Context;

/**
 * Stand-in for the Meizu push SDK's entry (com.meizu.cloud.pushsdk.PushManager), an SDK that no
 * reachable registry serves. Without the Meizu push service there is nothing to subscribe to, so
 * the calls only record the last alias and switch state.
 */
public class PushManager {

    static String alias;
    static boolean pushOn = true;

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        PushManager.alias = alias;
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType, boolean switcher) {
        pushOn = switcher;
    }
}
