package com.quaralia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.quaralia.app.crash.CrashActivity;
import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.crash.CrashCatch;
import com.quaralia.crash.ExceptionHandler;
import com.quaralia.crash.utils.TriggerUtil;
import com.quaralia.plugin.application.PluginApplication;

import app.cert.jsbridge.OkHttpClientFactory;
import app.jsbridge.JsBridgeModule;
import app.lock.AppLockManager;
import app.peripheral.PeripheralManager;

import java.util.List;

import net.jalvovia.HttpClientConfig;

/**
 * The manifest application. In the main process it installs the crash guard, sets up the image
 * loader, creates the plugins named in the plugin_provider array and registers the app-wide
 * network and peripheral receivers; on each return to the foreground it applies the app lock.
 */
public class AppApplication extends PluginApplication {

    /**
     * This application, set at the start of onCreate.
     */
    public static AppApplication instance2;

    @Override
    public void onCreate() {
        super.onCreate();
        instance2 = this;
        // Helper processes (push services) get none of the app's start-up work.
        if (!isMainProcess()) {
            return;
        }
        initCrashCatch();
        initImageLoader();
        initPlugins();
        // This build's clients send the third-party token to the BYT region's own host.
        HttpClientConfig.setClientBuilderFactory(new OkHttpClientFactory());
        // The card module joins the JS bridge modules the ejs plugin registered.
        JsBridgeModule.register();
        registerReceivers();
    }

    /**
     * Each crash is shown on CrashActivity with its stack trace and then counted by TriggerUtil,
     * which opens the boot-repair screen once too many crashes came close together.
     */
    public void initCrashCatch() {
        CrashCatch crashCatch = CrashCatch.getInstance();
        crashCatch.init(this);
        crashCatch.setExceptionHandler(this, new ExceptionHandler() {
            @Override
            public void uncaughtExceptionHappened(Thread thread, Throwable throwable) {
                onCrash(throwable);
            }

            @Override
            public void enterSafeMode() {
            }

            @Override
            public void bandageExceptionHappened(Throwable throwable) {
                onCrash(throwable);
            }

            @Override
            public void mayBeBlackScreen(Throwable throwable) {
                // The failed frame leaves the top page unable to draw, so it is closed; the crash
                // itself is reported by the callback that follows.
                Activity activity = getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Runs inside CrashCatch's recovery loop, so nothing may escape from here.
     */
    public void onCrash(Throwable throwable) {
        try {
            Intent intent = new Intent(this, CrashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_errors", Log.getStackTraceString(throwable));
            startActivity(intent);
            TriggerUtil.getInstance().capture();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Network changes are logged through the dailyrecords plugin; peripheral broadcasts go to
     * PeripheralManager for the whole life of the process.
     */
    public void registerReceivers() {
        registerReceiver(new NetWorkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (!PeripheralBroadcastReceiver.listeners.contains(PeripheralManager.instance)) {
            PeripheralBroadcastReceiver.listeners.add(PeripheralManager.instance);
        }
        PeripheralBroadcastReceiver.register(this);
    }

    /**
     * On a return from the background (not a cold start, which goes through the start-up screen),
     * the lock is armed if the app stayed away too long and then shown over the current page.
     */
    @Override
    public void onForegroundChanged(Activity currentActivity, boolean coldStart) {
        super.onForegroundChanged(currentActivity, coldStart);
        if (coldStart || currentActivity == null) {
            return;
        }
        AppLockManager.getInstance().markLockIfTimeout();
        AppLockManager.getInstance().checkLockOnActivity(currentActivity);
    }

    /**
     * Finishes every tracked activity above the bottom one (the home page), which stays.
     */
    public void finishOtherActivities() {
        List<Activity> activities = getActivityStack();
        for (int i = activities.size() - 1; i > 0; i--) {
            Activity activity = activities.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
