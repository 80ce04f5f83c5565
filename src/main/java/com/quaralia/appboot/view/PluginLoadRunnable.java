/*
 * Runs on the UI thread, posted by PluginDownloadTask, and loads the downloaded plugin APK,
 * reporting back through PluginLoadCallback.
 */
package com.quaralia.appboot.view;

import com.dyw.plugin_core.PluginManager;
import com.quaralia.appboot.utils.CommonUtil;

import java.io.File;

public class PluginLoadRunnable implements Runnable {
    public final PluginDownloadTask downloadTask;

    public PluginLoadRunnable(PluginDownloadTask task) {
        downloadTask = task;
    }

    @Override
    public void run() {
        // The path repeats how downPluginApk names the file: plugin folder, separator, version,
        // '.apk'.
        PluginManager.getInstance().loadPluginApk(CommonUtil.getInstance().getPluginApkPath() + File.separator + downloadTask.bean.getPluginApkVersion() + ".apk", new PluginLoadCallback(this));
    }
}
