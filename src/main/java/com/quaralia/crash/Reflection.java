package com.quaralia.crash;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Lifts the hidden-API restriction (Android 9 and later) so that CrashCatch can reach
 * ActivityThread.mH and the activity manager by reflection.
 */
public class Reflection {

    /**
     * Exempts every hidden member through VMRuntime.setHiddenApiExemptions, reached through
     * reflection on Class's own methods so that the call is made from the system's side. Throws
     * when the runtime refuses.
     */
    public static void unseal() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Method forName = Class.class.getDeclaredMethod("forName", String.class);
        Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
        Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
        Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
        Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[]{String[].class});
        Object vmRuntime = getRuntime.invoke(null);
        setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
    }
}
