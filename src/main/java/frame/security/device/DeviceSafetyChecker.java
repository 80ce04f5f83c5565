package frame.security.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import app.core.context.AppContext;

import java.io.File;

/**
 * Start-up environment checks: a rooted device, an emulator, or developer options switched on.
 * Each check only looks; none of them changes anything on the device.
 */
public class DeviceSafetyChecker {

    /**
     * Where an su binary is found on rooted devices.
     */
    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk"
    };

    /**
     * Root manager apps.
     */
    public static final String[] ROOT_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.noshufou.android.su.elite", "com.koushikdutta.superuser", "com.thirdparty.superuser",
            "com.yellowes.su", "com.kingroot.kinguser", "com.kingo.root"
    };

    /**
     * True for a build signed with test keys, an su binary on a known path, or an installed root
     * manager; extraPackages (may be null) names more root manager packages to look for.
     */
    public static boolean isRooted(Context context, String[] extraPackages) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (isAnyInstalled(pm, ROOT_PACKAGES)) {
                return true;
            }
            if (extraPackages != null && isAnyInstalled(pm, extraPackages)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAnyInstalled(PackageManager pm, String[] packages) {
        for (String packageName : packages) {
            try {
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    /**
     * True when the build properties are those of the SDK emulator or of a known emulator
     * product.
     */
    public static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.contains("sdk_gphone")
                || "google_sdk".equals(product)
                || "sdk".equals(product)
                || "goldfish".equals(hardware)
                || "ranchu".equals(hardware)
                || hardware.contains("vbox86");
    }

    /**
     * True when developer options are switched on in the system settings.
     */
    public static boolean isDevelopmentMode() {
        Context context = AppContext.getContext();
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
