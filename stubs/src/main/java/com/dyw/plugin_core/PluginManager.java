package com.dyw.plugin_core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

/**
 * Stand-in for the plugin loader library (not served by the reachable registries). It reads the
 * plugin APK's package information, and starts a plugin activity by component name, which works
 * when the plugin package is installed; it does not host activities of an uninstalled APK.
 */
public class PluginManager {

    private static volatile PluginManager instance;

    private Context context;

    private PackageInfo packageInfo;

    public static PluginManager getInstance() {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the APK's package and activities; onFail when the file cannot be parsed or declares no
     * activity.
     */
    public void loadPluginApk(String apkPath, IPluginCallBack callBack) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info == null || info.activities == null || info.activities.length == 0) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        packageInfo = info;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * Starts the named activity of the loaded plugin, with params as string extras.
     */
    public void gotoActivity(Context from, String activityName, Map<String, String> params) {
        Intent intent = new Intent();
        intent.setClassName(packageInfo.packageName, activityName);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(from instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
