/*
 * Two static helpers: one computes the start of the current day in milliseconds, the other loads a
 * native library through the Runtime's non-public loading method using a given class's loader.
 */
package app.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemUtils {


    /**
     * Built with the default locale and time zone, so the day boundary computed below is local
     * midnight.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static long getTodayMillis() {
        long currentTimeMillis = System.currentTimeMillis();
        long time1 = 0;

        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, e.g. 14:30 becomes
            // 00:00 of the same day; a parse failure returns 0.
            String format = simpleDateFormat.format(new Date(currentTimeMillis));
            Date date = simpleDateFormat.parse(format);
            time1 = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * Returns true only if the reflective call returns; a missing method, denied access, or an
     * error thrown inside the load, such as a missing library, yields false.
     */
    public static boolean loadLibrary(String libName, Class paramClass) {
        boolean result = false;
        try {
            ClassLoader loader = paramClass.getClassLoader();
            Class clazz = Runtime.getRuntime().getClass();
            // Above N the hidden method takes (ClassLoader, String), the reverse of the older
            // (String, ClassLoader) order, so each branch passes its arguments to match.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                // Android 7.1 and later
                Method loadLibrary0Method = clazz.getDeclaredMethod("loadLibrary0", ClassLoader.class, String.class);
                loadLibrary0Method.setAccessible(true);
                loadLibrary0Method.invoke(Runtime.getRuntime(), loader, libName);
            } else {
                Method loadLibraryMethod = clazz.getDeclaredMethod("loadLibrary", String.class, ClassLoader.class);
                loadLibraryMethod.setAccessible(true);
                loadLibraryMethod.invoke(Runtime.getRuntime(), libName, loader);
            }
            result = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        return result;
    }

}
