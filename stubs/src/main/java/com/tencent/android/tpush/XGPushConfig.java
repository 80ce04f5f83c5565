package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud push SDK's settings (com.tencent.android.tpush.XGPushConfig), an SDK that
 * no reachable registry serves. It keeps the settings in memory. No vendor channel exists without
 * the vendor SDKs, so there is never a vendor ("other push") token.
 */
public class XGPushConfig {

    static boolean debug;
    static boolean huaweiDebug;
    static boolean pullUpOtherApp = true;
    static boolean otherPush;
    static final Map<String, String> vendorKeys = new HashMap<>();

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void setHuaweiDebug(boolean enable) {
        huaweiDebug = enable;
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        pullUpOtherApp = enable;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void setMiPushAppId(Context context, String value) {
        vendorKeys.put("mi.appid", value);
    }

    public static void setMiPushAppKey(Context context, String value) {
        vendorKeys.put("mi.appkey", value);
    }

    public static void setMzPushAppId(Context context, String value) {
        vendorKeys.put("mz.appid", value);
    }

    public static void setMzPushAppKey(Context context, String value) {
        vendorKeys.put("mz.appkey", value);
    }

    public static void setOppoPushAppId(Context context, String value) {
        vendorKeys.put("oppo.appid", value);
    }

    public static void setOppoPushAppKey(Context context, String value) {
        vendorKeys.put("oppo.appkey", value);
    }

    public static String getOtherPushToken(Context context) {
        return null;
    }
}
