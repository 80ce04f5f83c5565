package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the MiPush SDK's client (com.xiaomi.mipush.sdk.MiPushClient), an SDK that no
 * reachable registry serves. Without the MiPush service there is nothing to bind the alias to, so
 * it is only recorded.
 */
public class MiPushClient {

    static String alias;

    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }
}
