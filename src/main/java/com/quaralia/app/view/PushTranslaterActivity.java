/*
 * Takes a push or deep-link intent, pulls out a page url, an entry value and a url type, and
 * routes to the target page. Values come from the intent extras when there are any, otherwise from
 * the data uri's query parameters. If the privacy terms are accepted, the target opens directly.
 * Otherwise the three values are stored in config and the app's launcher activity is started.
 * Either way the activity finishes at once.
 */
package com.quaralia.app.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.helper.AppConfig;
import app.helper.PushNavigator;
import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import app.core.util.LogUtils;
import app.core.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushTranslaterActivity extends FrmBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //去除注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the activity is already running and gets another intent.
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        LogUtils.debugMessage("" + getIntent().getStringExtra("url"));
        String pageUrl = null;
        String androidEnter = null;
        String urlType = null;
        // The data uri comes from getIntent(), the intent the activity was started with, while the
        // extras come from the intent passed in. With no uri, or a non-hierarchical one, all three
        // values stay null.
        Uri uri = getIntent().getData();
        if (uri != null && uri.isHierarchical()) {
            if (intent.getExtras() != null) {
                pageUrl = intent.getExtras().getString("url");
                androidEnter = intent.getExtras().getString("androidEnter");
                urlType = intent.getExtras().getString("urltype");
            } else {
                // Missing query parameters become empty strings rather than null.
                pageUrl = null != uri.getQueryParameter("url") ? uri.getQueryParameter("url") : "";
                androidEnter = null != uri.getQueryParameter("androidEnter") ? uri.getQueryParameter("androidEnter") : "";
                urlType = null != uri.getQueryParameter("urltype") ? uri.getQueryParameter("urltype") : "";
            }
        }
        routeToPage(pageUrl, androidEnter, urlType);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
    }

    public void routeToPage(String pageUrl, String androidEnter, String urlType) {
        if (AppSession.getInstance().isPrivacyAccepted()) {
            PushNavigator.openPushTarget(this, pageUrl, androidEnter, urlType);
        } else {
            // Stored under the AppConfig keys when privacy is not yet accepted, before the
            // launcher activity is started.
            ConfigManager.setConfigValue(AppConfig.pageUrlKey, pageUrl);
            ConfigManager.setConfigValue(AppConfig.androidEnterKey, androidEnter);
            ConfigManager.setConfigValue(AppConfig.urlTypeKey, urlType);

            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
                // Both names come from the manifest meta-data. If the bundle or either entry is
                // absent, or the start fails, the catch shows a toast and routing falls through to
                // finish.
                String appName = appInfo.metaData.get("launcer_act").toString();//default Launcher name
                String packName = appInfo.metaData.get("packName").toString();//default pack name

                ComponentName componentName = new ComponentName(packName, appName);
                launcherIntent.setComponent(componentName);
                startActivity(launcherIntent);
            } catch (Exception e) {
                ToastUtils.showShortToast("");
            }
        }
        // Runs on every path, so this activity never stays on the back stack.
        finish();
    }
}
