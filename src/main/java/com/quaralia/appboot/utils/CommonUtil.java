package com.quaralia.appboot.utils;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context for the boot-repair tools and names the folder where the repair
 * plugin APKs are kept.
 */
public class CommonUtil {
    public static volatile CommonUtil instance;
    public Context mContext;

    public static CommonUtil getInstance() {
        if (instance == null) {
            synchronized (CommonUtil.class) {
                if (instance == null) {
                    instance = new CommonUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The plugin APK folder in the app's private files, created if it does not exist yet.
     */
    public String getPluginApkPath() {
        File dir = new File(mContext.getFilesDir(), "appboot_plugin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
