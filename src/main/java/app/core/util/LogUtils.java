/*
 * Logging front end gated by two static switches: enabled, on by default, and debug, read by
 * reflection from a BuildConfig class when the class loads. The object and JSON entry points
 * serialize with the shared Gson and pretty-print through StringUtils.formatJson. They then pass
 * each line to the debug or info message methods. Every level funnels into a WithThrowable method,
 * which fills an empty tag from getCallerInfo only when both switches are on.
 */
package app.core.util;

import android.text.TextUtils;

import com.quaralia.core.util.reflect.ReflectUtil;
import com.google.gson.Gson;

import kotlin.text.StringsKt;

import java.util.Locale;

public class LogUtils {
    /**
     * Single Gson instance reused by every toJsonString call.
     */
    public static Gson gson = new Gson();
    /**
     * Public and writable, so callers can switch all levels off at runtime regardless of debug.
     */
    public static boolean enabled = true;
    public static boolean debug = false;

    static {
        try {
            String clazzName = "com.quaralia.app.BuildConfig";
            // The value from ReflectUtil.getField is cast to boolean. Any exception, including a
            // failed or null cast, is printed and leaves debug false.
            debug = (boolean) ReflectUtil.getField(clazzName, "DEBUG");
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * Null objects are skipped; anything else is serialized, formatted and split into lines
     * through debugJson.
     */
    public static void debugObject(Object object) {
        if (object != null) {
            debugJson(toJsonString(object));
        }
    }

    public static void debugMessage(String message) {
        debugTagged("", message);
    }

    public static void debugTagged(String tag, String message) {
        debugWithThrowable(tag, message, null);
    }

    /**
     * The empty-tag default is computed only while both enabled and debug are true.
     */
    public static void debugWithThrowable(String tag, String message, Throwable exception) {
        if (enabled && LogUtils.debug) {
            if (TextUtils.isEmpty(tag)) {
                tag = getCallerInfo();
            }
        }
    }

    public static void debugJson(String json) {
        json = StringUtils.formatJson(json);
        // Each piece returned by StringsKt.lines goes out as a separate message.
        for (String s : StringsKt.lines(json))
            debugMessage(s);
    }

    public static void infoObject(Object object) {
        if (object != null) {
            infoJson(toJsonString(object));
        }
    }

    public static void infoMessage(String message) {
        infoTagged("", message);
    }

    public static void infoTagged(String tag, String message) {
        infoWithThrowable(tag, message, null);
    }

    public static void infoWithThrowable(String tag, String message, Throwable exception) {
        if (enabled && LogUtils.debug) {
            if (TextUtils.isEmpty(tag)) {
                tag = getCallerInfo();
            }
        }
    }

    /**
     * Same path as debugJson, but each line goes to infoMessage. Text that is not a JSON object or
     * array comes back from formatJson unchanged and is still split on its line breaks.
     */
    public static void infoJson(String json) {
        json = StringUtils.formatJson(json);
        for (String s : StringsKt.lines(json))
            infoMessage(s);
    }


    /**
     * Returns "(File.java:line)/threadName" for the first stack frame outside LogUtils, e.g.
     * "(MainActivity.java:57)/main".
     */
    public static String getCallerInfo() {
        Thread th = Thread.currentThread();
        StackTraceElement[] els = th.getStackTrace();
        StackTraceElement el = els[3];

        // skip frames that belong to this class
        int i = 3;
        // Starts at index 3 and moves deeper until a frame's class name, taken after its last dot,
        // is not exactly "LogUtils". A nested class like LogUtils$1 therefore counts as outside,
        // and the loop relies on such a frame existing.
        while (true) {
            StackTraceElement tempEl = els[i];
            String methodCalledClazz = tempEl.getClassName();
            methodCalledClazz = methodCalledClazz.substring(methodCalledClazz.lastIndexOf(".") + 1);
            if (!TextUtils.equals(LogUtils.class.getSimpleName(), methodCalledClazz)) {
                el = tempEl;
                break;
            }
            i++;
        }
        String threadName = th.getName();
        // With only %s conversions, Locale.CHINA does not change the text produced.
        return String.format(Locale.CHINA, "(%s:%s)/%s", el.getFileName(), el.getLineNumber(), threadName);
    }

    public static void errorMessage(String message) {
        errorTagged("", message);
    }

    public static void errorTagged(String tag, String message) {
        errorWithThrowable(tag, message, null);
    }

    public static void errorWithThrowable(String tag, String message, Throwable exception) {
        if (enabled && debug) {
            if (TextUtils.isEmpty(tag)) {
                tag = getCallerInfo();
            }
        }
    }

    /**
     * Falls back to the object's toString() when Gson throws. The null check means a null object
     * keeps result as "" if that happens.
     */
    public static String toJsonString(Object object) {
        String result = "";
        try {
            result = gson.toJson(object);
        } catch (Exception exception) {
            exception.printStackTrace();
            if(object !=null){
                result = object.toString();
            }
        }
        return result;
    }

    public static void warnTagged(String tag, String message) {
        warnWithThrowable(tag, message, null);
    }

    public static void warnWithThrowable(String tag, String message, Throwable exception) {
        if (enabled && debug) {
            if (TextUtils.isEmpty(tag)) {
                tag = getCallerInfo();
            }
        }
    }
}
