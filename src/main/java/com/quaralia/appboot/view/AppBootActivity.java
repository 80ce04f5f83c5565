/*
 * Boot screen with up to three actions, each enabled by a string resource equal to '1'. Initialize
 * clears public files and clear all also clears private files; both then end the process. Update
 * shows a loading dialog and starts a chain: UpdateCheckTask fetches and parses the update JSON,
 * PluginDownloadTask saves the plugin APK, PluginLoadRunnable loads it, and PluginLoadCallback
 * closes the dialog and opens the plugin's first activity.
 */
package com.quaralia.appboot.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dyw.plugin_core.PluginManager;
import com.quaralia.appboot.R;
import com.quaralia.appboot.bean.AppBootUpdateJsonBean;
import com.quaralia.appboot.utils.ClearDataUtil;
import com.quaralia.appboot.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class AppBootActivity extends AppCompatActivity implements View.OnClickListener {
    public Button initializeBtn;
    public Button clearAllBtn;
    public Button updateBtn;
    /**
     * Defaults only; initData replaces all three from string resources before initView reads them.
     */
    public String appbootInitialize = "1";
    public String appbootClearAll = "1";
    public String appbootUpdate = "1";
    public LoadingDialog dialog;

    /**
     * The launch target can be swapped by naming a class in a string resource; an empty name or
     * any lookup error leaves AppBootActivity.
     */
    public static Class<?> getAppBootActivityClass(Context context) {
        Class targetClass = AppBootActivity.class;
        String proxyStr;
        try {
            proxyStr = context.getString(R.string.proxy_appboot_activity);
            if (TextUtils.isEmpty(proxyStr)) {
                return AppBootActivity.class;
            }
            targetClass = Class.forName(proxyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetClass;
    }

    public static void go(Context context, Class intentClass) {
        Intent intent = new Intent(context, getAppBootActivityClass(context));
        // TriggerUtil starts this screen from the application context, which needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void go(Context context) {
        go(context, null);
    }

    /**
     * Runs right after files are cleared, so the app's next start begins without the removed data.
     */
    private void killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * PluginLoadCallback.onSuccess calls this once the plugin is loaded, since it reads the loaded
     * package's first activity; pluginName repeats the version + '.apk' file name that
     * downPluginApk saved.
     */
    final void openPluginActivity(AppBootUpdateJsonBean result) {
        //跳转插件中的第一个activity
        Map<String, String> map = new HashMap<>(4);
        map.put("mainApkDownloadUrl", result.getMainApkDownloadUrl());
        map.put("isAutoUpdate", result.getIsAutoUpdate());
        map.put("packageName", getPackageName());
        map.put("pluginName", result.getPluginApkVersion() + ".apk");
        PluginManager.getInstance().gotoActivity(this, PluginManager.getInstance().getPackageInfo().activities[0].name, map);

    }

    final void toast() {
        Toast.makeText(this, R.string.appboot_load_fail, Toast.LENGTH_SHORT).show();
    }

    public void initData() {
        appbootInitialize = getString(R.string.appboot_initialize);
        appbootClearAll = getString(R.string.appboot_clear_all);
        appbootUpdate = getString(R.string.appboot_update);
    }

    /**
     * 获取控件
     */
    public void initView() {
        // A button whose flag is not exactly '1' keeps the layout's visibility and gets no click
        // listener, so onClick never receives it.
        initializeBtn = findViewById(R.id.initialize_btn);
        clearAllBtn = findViewById(R.id.clear_all_btn);
        updateBtn = findViewById(R.id.update_btn);
        //初始化
        if ("1".equals(appbootInitialize)) {
            initializeBtn.setVisibility(View.VISIBLE);
            initializeBtn.setOnClickListener(this);
        }
        //清除
        if ("1".equals(appbootClearAll)) {
            clearAllBtn.setVisibility(View.VISIBLE);
            clearAllBtn.setOnClickListener(this);
        }
        //更新
        if ("1".equals(appbootUpdate)) {
            updateBtn.setVisibility(View.VISIBLE);
            updateBtn.setOnClickListener(this);
        }
        // Back and outside touches can't close it, so the update chain must dismiss it on every
        // ending.
        dialog = new LoadingDialog.Builder(this)
                .setMessage(getString(R.string.appboot_loading))
                .setCancelable(false)
                .setCancelOutside(false).create();

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.initialize_btn) {   //初始化
            //清除公共文件
            ClearDataUtil.getInstance().clearPublicFile();
            killCurrentProcess();
        } else if (vId == R.id.clear_all_btn) { //清除所有
            //清除公共文件
            ClearDataUtil.getInstance().clearPublicFile();
            //清除私有文件
            ClearDataUtil.getInstance().clearPrivateFile();
            killCurrentProcess();
        } else if (vId == R.id.update_btn) {   //更新
            // The dialog stays up through the whole chain; UpdateCheckTask, PluginDownloadTask or
            // PluginLoadCallback dismisses it.
            if (dialog != null) {
                dialog.show();
            }
            new UpdateCheckTask(AppBootActivity.this).execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initView's findViewById calls, and initData must run before
        // initView so the flags are set.
        setContentView(R.layout.activity_app_boot);
        initData();
        initView();
    }
}
