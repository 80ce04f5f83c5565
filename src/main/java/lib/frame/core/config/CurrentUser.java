package lib.frame.core.config;

import app.core.util.AppSession;

/**
 * Names the settings kept per signed-in user: each key starts with the user's login id, so two
 * accounts on one device keep their own values.
 */
public class CurrentUser {

    /**
     * Key of the notification mode ("-1" off, "0" silent, "1" sound, "2" vibrate, "3" both).
     */
    public static String getNotificationKey() {
        return AppSession.getInstance().getUserInfo().optString("loginid") + "_notification";
    }

    /**
     * The same key as getNotificationKey, under the name the push code uses.
     */
    public static String getKey() {
        return getNotificationKey();
    }

    /**
     * Key of the incoming-call overlay switch ("1" on).
     */
    public static String getOverlayKey() {
        return AppSession.getInstance().getUserInfo().optString("loginid") + "_comingcall_overlay";
    }

    /**
     * Key of the incoming-call resident notification switch ("1" on), apart from the notification
     * mode.
     */
    public static String getPhoneNotificationKey() {
        return AppSession.getInstance().getUserInfo().optString("loginid") + "_comingcall_notification";
    }
}
