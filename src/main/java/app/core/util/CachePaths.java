/*
 * Lays out the app's storage folders under an epoint directory, placed in the app-specific
 * external files dir or in the internal files dir. Temp and Attach sit inside a per-user folder,
 * while Log and Upgrade are shared by all users. getCacheSize and clearAll cover only the current
 * user's Temp plus Log and Upgrade. All folder paths except getCacheDir2 end with a separator.
 */
package app.core.util;

import android.os.Environment;
import android.text.TextUtils;

import app.core.context.AppContext;
import app.core.file.FileUtils;

import java.io.File;

public class CachePaths {
    public static String getAttachDirFor(String module) {
        return getUserDir() + "Attach/" + (TextUtils.isEmpty(module) ? "" : module + "/");
    }

    public static String getAttachDir() {
        return getAttachDirFor("");
    }

    public static String getBaseDir() {
        String root;
        // External storage is used when it is mounted or when it is built in (not removable); only
        // removable, unmounted storage falls back to internal files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            root = AppContext.getInstance().getExternalFilesDir(null).getAbsolutePath();
        } else {
            root = AppContext.getInstance().getFilesDir().getAbsolutePath();
        }

        return root + File.separator + "epoint" + File.separator;
    }

    /**
     * Formats the byte total from getCacheSize as readable text through FileUtils.formatFileSize.
     */
    public static String getCacheSizeText() {
        long size = getCacheSize();
        return FileUtils.formatFileSize(size);
    }

    public static long getCacheSize() {
        File temp = new File(getTempDir());
        long size = FileUtils.getFileSize(temp);
        File log = new File(getLogDir());
        size += FileUtils.getFileSize(log);
        File upgrade = new File(getUpgradeDir());
        size += FileUtils.getFileSize(upgrade);
        return size;
    }

    public static void clearAll() {
        File temp = new File(getTempDir());
        FileUtils.deleteFile(temp);

        File log = new File(getLogDir());
        FileUtils.deleteFile(log);

        File upgrade = new File(getUpgradeDir());
        FileUtils.deleteFile(upgrade);
    }

    public static String getLogDir() {
        return getBaseDir() + "Log/";
    }

    public static String getTempDir() {
        return getUserDir() + "Temp/";
    }

    public static String getUpgradeDir() {
        return getBaseDir() + "Upgrade/";
    }

    /**
     * The folder depends on the login id at call time, so per-user paths change after login or
     * logout. Users without a loginid share Vistor.
     */
    public static String getUserDir() {
        String loginId = AppSession.getInstance().getUserInfo().optString("loginid");
        if (TextUtils.isEmpty(loginId)) {
            loginId = "Vistor";
        } else {
            loginId = UserIdEncoder.encode(loginId);
        }

        return getBaseDir() + loginId + "/";
    }

    public static String getCacheDir2() {
        return AppContext.getInstance().getCacheDir().getAbsolutePath();
    }
}
