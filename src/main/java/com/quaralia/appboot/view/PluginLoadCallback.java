/*
 * Last step of the update chain: reports the plugin load result, reaching the activity through the
 * runnable, its download task and the update task.
 */
package com.quaralia.appboot.view;

import com.dyw.plugin_core.IPluginCallBack;

public class PluginLoadCallback implements IPluginCallBack {
    public final PluginLoadRunnable loadRunnable;

    public PluginLoadCallback(PluginLoadRunnable runnable) {
        loadRunnable = runnable;
    }


    /**
     * Both outcomes dismiss the loading dialog; only success opens the plugin's activity with the
     * bean from the update JSON.
     */
    @Override
    public void onFail() {
        loadRunnable.downloadTask.updateTask.activity.toast();
        if (loadRunnable.downloadTask.updateTask.activity.dialog != null) {
            loadRunnable.downloadTask.updateTask.activity.dialog.dismiss();
        }
    }

    @Override
    public void onSuccess() {
        //跳转插件中的activity
        if (loadRunnable.downloadTask.updateTask.activity.dialog != null) {
            loadRunnable.downloadTask.updateTask.activity.dialog.dismiss();
        }
        loadRunnable.downloadTask.updateTask.activity.openPluginActivity(loadRunnable.downloadTask.bean);
    }
}
