/*
 * Static helpers that query and act on the running app through system services and the
 * PackageManager: clearing notifications, copying text, checking installed packages, hashing the
 * app's own APK, and finding or starting its launcher activity. getApkSha1 gets its file from
 * getApkPath. getLauncherActivityName and startMainActivity both start from getPackageInfo and run
 * the same MAIN/LAUNCHER query inside the app's own package. getLaunchIntent resolves a class name
 * and hands it to getLaunchIntentForComponent. No method holds state; each reads what it needs
 * from the Context passed in.
 */
package app.core.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

public class AppUtils {

    public static void cancelAllNotifications(Context context) {
        if (context == null) {
            return;
        }
        // A null service leaves notifications untouched, and a SecurityException from cancelAll is
        // printed and swallowed.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        try {
            nm.cancelAll();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with the fixed label "simple text" and replaces whatever primary
        // clip the clipboard held.
        ClipData cd = ClipData.newPlainText("simple text", content);
        cm.setPrimaryClip(cd);
    }

    /**
     * Flags of 0 only ask whether the package is known, and NameNotFoundException is the sole path
     * to false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo pkgInfo;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            pkgInfo = null;
        }
        return pkgInfo != null;
    }

    /**
     * Hashes this app's installed APK with SHA-1 and returns lowercase hex. It returns "" when the
     * path is empty or when any exception occurs while hashing.
     */
    public static String getApkSha1(Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return "";
        }
        FileInputStream fis = null;
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            // Reads the file in 1024-byte chunks so the whole APK is never held in memory, and
            // only the bytes actually read (length) go into the digest.
            byte[] buffer = new byte[1024];
            fis = new FileInputStream(new File(apkPath));
            int length;
            while ((length = fis.read(buffer)) > 0) {
                sha1.update(buffer, 0, length);
            }
            // Signum 1 keeps the number positive whatever the first byte is. toString(16) writes
            // no leading zeros, so a digest whose first byte is 0x0a yields 39 hex characters
            // instead of 40.
            BigInteger bignum = new BigInteger(1, sha1.digest());
            return bignum.toString(16);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the stream is closed even when reading throws.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * The path is publicSourceDir of this app's ApplicationInfo, or "" if the package lookup
     * fails.
     */
    public static String getApkPath(Context context) {
        PackageManager manager;
        manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return info.applicationInfo.publicSourceDir;

    }

    /**
     * Kept as a second name; it returns exactly what getLauncherActivityName returns.
     */
    @Deprecated
    public static String getMainActivityName(Context context) {
        return getLauncherActivityName(context);
    }

    /**
     * Queries activities in this app that answer MAIN with the LAUNCHER category and returns the
     * class name of the first match. It returns "" when getPackageInfo fails, nothing matches, or
     * the first entry is null. With several launcher activities, only list order decides.
     */
    public static String getLauncherActivityName(Context context) {
        String mainActivityName = "";
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return "";
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();
            ResolveInfo info = iterator.next();
            if (info != null) {
                String activityName = info.activityInfo.name;
                mainActivityName = activityName;
            }
        }
        return mainActivityName;
    }

    /**
     * className stays null when the system has no launch intent or component for this package. In
     * that case getLaunchIntentForComponent asks the package manager again, and the result may be
     * null.
     */
    public static Intent getLaunchIntent(Context context) {
        String packageName = context.getPackageName();
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        String className = null;
        if (launchIntent != null) {
            ComponentName componentName = launchIntent.getComponent();
            if (componentName != null) {
                className = componentName.getClassName();
            }
        }
        return getLaunchIntentForComponent(context, packageName, className);
    }

    /**
     * A non-empty className gives an explicit MAIN/LAUNCHER intent for packageName/className
     * without checking that the class exists. Otherwise it falls back to the package's default
     * launch intent, which is null when the package has none.
     */
    public static Intent getLaunchIntentForComponent(Context context, String packageName, String className) {
        Intent launchIntent;
        if (!TextUtils.isEmpty(className)) {
            launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setComponent(new ComponentName(packageName, className));
        } else {
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (launchIntent != null) {
            // setFlags replaces any flags the package manager already set rather than adding to
            // them. NEW_TASK lets a non-Activity context start the intent.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return launchIntent;
    }

    /**
     * Returns null rather than throwing when this app's own package cannot be found;
     * getLauncherActivityName and startMainActivity check for that null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        PackageManager packageManager;
        packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Reads packageName straight off getPackageInfo's result, so that lookup must succeed.
     */
    public static String getPackageName(Context context) {
        return getPackageInfo(context).packageName;
    }

    /**
     * Same lookup as getPackageInfo with flags 0. versionName is read off the result directly, so
     * the lookup must succeed.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        PackageManager packageManager;
        packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * True only when a running process has a name exactly equal to the package name and importance
     * IMPORTANCE_FOREGROUND. A process named like "pkg:remote" never matches, and a missing
     * ActivityManager or null process list gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开主activity
     */
    public static void startMainActivity(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return;
        }
        // Same MAIN/LAUNCHER query as getLauncherActivityName. Only the first resolved activity is
        // started, and nothing happens when none match.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            Iterator<ResolveInfo> iterator = resolveInfos.iterator();
            ResolveInfo info = iterator.next();
            if (info != null) {
                String pkgName = info.activityInfo.packageName;
                String activityName = info.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Android needs NEW_TASK when startActivity is called from a Context that is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(pkgName, activityName);
                intent.setComponent(cn);
                context.startActivity(intent);
            }
        }
    }
}
