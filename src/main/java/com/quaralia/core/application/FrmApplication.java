/*
 * Base application that tracks the app's activities and whether the process is in the foreground,
 * and exposes this through a process-wide singleton. onCreate resolves the launcher activity name,
 * stores the instance, adds a ProcessLifecycleOwner observer and registers itself for activity
 * lifecycle callbacks. Created activities are appended to activityStack and removed when
 * destroyed, and the last resumed one becomes currentActivity. Process stop records lastPauseTime
 * and calls onEnterBackground, while process start calls onForegroundChanged; both hooks are empty
 * here, so subclasses override them. getResources also forces a font scale of 1 whatever the
 * system setting is.
 */
package com.quaralia.core.application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import app.core.util.AppSession;
import app.core.util.AppUtils;

import app.frame.core.net.ImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的Application代理类
 */
public class FrmApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Stays null until onCreate calls setInstance, and getInstance throws while it is null.
     */
    public static FrmApplication instance;

    /**
     * Set on every resume and not cleared anywhere in this class, so between activities it holds
     * the last resumed one.
     */
    public Activity currentActivity;

    /** 程序是否在前台 */
    public boolean isAppForeground = false;

    /**
     * Starts true and is set to false when an activity whose class name equals
     * launcherActivityName is created.
     */
    public boolean isFirstLaunch = true;
    /**
     * Wall-clock milliseconds of the last process ON_STOP. It stays 0 until the app first goes to
     * the background, which is how onAppForeground detects a cold start.
     */
    public long lastPauseTime;

    /** 主Activity */
    public String launcherActivityName;

    /**
     * Kept in creation order, so the last element is the most recently created activity, not
     * necessarily the visible one.
     */
    public List<Activity> activityStack = new ArrayList<>();

    /**
     * Synchronized with setInstance, so a caller never sees a half-published value.
     */
    public static synchronized FrmApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Application未初始化");
        }
        return instance;
    }

    /**
     * Only the first call takes effect; later calls with another instance are ignored.
     */
    public static synchronized void setInstance(FrmApplication instance) {
        if (FrmApplication.instance == null) {
            FrmApplication.instance = instance;
        }
    }

    /**
     * Delegates to the session logout. exitApp calls it before finishing activities.
     */
    public void clearCache() {
        AppSession.getInstance().logout();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // 让应用默认字体不跟随系统字体大小设置变化
        if (resources.getConfiguration().fontScale != 1) {
            android.content.res.Configuration configuration = new android.content.res.Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public List<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 获取栈顶的Activity
     */
    @Deprecated
    public Activity getTopActivity() {
        Activity topActivity = null;

        // An empty stack gives null, so callers must handle a null result.
        if (!(activityStack == null || activityStack.isEmpty())) {
            topActivity = activityStack.get(activityStack.size() - 1);
        }
        return topActivity;
    }

    /**
     * imageLoader初始化
     */
    public void initImageLoader() {
        // Installs an ImageDownloader built with this application into the global ImageLoader.
        // This must run before ImageLoader loads any image.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        builder.imageDownloader(new ImageDownloader(this));
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 是否是首次启动
     *
     * @return 启动页Activity创建前为true，否则为false
     */
    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    /**
     * Returns true when ActivityManager or its process list is unavailable, or the current pid is
     * not listed. It returns false only when this pid's process name differs from the package name.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        if (am != null) {
            runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return true;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                // 当前进程名与包名不同，说明不是主进程
                if (appProcess.pid == android.os.Process.myPid()) {
                    if (!TextUtils.equals(appProcess.processName, getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
        // Matches on the fully qualified class name against the value resolved in onCreate.
        if (TextUtils.equals(activity.getClass().getName(), launcherActivityName)) {
            setFirstLaunch(false);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-runs the font-scale reset in getResources before the new configuration is passed on
        // to super.
        if (newConfig.fontScale != 1) {// 非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // launcherActivityName must be resolved before any activity is created, because
        // onActivityCreated compares against it.
        super.onCreate();
        //初始化launcherActivityName
        initLauncherActivityName();
        setInstance(this);
        // 是否在前台
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            /**
             * app从前台进入到后台
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onAppBackground() {
                isAppForeground = false;
                lastPauseTime = System.currentTimeMillis();
                onEnterBackground();
            }

            /**
             * app从后台进入到前台
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onAppForeground() {
                // Skips a start while already marked foreground, so onForegroundChanged fires once
                // per background-to-foreground transition. coldStart is true only if no ON_STOP
                // has happened yet.
                if (!isAppForeground) {
                    isAppForeground = true;
                    onForegroundChanged(currentActivity, lastPauseTime <= 0);
                }
            }
        });
        // Activity callbacks are registered only after the singleton and observer are set up.
        registerActivityLifecycleCallbacks(this);
    }

    public void exitApp(Context context) {
        // A null context returns without doing anything; otherwise the context itself is not used.
        if (context == null) {
            return;
        }
        clearCache();
        // Activities already finishing are skipped. The list is then cleared at once, because
        // finish() is asynchronous and onActivityDestroyed only removes entries later.
        for (Activity activity : activityStack) {
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Empty hook called from the process observer on each move to the foreground; currentActivity
     * may still be the activity resumed before the app went to the background.
     */
    public void onForegroundChanged(Activity currentActivity, boolean coldStart) {
    }

    public void onEnterBackground() {
    }

    /**
     * Called from onActivityCreated with false once the launcher activity is created.
     */
    public void setFirstLaunch(boolean firstLaunch) {
        isFirstLaunch = firstLaunch;
    }

    public void initLauncherActivityName() {
        launcherActivityName = AppUtils.getLauncherActivityName(this);
    }
}
