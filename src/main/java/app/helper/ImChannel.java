/*
 * Decides which IM channel the app uses from session feature flags and keeps the answer in a
 * shared instance. detectType runs once, when the instance is built, and the type is then read
 * through getType and the boolean helpers.
 */
package app.helper;

import android.text.TextUtils;

import app.core.util.AppSession;

/**
 * 用于确认IM的渠道
 */
public class ImChannel {



    /**
     * Holds one of qim, fastmsg or ccim, or null when no channel applies.
     */
    public String imType = null;

    public ImChannel() {
        detectType();
    }

    public static ImChannel instance = null;

    /**
     * The first call builds the instance, which runs detectType. Later calls return the same
     * object, so the type reflects the session as it was at that first call unless detectType is
     * called again.
     */
    public static synchronized ImChannel getInstance() {
        if (instance == null) {
            synchronized (ImChannel.class) {
                if (instance == null) {
                    instance = new ImChannel();
                }
            }
        }
        return instance;
    }

    public String getType() {
        return imType;
    }

    public Boolean isCcim() {
       // TextUtils.equals accepts null, so a missing type gives false rather than an exception.
       return TextUtils.equals("ccim", getType());
    }

    public Boolean hasType() {
        return !TextUtils.isEmpty(getType());
    }

    public Boolean isQim() {
        return TextUtils.equals("qim", getType());
    }

    /**
     * Feature flags are checked in a fixed priority. If qim and ccim are both enabled, the result
     * is qim. With none enabled, imType keeps its previous value.
     */
    public void detectType() {
        if (AppSession.getInstance().isFeatureEnabled("qim")) {
            imType = "qim";
        } else if (AppSession.getInstance().isFeatureEnabled("fastmsg")) {
            imType = "fastmsg";
        } else if (AppSession.getInstance().isFeatureEnabled("ccim")) {
            imType = "ccim";
        }
        // Under message access control, a type is cleared when the user info has at least one key
        // but no sequenceid. Empty user info leaves the type as it is.
        if (AppSession.getInstance().isMsgAccessControlEnabled() && !TextUtils.isEmpty(imType)) {
            if (AppSession.getInstance().getUserInfo().keys().hasNext() && TextUtils.isEmpty(AppSession.getInstance().getUserInfo().optString("sequenceid"))) {
                imType = null;
            }
        }
    }
}
