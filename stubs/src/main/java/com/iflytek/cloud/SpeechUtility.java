package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech SDK's entry point (com.iflytek.cloud.SpeechUtility), an SDK that no
 * reachable registry serves. The real one registers the app id with the vendor's cloud; this one
 * keeps the parameters ("appid=...") and the application context.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(context.getApplicationContext() != null ? context.getApplicationContext() : context, params);
        }
        return utility;
    }
}
