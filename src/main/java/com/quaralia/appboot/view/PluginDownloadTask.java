/*
 * Second step of the update chain: downloads the plugin APK named by the bean's version off the UI
 * thread, then posts PluginLoadRunnable to the activity's UI thread to load it.
 */
package com.quaralia.appboot.view;

import android.os.AsyncTask;

import com.quaralia.appboot.bean.AppBootUpdateJsonBean;
import com.quaralia.appboot.utils.NetUtil;

public class PluginDownloadTask extends AsyncTask<Integer, Integer, Integer> {
    public final UpdateCheckTask updateTask;
    public final AppBootUpdateJsonBean bean;

    public PluginDownloadTask(UpdateCheckTask updateCheckTask, AppBootUpdateJsonBean updateJsonBean) {
        updateTask = updateCheckTask;
        bean = updateJsonBean;
    }

    @Override
    public Integer doInBackground(Integer... params) {
        //下载插件apk安装包
        int downLoadResult = NetUtil.getInstance().downPluginApk(bean.getPluginApkVersion(), bean.getPluginApkDownloadUrl());
        // Every other result (-1, 0 or an HTTP code) becomes 0, which makes onPostExecute toast
        // and close the dialog; on 1 the dialog stays open for PluginLoadCallback to close.
        if (downLoadResult == 1) {
            updateTask.activity.runOnUiThread(new PluginLoadRunnable(this));
            return 1;
        }
        return 0;
    }

    @Override
    public void onPostExecute(Integer result) {
        if (result == 0) {
            updateTask.activity.toast();
            if (updateTask.activity.dialog != null) {
                updateTask.activity.dialog.dismiss();
            }
        }
    }
}
