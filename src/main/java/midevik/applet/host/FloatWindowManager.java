/*
 * Keeps the list of applets pinned to a floating window, persists it per login, and drives the
 * window. activeBeans is the persisted list, and addFloat lets at most five entries into it;
 * floatBeans is the list handed to FloatWindow. loadFloats restores activeBeans from config and
 * merges it into floatBeans, while saveFloats writes back only activeBeans. showFloatWindow builds
 * a window whose callbacks open applets, bring the host task forward or remove closed entries.
 */
package midevik.applet.host;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.zenrafen.bean.FloatBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import app.core.context.AppContext;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.platform.ejs.applets.view.floating.FloatWindow;
import midevik.cache.AppletDataCache;

import kotlin.collections.CollectionsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 对pth5悬浮窗口进行管理
 */
public class FloatWindowManager {
    public static List<FloatBean> activeBeans = new ArrayList<>();// 被激活的悬浮窗
    /**
     * This list is final and is changed in place (loadFloats clears and refills it), whereas
     * loadFloats replaces activeBeans outright.
     */
    public static final List<FloatBean> floatBeans = new ArrayList<>();// 包括未激活的悬浮窗
    public static FloatWindow floatWindow;

    /**
     * Gson cannot construct the interface, so the deserializer always reads it as Epth5DetailBean.
     * The serializer writes Epth5DetailBean instances with that class's fields and leaves other
     * implementations to the context.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(IEpth5DetailBean.class, new JsonDeserializer<IEpth5DetailBean>() {
                @Override
                public IEpth5DetailBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
                    return context.deserialize(json, Epth5DetailBean.class);
                }
            })
            .registerTypeAdapter(IEpth5DetailBean.class, new JsonSerializer<IEpth5DetailBean>() {
                @Override
                public JsonElement serialize(IEpth5DetailBean src, Type typeOfSrc, JsonSerializationContext context) {
                    if (src instanceof Epth5DetailBean) {
                        return context.serialize(src, Epth5DetailBean.class);
                    } else {
                        return context.serialize(src);
                    }
                }
            })
            .create();

    /**
     * A bean that is already active skips the cap. A new bean is refused once five are active:
     * with five active, adding a sixth returns false and nothing changes or is saved, while
     * re-adding one of the five returns true and saves.
     */
    public static boolean addFloat(FloatBean bean) {
        if (!activeBeans.contains(bean)) {
            if (activeBeans.size() >= 5) {
                return false;
            } else {
                activeBeans.add(bean);
            }
        }
        if (!floatBeans.contains(bean)) {
            floatBeans.add(bean);
        }
        saveFloats();
        return true;
    }

    public static void removeFloat(FloatBean bean) {
        floatBeans.remove(bean);
        activeBeans.remove(bean);
        saveFloats();
    }

    public static void showFloatWindow() {
        Application application = AppContext.getApplication();

        // Below API 23 no overlay permission is needed. From API 23 on, without the permission
        // nothing is shown and floatWindow keeps its previous value.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(application)) {
            floatWindow = new FloatWindow(application, floatBeans, new FloatWindow.FloatListener() {
                @Override
                public void onFloatShow() {
                }

                @Override
                public void onFloatDismiss() {

                }

                @Override
                public void onItemClick(FloatBean bean) {
                    if (FloatBean.APP_BASE_BEAN.equals(bean)) {
                        AppletActivityManager.bringCurrentTaskToFront();
                    } else {
                        Epth5Bean epth5Bean = bean.getEpth5Bean();
                        if (epth5Bean != null) {
                            String appid = epth5Bean.getAppid();
                            AppletLauncher.openUrl(application, appid);
                        } else {
                            // An entry without an applet cannot be opened, so it is dropped from
                            // floatBeans only, and activeBeans and the saved config keep it.
                            floatBeans.remove(bean);
                            FloatWindowManager.refreshFloatWindow();
                        }

                    }
                    if (floatWindow != null) {
                        floatWindow.collapse();
                    }

                }

                @Override
                public void onItemClose(FloatBean bean) {
                    activeBeans.remove(bean);
                    floatBeans.remove(bean);
                    saveFloats();
                    Epth5Bean closedEpth5Bean = bean.getEpth5Bean();
                    if (closedEpth5Bean != null) {
                        AppletDataCache.getInstance(bean.getId(), closedEpth5Bean.isDebug()).setFloat(false);
                    }
                    if (floatBeans.isEmpty()) {
                        dismissFloatWindow();
                    }
                }
            });
            floatWindow.show();
        }
    }

    public static void dismissFloatWindow() {
        if (isFloatWindowShowing()) {
            floatWindow.dismiss();
        }
    }

    public static boolean isFloatWindowShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }

    public static void addFloatById(String appid) {
        // Only beans already in activeBeans can match, so an unknown appid does nothing. A match
        // is put back into floatBeans if it is missing, and then saved.
        for (FloatBean bean : activeBeans) {
            if (TextUtils.equals(appid, bean.getId())) {
                addFloat(bean);
                refreshFloatWindow();
                break;
            }
        }
    }

    public static void removeFloatById(String appid) {
        for (FloatBean bean : floatBeans) {
            if (TextUtils.equals(appid, bean.getId())) {
                // Breaking right after the remove ends the loop before the iterator touches the
                // changed list. Only floatBeans changes, so the saved list still holds the entry.
                floatBeans.remove(bean);
                break;
            }
        }
        refreshFloatWindow();
    }

    public static void loadFloats() {
        // The key is float_applets-<loginid>, for example float_applets-u1, and the login id is
        // empty when none is set.
        String loginid = AppSession.getInstance().getUserInfo().optString("loginid", "");
        String json = ConfigManager.getConfigValue("float_applets-" + loginid);
        try {
            // A parse failure is only logged and keeps the previous activeBeans. A missing value
            // makes Gson return null, which is replaced below by an empty list.
            activeBeans = gson.fromJson(json, new TypeToken<List<FloatBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activeBeans == null) {
            activeBeans = new ArrayList<>();
        }
        // floatBeans is not cleared first, so entries already there keep their place; distinct
        // then drops duplicates by equals and keeps the first occurrence of each.
        floatBeans.addAll(activeBeans);
        List<FloatBean> distinctBeans = CollectionsKt.distinct(floatBeans);
        floatBeans.clear();
        floatBeans.addAll(distinctBeans);
    }

    public static void saveFloats() {
        String floatJson = gson.toJson(activeBeans);
        String loginid = AppSession.getInstance().getUserInfo().optString("loginid", "");
        ConfigManager.setConfigValue("float_applets-" + loginid, floatJson);
    }

    public static void showFloatWindowIfNeeded() {
        if (!isFloatWindowShowing() && floatBeans.size() > 0) {
            FloatWindowManager.showFloatWindow();
        }
    }

    public static void onActivityResumed(Activity activity) {
        // The base entry is removed only when the resumed activity's task id equals
        // getTokenTime(). The show check below runs either way.
        if (activity.getTaskId() == AppSession.getInstance().getTokenTime()) {
            floatBeans.remove(FloatBean.APP_BASE_BEAN);
            refreshFloatWindow();
        }
        showFloatWindowIfNeeded();
    }

    public static void refreshFloatWindow() {
        if (isFloatWindowShowing()) {
            floatWindow.refresh();
        }
    }
}
