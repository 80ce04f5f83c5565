/*
 * Exposes key-value storage to web pages through the JS bridge under the name "storage". Each
 * public static method takes a page, web view, JSON params and a Callback, and reports through
 * applySuccess or applyFail. Most methods run their work in a Callable on an AsyncTaskRunner, and
 * a TaskCallback passes the Callable's result or exception message to the bridge callback. When
 * the page resolves to an Epth5Bean, data goes to an AppletDataCache chosen by appid and debug
 * flag. Otherwise getItem, setItem and removeItem use ConfigManager entries prefixed "ejs_".
 * Shared values go through ShareCache, and FUNS_MAP holds per-appid hooks that can rewrite private
 * parameters before they are returned.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.core.config.ConfigManager;
import app.core.executor.TaskCallback;
import app.core.util.AppSession;
import app.core.util.JsonUtils;
import app.task.AsyncTaskRunner;
import midevik.applet.host.AppletActivityManager;
import midevik.cache.AppletDataCache;
import platform.frame.ejs.data.cache.ShareCache;
import app.ejs.fragment.EjsPageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * @description 处理App数据在本地地存储相关功能：如设置、获取、删除值
 */
public class StorageApi implements IBridgeImpl {
    /**
     * 注册的类名
     */
    public static String RegisterName = "storage";
    /**
     * Static in-memory map filled by setLongCache; its entries last as long as the class stays
     * loaded and are not written to AppletDataCache, ConfigManager or ShareCache.
     */
    public static final Map<String, String> longCacheMap = new HashMap<>();

    /**
     * Holds at most one hook per appid, registered through registerEpth5PlatformParamTemplateFun
     * and consulted by getPlatformParam and getPlatformPrivateParam after they read a private
     * value.
     */
    public static final Map<String, Epth5PlatformParamTemplateFun> FUNS_MAP = new HashMap<>();

    public interface Epth5PlatformParamTemplateFun {
        /**
         * 获取平台私有参数时的回调，可在回调中修改取到的参数值
         *
         * @param originPriParamTemplate 原始的参数值
         * @return 修改后的参数值
         */
        String onGetEpth5PriParam(String originPriParamTemplate);
    }

    /**
     * 注册
     */
    public static void registerEpth5PlatformParamTemplateFun(String appid, Epth5PlatformParamTemplateFun fun) {
        // A later registration for the same appid replaces the earlier hook, because HashMap.put
        // overwrites the existing entry.
        FUNS_MAP.put(appid, fun);
    }

    /**
     * 清空当前小程序的本地存储数据
     */
    public static void clear(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {

        // The Callable's return value is ignored and success is reported without data; any
        // exception thrown inside the Callable arrives in onFailed, and its message is passed to
        // the page.
        TaskCallback taskCallback = new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();

        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                // A null bean means the page is not hosted as an applet, so clearing is refused by
                // throwing, which ends in applyFail with this message.
                Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(page);

                if (epth5Bean == null) {
                    throw new Exception("仅小程序环境可用");
                }

                String appid = epth5Bean.getAppid();
                // The cache is selected by appid and debug flag, so only the current applet's
                // store in its current mode is cleared; ShareCache values are left as they are.
                AppletDataCache appletDataCache = AppletDataCache.forApp(appid,epth5Bean.isDebug());
                appletDataCache.clear();
                // The empty string only gives the String-typed TaskCallback a value to receive.
                return "";
            }
        }, taskCallback);
    }

    /**
     * 获取业务数据接口地址
     */
    public static void getBusinessRestUrl(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {

        Map<String, Object> data = new HashMap<>();
        // Runs synchronously on the calling thread with no background task and returns the
        // session's rest url under the single key "business-rest-url".
        data.put("business-rest-url", AppSession.getInstance().getRestUrl());
        callback.applySuccess(data);

    }

    /**
     * 获取key对应的详细信息
     */
    public static void getItem(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };

        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();
        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {

                // The page passes the names to read as a JSON array under "key", and an empty
                // array is given as the fallback for toStringArray.
                String[] keys = JsonUtils.toStringArray(params.optJSONArray("key"), new String[]{});

                Map<String, Object> result = new HashMap<>();

                Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(page);

                if (epth5Bean != null) {
                    // Each key takes the first non-empty value in this order: the applet's own
                    // value, its private value, the ShareCache shared value, then the ShareCache
                    // default. TextUtils.isEmpty treats null and "" alike. For example, a key with
                    // no own value but a private value "abc" yields "abc", and ShareCache is not
                    // consulted. If every source is empty, whatever getDefault returns is stored.
                    for (String key : keys) {
                        String value = "";
                        AppletDataCache appletDataCache = AppletDataCache.forApp(epth5Bean.getAppid(), epth5Bean.isDebug());
                        value = appletDataCache.getValue(key);
                        if (TextUtils.isEmpty(value)) {
                            value = appletDataCache.getPrivateValue(key);
                            if (TextUtils.isEmpty(value)) {
                                value = ShareCache.getShared(key);
                                if (TextUtils.isEmpty(value)) {
                                    value = ShareCache.getDefault(key);
                                }
                            }
                        }
                        result.put(key, value);
                    }
                } else {
                     /*用的string的目录，
                    存在维度提升的问题：不同的app可以取到相同key值*/
                    for (String key : keys) {
                        // Outside an applet a key such as "name" is read from the ConfigManager
                        // entry "ejs_name", the same prefix that setItem writes and removeItem
                        // deletes.
                        String value = ConfigManager.getString("ejs_" + key);
                        result.put(key, value);
                    }
                }

                return result;
            }
        }, taskCallback);
    }


    /**
     * 获取平台私有参数，取不到时使用默认值
     */
    public static void getPlatformParam(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };

        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();
        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {

                String[] keys = JsonUtils.toStringArray(params.optJSONArray("key"), new String[]{});

                Map<String, Object> result = new HashMap<>();

                Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(page);
                // Unlike getItem, this method has no non-applet branch and fails the whole call
                // when no bean is found.
                if (epth5Bean == null) {
                    throw new Exception("仅小程序可用");
                }
                String appid = epth5Bean.getAppid();
                boolean isDebug = epth5Bean.isDebug();
                for (String key : keys) {
                    String value = "";
                    // Reading the private value and running the hook are guarded together. An
                    // exception, including one thrown by a registered hook, is only printed. The
                    // value keeps whatever it held before the failure, and the key then falls
                    // through to the default check below.
                    try {
                        AppletDataCache appletDataCache = AppletDataCache.forApp(appid, isDebug);
                        value = appletDataCache.getPrivateValue(key);
                        // The hook receives the raw private value, which may be empty, and its
                        // return replaces it, so a hook can supply a value where the cache has
                        // none.
                        if (FUNS_MAP.containsKey(appid)) {
                            value = FUNS_MAP.get(appid).onGetEpth5PriParam(value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: an empty private value and no hook lead to
                    // ShareCache.getDefault(key); if a hook returned "x", the default is not read.
                    if (TextUtils.isEmpty(value)) {
                        value = ShareCache.getDefault(key);
                    }
                    result.put(key, value);
                }
                return result;
            }
        }, taskCallback);
    }

    /**
     * 获取平台私有参数
     */
    public static void getPlatformPrivateParam(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };

        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();
        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {

                String[] keys = JsonUtils.toStringArray(params.optJSONArray("key"), new String[]{});

                Map<String, Object> result = new HashMap<>();

                Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(page);
                if (epth5Bean == null) {
                    throw new Exception("仅小程序可用");
                }

                String appid = epth5Bean.getAppid();
                boolean isDebug = epth5Bean.isDebug();
                // Unlike getPlatformParam, there is no exception guard and no default fallback. A
                // cache or hook exception fails the whole request through onFailed, and empty
                // values are returned as they are.
                for (String key : keys) {
                    String value = "";
                    AppletDataCache appletDataCache = AppletDataCache.forApp(appid, isDebug);
                    value = appletDataCache.getPrivateValue(key);
                    if (FUNS_MAP.containsKey(appid)) {
                        value = FUNS_MAP.get(appid).onGetEpth5PriParam(value);
                    }
                    result.put(key, value);
                }
                return result;
            }
        }, taskCallback);
    }

    /**
     * 获取平台共有参数
     */
    public static void getPlatformShareParam(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };

        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();
        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                String[] keys = JsonUtils.toStringArray(params.optJSONArray("key"), new String[]{});
                Map<String, Object> result = new HashMap<>();
                // This method needs no applet bean and reads only ShareCache defaults, so it
                // behaves the same on any page.
                for (String key : keys) {
                    String value = ShareCache.getDefault(key);
                    result.put(key, value);
                }
                return result;
            }
        }, taskCallback);
    }

    /**
     * 获取key对应的共享值
     */
    public static void getShareItem(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };

        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();
        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                String[] keys = JsonUtils.toStringArray(params.optJSONArray("key"), new String[]{});
                Map<String, Object> result = new HashMap<>();

                for (String key : keys) {
                    // Returns only the ShareCache shared value for each key, without the default
                    // fallback that getItem applies.
                    String value = ShareCache.getShared(key);
                    result.put(key, value);
                }
                return result;
            }
        }, taskCallback);
    }

    /**
     * 删除key对应的详细信息
     */
    public static void removeItem(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();

        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                String[] keys = JsonUtils.toStringArray(params.optJSONArray("key"), new String[]{});
                Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(page);
                if (epth5Bean != null) {
                    for (String key : keys) {
                        // Only the applet's own store is touched, so getItem can still return a
                        // private, shared or default value for a removed key.
                        AppletDataCache appletDataCache = AppletDataCache.forApp(epth5Bean.getAppid(), epth5Bean.isDebug());
                        appletDataCache.remove(key);
                    }
                } else {
                    for (String key : keys) {
                        // Uses the same "ejs_" prefix that setItem writes and getItem reads
                        // outside an applet.
                        ConfigManager.remove("ejs_" + key);
                    }
                }
                return "";
            }
        }, taskCallback);
    }

    /**
     * 删除共享key对应的值
     */
    public static void removeShareItem(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();

        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                String[] keys = JsonUtils.toStringArray(params.optJSONArray("key"), new String[]{});
                for (String key : keys) {
                    // Deletes shared values, which getShareItem and the third step of getItem
                    // read.
                    ShareCache.removeShared(key);
                }
                return "";
            }
        }, taskCallback);
    }

    /**
     * 设置本地存储数据
     */
    public static void setItem(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();

        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                // Unlike the readers, which take a "key" array, setItem stores every top-level
                // property of params as its own key. optString turns non-string values into text,
                // so {"count": 3} stores "3".
                Iterator<String> it = params.keys();//key
                String value;
                Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(page);
                if (epth5Bean != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        value = params.optString(key);//value
                        AppletDataCache appletDataCache = AppletDataCache.forApp(epth5Bean.getAppid(), epth5Bean.isDebug());
                        // Writes the applet's own store, which getItem checks before any other
                        // source.
                        appletDataCache.putValue(key, value);
                    }
                } else {
                    while (it.hasNext()) {
                        String key = it.next();
                        value = params.optString(key);
                        ConfigManager.putString("ejs_" + key, value);
                    }
                }
                return "";
            }
        }, taskCallback);
    }


    /**
     * Runs synchronously on the calling thread with no applet check. It overwrites existing keys
     * with the optString form of each top-level property and reports success once all entries are
     * put.
     */
    public static void setLongCache(final EjsPageView page, final EJSWebView webView, final JSONObject params, final Callback callback) {
        Iterator<String> it = params.keys();//key
        String value;
        while (it.hasNext()) {
            String key = it.next();
            value = params.optString(key);//value

            longCacheMap.put(key, value);
        }
        callback.applySuccess();
    }

    /**
     * 设置共享数据
     */
    public static void setShareItem(EjsPageView page, EJSWebView webView, final JSONObject params, Callback callback) {
        TaskCallback taskCallback = new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable ex) {
                callback.applyFail(ex.getMessage());
            }
        };
        AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();

        asyncTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                Iterator<String> it = params.keys();//key
                String value;
                while (it.hasNext()) {
                    String key = it.next();
                    value = params.optString(key);//value
                    // Values written here are read back by getShareItem and by the third step of
                    // getItem's lookup chain.
                    ShareCache.putShared(key, value);
                }
                return "";
            }
        }, taskCallback);
    }


}
