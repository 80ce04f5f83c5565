/*
 * Maps string paths to destinations and acts on them by route type. The constructor has each class
 * in ROOTS fill groupIndex with group name to group classes, then adds the ui activity group.
 * Route tables load lazily: findRoute removes a group's class list on first use and has each class
 * fill routes, so each group loads once. navigation looks up the route, copies its type and
 * destination into the postcard, then starts an activity, builds a fragment with the postcard's
 * extras, or invokes a func.
 */
package com.quaralia.pagerouter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.callback.NavigationCallback;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import app.core.context.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 页面路由
 * 分组表由固定的 root 列表填充；某个分组的路由表在第一次用到它时才载入。
 * 按路由类型启动 Activity、新建 Fragment 或调用 Func。
 */

public class PageRouter {

    /**
     * Assigned only by getsInstance, under the class lock.
     */
    private static PageRouter sInstance;

    // key是分组名称，value是还没有载入的group class列表
    private final Map<String, List<Class<? extends IRouteGroup>>> groupIndex = new HashMap<>();
    // key是原始的path，value是已载入分组的AbsMate
    private final Map<String, AbsMate> routes = new HashMap<>();

    // The committed route tables, loaded by name: there is no dex scan to find them.
    private static final String[] ROOTS = {
            "com.quaralia.pagerouter.routes.PageRouter_Root_shandong",
            "com.quaralia.pagerouter.funcs.PageRouter_Root_shandong",
            "app.route.ExtendRouteRoot"
    };

    @SuppressWarnings("unchecked")
    private PageRouter() {
        // A root that fails to load aborts construction, so getsInstance throws, sInstance stays
        // null and the next call tries again.
        for (String root : ROOTS) {
            try {
                ((IRouteRoot) classFor(root).newInstance()).loadInto(groupIndex);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("route table " + root, e);
            }
        }

        // ui组件的页面没有root登记，它们的path和group都属于activity分组
        List<Class<? extends IRouteGroup>> metas = groupIndex.get("activity");
        // Appended after any groups a root registered as activity, so all of them load together on
        // first use.
        if (null == metas) {
            metas = new ArrayList<>();
        }
        metas.add((Class<? extends IRouteGroup>) classFor("com.quaralia.pagerouter.routes.PageRouter_Group_ui_activity"));
        groupIndex.put("activity", metas);
    }

    /**
     * A missing class becomes IllegalStateException naming it, raised on the router's first use.
     */
    private static Class<?> classFor(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("route table " + className, e);
        }
    }

    public static synchronized PageRouter getsInstance() {
        if (sInstance == null) {
            sInstance = new PageRouter();
        }
        return sInstance;
    }

    /**
     * 根据path生成Postcard，group取path的第一段，如/activity/search的group为activity
     */
    public Postcard build(String path) {
        return new Postcard(path, groupOf(path));
    }

    /**
     * Examples: /activity/search gives activity, activity/search gives activity, /activity gives
     * activity since there is no second slash.
     */
    private static String groupOf(String path) {
        if (path == null) {
            return null;
        }
        int start = path.startsWith("/") ? 1 : 0;
        int end = path.indexOf('/', start);
        return end < 0 ? path.substring(start) : path.substring(start, end);
    }

    /**
     * 找到postcard对应的路由，分组第一次用到时载入该分组的全部group
     */
    private synchronized AbsMate findRoute(Postcard postcard) {
        // remove, not get: once a group's classes are loaded its entry is gone, and later lookups
        // go straight to routes.
        List<Class<? extends IRouteGroup>> groups = groupIndex.remove(postcard.getGroup());
        if (groups != null) {
            for (Class<? extends IRouteGroup> group : groups) {
                ((IRouteGroup) newInstance(group)).loadInto(routes);
            }
        }
        // The path is matched exactly as passed to build, so /a/b and a/b are different keys.
        return routes.get(postcard.getPath());
    }

    /**
     * Activity返回postcard，Fragment返回新建的实例，Func调用后返回postcard；找不到路由返回null。
     * context为空时用postcard的target发起跳转。
     */
    public Object navigation(Object context, Postcard postcard, int requestCode, NavigationCallback callback) {
        AbsMate meta = findRoute(postcard);
        // An unknown path calls onLost and returns null.
        if (meta == null) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        // Set before dispatch, so a func and the caller can read type and destination from the
        // postcard.
        postcard.setType(meta.getType());
        postcard.setDestination(meta.getDestination());

        // An explicit context wins over the postcard's target; both may be null.
        Object from = context != null ? context : postcard.getTarget();
        switch (meta.getType()) {
            case ACTIVITY:
            case EXTEND_ACTIVITY:
                startActivity(from, postcard, requestCode);
                return postcard;
            case FRAGMENT:
            case EXTEND_FRAGMENT:
                // A new instance on each call; an object of neither fragment class is returned
                // without arguments.
                Object fragment = newInstance(postcard.getDestination());
                if (fragment instanceof Fragment) {
                    ((Fragment) fragment).setArguments(postcard.getExtras());
                } else if (fragment instanceof android.app.Fragment) {
                    ((android.app.Fragment) fragment).setArguments(postcard.getExtras());
                }
                return fragment;
            // The postcard itself is passed as the func's AbsMate.
            case FUNC:
                // As for activities, no context means the application's.
                ((IFunc) newInstance(postcard.getDestination())).invoke(from != null ? from : AppContext.get(), postcard, postcard.getExtras());
                return postcard;
            default:
                return null;
        }
    }

    private void startActivity(Object from, Postcard postcard, int requestCode) {
        // A Context is used as is, a fragment gives its activity; a detached fragment or anything
        // else falls back to the application context.
        Context context = null;
        if (from instanceof Context) {
            context = (Context) from;
        } else if (from instanceof Fragment) {
            context = ((Fragment) from).getActivity();
        } else if (from instanceof android.app.Fragment) {
            context = ((android.app.Fragment) from).getActivity();
        }
        if (context == null) {
            context = AppContext.get();
        }

        Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        // A value of -1 leaves the intent's flags untouched; any other value replaces them before
        // NEW_TASK may be added.
        if (postcard.getFlags() != -1) {
            intent.setFlags(postcard.getFlags());
        }
        // 不是从Activity启动时需要新的任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle options = postcard.getOptionsBundle();
        // Only a non-negative requestCode with an Activity or fragment source asks for a result;
        // requestCode -1 or a plain Context makes a normal start.
        if (requestCode >= 0 && from instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) from, intent, requestCode, options);
        } else if (requestCode >= 0 && from instanceof Fragment) {
            ((Fragment) from).startActivityForResult(intent, requestCode, options);
        } else if (requestCode >= 0 && from instanceof android.app.Fragment) {
            ((android.app.Fragment) from).startActivityForResult(intent, requestCode, options);
        } else {
            ContextCompat.startActivity(context, intent, options);
        }

        // The transition applies only when the resolved context is an Activity, including a
        // fragment's activity.
        if ((postcard.getEnterAnim() != 0 || postcard.getExitAnim() != 0) && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
    }

    /**
     * Needs a public no-argument constructor; any reflective failure becomes
     * IllegalStateException.
     */
    private static Object newInstance(Class<?> clazz) {
        try {
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz, e);
        }
    }
}
