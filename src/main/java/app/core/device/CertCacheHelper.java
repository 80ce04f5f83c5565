package app.core.device;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the phone runs, for the status-bar styling of the nav bars.
 */
public class CertCacheHelper {

    /** MIUI sets the system property ro.miui.ui.version.name. */
    public static boolean isMiui() {
        return !getSystemProperty("ro.miui.ui.version.name").isEmpty();
    }

    /** Flyme names itself in the build display id. */
    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
