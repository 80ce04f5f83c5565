package midevik.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import app.core.context.AppContext;

import java.util.Map;

/**
 * Per-applet persistent store, one file per appid and build (debug builds apart): the values the
 * applet saves (storage.setItem), the platform-private params of its detail, the last server
 * detail and whether it is parked in the floating bubble. Every accessor spelling opens the same
 * store.
 */
public class AppletDataCache {
    public static final String VALUE_PREFIX = "value_";
    public static final String PARAM_PREFIX = "param_";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_FLOAT = "float";

    public final String appid;
    public final boolean debug;
    public final SharedPreferences preferences;

    public AppletDataCache(String appid, boolean debug) {
        this.appid = appid == null ? "" : appid;
        this.debug = debug;
        String name = "midevik_" + this.appid + (debug ? ".debug" : "");
        preferences = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static AppletDataCache getInstance(String appid, boolean debug) {
        return new AppletDataCache(appid, debug);
    }

    public static AppletDataCache forApp(String appid, boolean debug) {
        return getInstance(appid, debug);
    }

    public static AppletDataCache getCache(String appid, boolean debug) {
        return getInstance(appid, debug);
    }

    public static AppletDataCache getResource(String appid, boolean debug) {
        return getInstance(appid, debug);
    }

    /**
     * Keeps the detail in the store of its own appid.
     */
    public static void saveDetail(IEpth5DetailBean detail, boolean debug) {
        if (detail == null || TextUtils.isEmpty(detail.getAppid())) {
            return;
        }
        getInstance(detail.getAppid(), debug).putDetail(detail);
    }

    public void putDetail(IEpth5DetailBean detail) {
        preferences.edit().putString(KEY_DETAIL, new Gson().toJson(detail)).apply();
    }

    /**
     * The detail last saved, or null.
     */
    public IEpth5DetailBean getDetail() {
        String json = preferences.getString(KEY_DETAIL, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Epth5DetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A value the applet saved, or "" when there is none.
     */
    public String getValue(String key) {
        return preferences.getString(VALUE_PREFIX + key, "");
    }

    public String get(String key) {
        return getValue(key);
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(VALUE_PREFIX + key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(VALUE_PREFIX + key).apply();
    }

    /**
     * Drops every value the applet saved; params, detail and the float mark stay.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(VALUE_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * A platform-private param of the applet, or "" when there is none.
     */
    public String getPrivateValue(String key) {
        return preferences.getString(PARAM_PREFIX + key, "");
    }

    /**
     * Replaces the saved params by the given ones.
     */
    public void saveParams(Map<String, String> params) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(PARAM_PREFIX)) {
                editor.remove(key);
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                editor.putString(PARAM_PREFIX + entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }

    public void putParams(Map<String, String> params) {
        saveParams(params);
    }

    public boolean isFloatEnabled() {
        return preferences.getBoolean(KEY_FLOAT, false);
    }

    public void setFloatEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_FLOAT, enabled).apply();
    }

    public void setFloat(boolean enabled) {
        setFloatEnabled(enabled);
    }
}
