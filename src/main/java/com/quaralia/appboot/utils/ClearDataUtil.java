package com.quaralia.appboot.utils;

import android.content.Context;

import com.quaralia.core.application.FrmApplication;

import java.io.File;

/**
 * Wipes the app's data. Public files are the app's folders on external storage; private files are
 * everything in the app's internal data folder (files, cache, databases, preferences, web data).
 */
public class ClearDataUtil {
    public static volatile ClearDataUtil instance;
    public Context mContext;

    public static ClearDataUtil getInstance() {
        if (instance == null) {
            synchronized (ClearDataUtil.class) {
                if (instance == null) {
                    ClearDataUtil util = new ClearDataUtil();
                    util.init(FrmApplication.getInstance());
                    instance = util;
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Deletes the contents of the app's external files and cache folders.
     */
    public void clearPublicFile() {
        File[] filesDirs = mContext.getExternalFilesDirs(null);
        if (filesDirs != null) {
            for (File dir : filesDirs) {
                deleteChildren(dir);
            }
        }
        File[] cacheDirs = mContext.getExternalCacheDirs();
        if (cacheDirs != null) {
            for (File dir : cacheDirs) {
                deleteChildren(dir);
            }
        }
    }

    /**
     * Deletes the contents of the app's internal data folder, except the native library link.
     */
    public void clearPrivateFile() {
        File dataDir = mContext.getFilesDir().getParentFile();
        if (dataDir == null) {
            return;
        }
        File[] children = dataDir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!"lib".equals(child.getName())) {
                deleteFile(child);
            }
        }
    }

    private static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            deleteChildren(file);
        }
        file.delete();
    }
}
