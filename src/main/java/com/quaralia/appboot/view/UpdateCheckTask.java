/*
 * First step of the update chain: fetches the update JSON in the background, then parses it on the
 * UI thread and starts PluginDownloadTask with the bean.
 */
package com.quaralia.appboot.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quaralia.appboot.bean.AppBootUpdateJsonBean;
import com.quaralia.appboot.utils.NetUtil;

public class UpdateCheckTask extends AsyncTask<String, Integer, String> {
    public final AppBootActivity activity;

    public UpdateCheckTask(AppBootActivity appBootActivity) {
        activity = appBootActivity;
    }

    @Override
    public String doInBackground(String... params) {
        return NetUtil.getInstance().getAppUpdateJson();
    }

    @Override
    public void onPostExecute(String result) {
        // A null or empty result, or text that won't parse such as '404' from a failed request,
        // ends the chain with a toast and a closed dialog.
        if (!TextUtils.isEmpty(result)) {
            //解析数据
            AppBootUpdateJsonBean bean = NetUtil.getInstance().parseUpdateJson(result);
            if (bean != null) {
                new PluginDownloadTask(this, bean).execute();
            } else {
                activity.toast();
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
            }
        } else {
            activity.toast();
            if (activity.dialog != null) {
                activity.dialog.dismiss();
            }
        }
    }


}
