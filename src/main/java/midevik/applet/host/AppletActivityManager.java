/*
 * Tracks live activities in static registries that lifecycleCallbacks fills: a flat list in
 * creation order, per-task lists keyed by getTaskId() whose last entry is the task's top, and
 * per-appId lists of applet activities. An applet activity implements AppletHost or has an
 * Epth5Bean under "applets_env" in its intent. The callbacks must be registered on the Application
 * so that addActivity runs on creation and removeActivity on destruction. Resume and stop events
 * show or hide the FloatWindowManager float window. The other methods treat
 * AppSession.getTokenTime() as the current task id and a task id of -1 as no live task.
 */
package midevik.applet.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;

import app.core.context.AppContext;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import midevik.page.Epth5Source;
import ejs.midevik.page.Epth5PageView;
import app.ejs.fragment.EjsPageView;
import app.webclient.AppletDataStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 小程序页面管理器,控制多任务
 */
public class AppletActivityManager {
    /**
     * 恢复显示时不显示浮标的Activity类名
     */
    public static final List<String> excludedActivityNames = new ArrayList<>();
    /**
     * 所有保留的Activity
     */
    public static final List<Activity> activities = new ArrayList<>();
    /**
     * 任务栈列表,以任务id为key
     */
    public static final SparseArray<ArrayList<Activity>> taskStacks = new SparseArray<>(8);
    /**
     * 每个小程序加载的Activity，以AppId为key
     */
    public static final Map<String, List<Activity>> appletActivities = new HashMap<>();

    /**
     * 关闭除当前task外的其他task栈
     */
    public static void finishOtherTasks() {
        // Every tracked activity outside the current task has its whole task finished and removed.
        // The registries are not touched here; removeActivity prunes them when each activity's
        // onActivityDestroyed fires.
        for (int i = 0; i < taskStacks.size(); i++) {
            int item = taskStacks.keyAt(i);
            ArrayList<Activity> activities = taskStacks.get(item);
            if (activities != null) {
                for (Activity activity : activities) {
                    if (activity != null) {
                        int taskId = activity.getTaskId();
                        if (taskId != AppSession.getInstance().getTokenTime()) {
                            activity.finishAndRemoveTask();
                        }
                    }
                }
            }
        }
    }

    /**
     * The bean is stored under "applets_env", the key that isAppletActivity, getActivityEpth5Bean
     * and getAppIdFromActivity read back, so an activity started with this intent counts as an
     * applet activity. A null intent is ignored.
     */
    public static void putEnvIntoIntent(Intent intent, Epth5Bean epth5Bean) {
        if (intent != null) {
            intent.putExtra("applets_env", epth5Bean);
        }
    }

    /**
     * Bundle counterpart of putEnvIntoIntent, using the same "applets_env" key; a null bundle is
     * ignored.
     */
    public static void putEnvIntoBundle(Bundle bundle, Epth5Bean epth5Bean) {
        if (bundle != null) {
            bundle.putSerializable("applets_env", epth5Bean);
        }
    }

    /**
     * 从控制栈中移除某一个Activity
     */
    public static void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        int taskId = activity.getTaskId();
        // A task id of -1 gives no stack to look up, so every stack is searched. After an emptied
        // stack is removed, the index steps back because the following keys shift down by one.
        if (taskId == -1) {
            for (int i = 0; i < taskStacks.size(); i++) {
                int current = taskStacks.keyAt(i);
                ArrayList<Activity> activityArrayList = taskStacks.get(current);
                if (activityArrayList != null) {
                    activityArrayList.remove(activity);
                    if (activityArrayList.isEmpty()) {
                        taskStacks.remove(current);
                        i--;
                    }
                }
            }
        } else {
            ArrayList<Activity> activityArrayList = taskStacks.get(taskId);
            if (activityArrayList != null) {
                activityArrayList.remove(activity);
                if (activityArrayList.isEmpty()) {
                    // Empty stacks are dropped so that taskStacks.size() counts only tasks that
                    // still hold tracked activities, which trimTaskStacks relies on.
                    taskStacks.remove(taskId);
                }
            }
        }
        // Only applet activities are ever put into appletActivities, so other activities stop
        // here.
        if (! isAppletActivity(activity)) {
            return;
        }
        String appId = getAppIdFromActivity(activity);
        List<Activity> stack = appletActivities.get(appId);
        // A list under the activity's own appId is the usual case. An emptied list is removed so
        // that isAppletLoaderActive and isAppletTaskRunning see the applet as gone.
        if (stack != null) {
            stack.remove(activity);
            if (stack.isEmpty()) {
                appletActivities.remove(appId);
            }
        } else {
            // When no list exists under that appId, every list is scanned and the first one
            // holding the activity loses it. This happens, for example, when the activity was
            // registered through addAppletHost under another key, or getAppIdFromActivity returned
            // "". The iterator's remove drops an emptied list without a
            // ConcurrentModificationException.
            Iterator<String> iterator = appletActivities.keySet().iterator();
            while (iterator.hasNext()) {
                appId = iterator.next();
                stack = appletActivities.get(appId);
                if (stack.remove(activity)) {
                    if (stack.isEmpty()) {
                        iterator.remove();
                    }
                    return;
                }
            }
        }
    }

    /**
     * 加入Activity控制栈
     */
    public static void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Appended at the end, so getLastActivity returns the most recently created tracked
        // activity.
        activities.add(activity);
        int taskId = activity.getTaskId();
        // The first activity seen in a task gets a fresh list, which the put below stores.
        ArrayList<Activity> activityStack = taskStacks.get(taskId);
        if (activityStack == null) {
            activityStack = new ArrayList<>();
        }
        activityStack.add(activity);
        registerActivityByAppId(activity);
        // The put comes after the add so that a newly created list is stored. Trimming runs last
        // so the new task is counted.
        taskStacks.put(taskId, activityStack);
        trimTaskStacks();
    }

    /**
     * 添加恢复显示时不显示浮标的Activity
     */
    public static void excludeActivityClasses(Class<?>... activityClasses) {
        for (Class<?> activityClass : activityClasses) {
            excludedActivityNames.add(activityClass.getName());
        }
    }

    /**
     * 按Activity对应的AppId登记小程序Activity
     */
    public static void registerActivityByAppId(Activity activity) {
        Epth5Bean epth5Bean = getActivityEpth5Bean(activity);
        if (epth5Bean != null) {
            // Only beans with a non-empty appid are registered, and addAppletActivity still checks
            // isAppletActivity.
            String appId = epth5Bean.getAppid();
            if (!TextUtils.isEmpty(appId)) {
                addAppletActivity(appId, activity);
            }
        }
    }

    public static void addAppletActivity(String appId, Activity activity) {
        if (!isAppletActivity(activity)) {
            return;
        }
        List<Activity> stack = appletActivities.get(appId);
        if (stack == null) {
            stack = new ArrayList<>();
        }
        // Removing before adding keeps one entry per activity and moves a re-registered activity
        // to the end. Index 0 stays the earliest registered activity, which isAppletTaskRunning
        // and finishAppletTask use.
        stack.remove(activity);
        stack.add(activity);
        appletActivities.put(appId, stack);
    }

    public static void addAppletHost(final String appId, AppletHost appletHost) {
        // Hosts that are not activities are not tracked.
        if (appletHost instanceof Activity) {
            addAppletActivity(appId, (Activity) appletHost);
        }
    }

    /**
     * 小程序任务是否存活，存活时将其task切到前台
     */
    public static boolean isAppletTaskRunning(String appId) {
        List<Activity> stack = appletActivities.get(appId);
        if (stack != null && stack.size() > 0) {
            // The applet's first registered activity stands for its task; -1 means it no longer
            // has one.
            Activity activity = stack.get(0);
            int taskId = activity.getTaskId();
            if (taskId == - 1) {
                return false;
            }
            // A found task is also moved to the front, so this check switches to the applet as a
            // side effect.
            return bringTaskToFront(taskId);
        }
        return false;
    }

    public static boolean isAppletAlive(String appId) {
      // An applet counts as alive only if one of its loaders reports isActive and its task can be
      // brought to the front. prepareAppletIntent relies on that switch having happened when this
      // returns true.
      if (isAppletLoaderActive(appId)) {
          return isAppletTaskRunning(appId);
      }
     return false;
    }

    /**
     * 显示当前应用
     */
    public static void bringCurrentTaskToFront() {
        bringTaskToFront(AppSession.getInstance().getTokenTime());
    }

    /**
     * 显示某个Activity所在的task
     *
     * @return 找到该task并切到前台时返回true，否则返回false
     */
    public static boolean bringTaskToFront(int taskId) {
        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        // getAppTasks lists this app's tasks; below Lollipop the method returns false without
        // searching.
        if (activityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null && appTasks.size() > 0) {
                for (int i = 0; i < appTasks.size(); i++) {
                    ActivityManager.AppTask appTask = appTasks.get(i);
                    ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                    int id = info.id;
                    // The first task with a matching id is moved to the front and the search
                    // stops. No match, or an empty or null task list, gives false.
                    if (id == taskId) {
                        appTask.moveToFront();
                        return true;
                    }
                }
                // No task with this id was found.
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 超过最大可以容纳的Task数量时，关闭多余的非当前task
     */
    public static void trimTaskStacks() {
        int currentTaskCount = taskStacks.size();
        // Up to six tracked tasks are kept. Above that, the count minus six non-current tasks are
        // closed, so with eight tasks two are closed.
        if (currentTaskCount <= 6) {
            return;
        }
        int deleteCount = currentTaskCount - 5 - 1;
        for (int i = 0; i < currentTaskCount; i++) {
            if (deleteCount <= 0) {
                break;
            }
            // The current task is never chosen for closing.
            int currentTaskId = AppSession.getInstance().getTokenTime();
            if (currentTaskId == taskStacks.keyAt(i)) {
                continue;
            }
            ArrayList<Activity> activityArrayList = taskStacks.valueAt(i);
            if (activityArrayList != null) {
                // On Lollipop and later, finishAndRemoveTask on the task's oldest tracked activity
                // ends the whole task. Otherwise each activity is finished on its own, with
                // EJSWebLoader instances using their animated finish.
                if (! activityArrayList.isEmpty() && Build.VERSION.SDK_INT >= Build
                        .VERSION_CODES.LOLLIPOP) {
                    activityArrayList.get(0).finishAndRemoveTask();
                } else {
                    for (Activity activity : activityArrayList) {
                        if (activity instanceof EJSWebLoader) {
                            ((EJSWebLoader) activity).finishWithAnimation();
                        } else {
                            activity.finish();
                        }
                    }
                }
                // The entry is removed at once rather than waiting for the destroy callbacks.
                taskStacks.remove(taskStacks.keyAt(i));
                deleteCount--;
            }
        }
    }

    /**
     * 根据AppId销毁小程序Activity
     *
     * @param appId 小程序的appId
     * @return 关闭的个数
     */
    public static int finishAppletActivities(String appId) {
        List<Activity> currents = appletActivities.get(appId);
        int count = 0;
        if (currents != null && currents.size() > 0) {
            for (Activity activity : currents) {
                // Activities already finishing are neither closed nor counted, and hosts with
                // isKeepAlive set are skipped and not counted. Other hosts close themselves and
                // plain activities are finished. For example, three activities where one is kept
                // alive and one is already finishing give 1.
                if (! activity.isFinishing()) {
                    if (activity instanceof AppletHost) {
                        AppletHost appletHost = (AppletHost) activity;
                        if (appletHost.isKeepAlive()) {
                            continue;
                        }
                        appletHost.close();
                    } else {
                        activity.finish();
                    }
                    count++;
                }
            }
        }
        // The registry is not changed here; entries leave through removeActivity as each activity
        // is destroyed.
        return count;
    }

    /**
     * finish所有Activity
     */
    public static void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null && ! activity.isFinishing()) {
                if (activity instanceof EJSWebLoader) {
                    ((EJSWebLoader) activity).finishWithAnimation();
                } else {
                    activity.finish();
                }
            }
        }
        // The registries are cleared right away, so the destroy callbacks that follow find nothing
        // left to remove.
        activities.clear();
        taskStacks.clear();
        appletActivities.clear();
    }

    public static void resetAll() {
        // Float window state is cleared and the window is hidden before the activities are
        // finished.
        FloatWindowManager.floatBeans.clear();
        FloatWindowManager.activeBeans.clear();
        FloatWindowManager.dismissFloatWindow();
        finishAllActivities();
    }

    /**
     * 销毁一个task
     */
    public static void finishAppletTask(String appId) {
        List<Activity> currents = appletActivities.get(appId);
        // The mapping is dropped before the task ends. Below Lollipop nothing happens and the
        // mapping stays.
        if (currents != null && currents.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appletActivities.remove(appId);
            currents.get(0).finishAndRemoveTask();
        }
    }

    /**
     * 关闭小程序
     */
    public static void closeApplet(String appId) {
        // When a loader of the applet is active, its whole task is finished instead, and the data
        // store is not notified.
        if (isAppletLoaderActive(appId)) {
            finishAppletTask(appId);
            return;
        }
        // The data store is told of the close with the "loginid" from the current user info.
        AppletDataStore.getInstance()
                       .onAppletClosed(AppSession.getInstance().getUserInfo().optString("loginid"), appId);
        //关闭当前appId场景下所有的页面
        List<Activity> currents = appletActivities.get(appId);
        //先清空
        appletActivities.remove(appId);
        // Because the mapping is removed first, removeActivity later finds no list under this
        // appId and falls back to its full scan.
        if (currents != null && currents.size() > 0) {
            for (Activity activity : currents) {
                if (! activity.isFinishing()) {
                    if (activity instanceof AppletHost) {
                        ((AppletHost) activity).close();
                    } else {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 获取Activity对应的Epth5Bean
     */
    public static Epth5Bean getActivityEpth5Bean(Activity activity) {
        // An AppletHost supplies its own bean. Any other activity falls back to the intent extra,
        // and otherwise null is returned.
        if (activity instanceof AppletHost) {
            return ((AppletHost) activity).getEpth5Bean();
        }
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Serializable env = intent.getSerializableExtra("applets_env");
                if (env instanceof Epth5Bean) {
                    return (Epth5Bean) env;
                }
            }
        }
        return null;
    }

    /**
     * The Epth5Bean of the activity behind the context, or null.
     */
    public static Epth5Bean findEpth5Bean(Context context) {
        // Walks down the chain of base contexts until an Activity is found. A context that is not
        // a ContextWrapper, or a chain without an Activity, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return getActivityEpth5Bean((Activity) context);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 从Fragment中获取Epth5Bean
     */
    public static Epth5Bean getEpth5BeanFromFragment(EjsPageView fragment) {
        // A page view takes the bean from its presenter. A plain Fragment uses its host activity,
        // which is null while the fragment is detached and then gives null.
        if (fragment instanceof Epth5PageView) {
            Epth5Source presenter = ((Epth5PageView) fragment).getPresenter();
            if (presenter != null) {
                return presenter.getEpth5Bean();
            }
            return null;
        } else if (fragment instanceof Fragment) {
            return getActivityEpth5Bean(((Fragment) fragment).getActivity());
        }
        return null;
    }

    public static String getAppIdFromActivity(Activity activity) {
        if (activity instanceof AppletHost) {
            return ((AppletHost) activity).getAppId();
        }
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Serializable env = intent.getSerializableExtra("applets_env");
                if (env instanceof Epth5Bean) {
                    return ((Epth5Bean) env).getAppid();
                }
            }
        }
        // Non-applet and null activities give "", and removeActivity then looks up that empty key.
        return "";
    }

    public static String getAppIdFromFragment(EjsPageView fragment) {
        if (fragment instanceof Epth5PageView) {
            return ((Epth5PageView) fragment).getPresenter().getAppid();
        } else if (fragment instanceof Fragment) {
            return getAppIdFromActivity(((Fragment) fragment).getActivity());
        }
        return "";
    }

    /**
     * 获取当前task栈顶的Activity，没有时取最后加入的Activity
     */
    public static Activity getTopActivity() {
        // The current task's top activity is preferred, and the most recently created tracked
        // activity is the fallback.
        Activity activity = getTopActivityOfTask(AppSession.getInstance()
                                                  .getTokenTime());
        if (activity == null) {
            activity = getLastActivity();
        }
        return activity;
    }

    public static Activity getPreviousActivity(int taskId) {
        ArrayList<Activity> activityArrayList = taskStacks.get(taskId);
        // Needs at least two activities in the task and returns the one just below the top.
        if (activityArrayList != null && activityArrayList.size() > 1) {
            return activityArrayList.get(activityArrayList.size() - 2);
        }
        return null;
    }

    public static Activity getTopActivityOfTask(int taskId) {
        ArrayList<Activity> activityArrayList = taskStacks.get(taskId);
        if (activityArrayList != null) {
            if (activityArrayList.size() > 0) {
                return activityArrayList.get(activityArrayList.size() - 1);
            } else {
                // An empty list found here is removed from taskStacks and null is returned.
                taskStacks.remove(taskId);
            }
        }
        return null;
    }

    @Deprecated
    public static Activity getLastActivity() {
        // Returns null when no activity is held.
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * 判断当前的Activity是否为小程序的Activity
     */
    public static boolean isAppletActivity(Activity activity) {
        if (activity instanceof AppletHost) {
            return true;
        }
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Serializable env = intent.getSerializableExtra("applets_env");
                if (env instanceof Epth5Bean) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppletFragment(EjsPageView fragment) {
        if (fragment instanceof Epth5PageView) {
            return true;
        } else if (fragment instanceof Fragment) {
            return isAppletActivity(((Fragment) fragment).getActivity());
        }
        return false;
    }

    public static boolean isAppletLoaderActive(String appId) {
        List<Activity> currents = appletActivities.get(appId);
        if (currents != null && currents.size() > 0) {
            for (Activity activity : currents) {
                // The first activity without a task drops the whole appId entry and returns false,
                // even if a later activity is active. Otherwise the result is true as soon as a
                // loader reports isActive.
                if (activity.getTaskId() == - 1) {
                    appletActivities.remove(appId);
                    return false;
                }
                if (activity instanceof Epth5AppletsWebLoader && ((Epth5AppletsWebLoader) activity)
                        .isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activity生命周期回调
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application
            .ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            //将Activity添加控制栈中
            AppletActivityManager.addActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            //从Activity控制栈中移除
            try {
                // Errors while unregistering are printed so they do not escape the destroy
                // callback.
                AppletActivityManager.removeActivity(activity);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resumed activities of excluded classes hide the float window; any other activity is
            // handed to FloatWindowManager.
            if (excludedActivityNames.contains(activity.getClass()
                                                       .getName())) {
                FloatWindowManager.dismissFloatWindow();
            } else {
                FloatWindowManager.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            //App不处于前台，进入后台时移除浮标
            if (! AppUtils.isAppInForeground(activity)) {
                // preloadIfNeeded does nothing without a workflow id, and preloadDetail skips
                // while a previous request is still running.
                FloatWindowManager.dismissFloatWindow();
                //进入后台时预加载流程小程序详情
                WorkflowLauncher.preloadIfNeeded();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    };
}
