/*
 * Static handlers that a JavaScript bridge calls, each with a page fragment, its web view, a JSON
 * parameter object and a callback, and each answering through that callback with applySuccess,
 * applyFail or apply. navigateTo and close work as a pair through the shared miniH5ResultFragments
 * map: navigateTo stores the calling page under the target appId, and close later removes that
 * entry and passes the closing applet's result to the stored page. applyCard decides whether a
 * card package must be fetched and hands the work to downloadMiniCardH5BackgroundThread, which
 * runs downloadMiniCardH5 on a new thread. downloadMiniCardH5 validates the target directory with
 * isInsideDir, builds a card description and feeds it to the updater. The remaining handlers check
 * for updates, close a page for an update, register a back-button event and change the navigation
 * bar.
 */
package com.quaralia.ejs.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5CardDetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.midevik.bean.PluginJsonBean;
import com.quaralia.ejs.zenrafen.bean.AppletsBean;
import com.quaralia.ejs.zenrafen.bean.NavStyleConfig;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import midevik.cache.Epth5Cache;
import app.zenrafen.presenter.AppletsPresenter;
import midevik.update.AppletUpdater;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.AppletLauncher;
import app.zenrafen.fragment.AppletsHost;
import app.ejs.fragment.EjsPageView;
import navbar.NavBar;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序H5 JS API
 */
public class MiniH5Api implements IBridgeImpl {

    public static String RegisterName = "miniH5";

    /**
     * 获取当前小程序的信息
     *
     * @param currentFragment
     * @param webView
     * @param param
     * @param callback
     */
    public static void getEpointCodeInfo(EjsPageView currentFragment, EJSWebView webView, JSONObject param, Callback callback) {
        // The applet bean is resolved from the calling fragment; when it is null the call fails
        // with "not supported" instead of returning partial data.
        Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(currentFragment);
        if (epth5Bean != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("appId", epth5Bean.getAppid());
            IEpth5DetailBean detailBean = epth5Bean.epth5Detail;
            // "name" is added only when detail data exists, so the result may carry appId alone.
            if (detailBean != null) {
                result.put("name", detailBean.getName());
            }
            callback.applySuccess(result);
        } else {
            callback.applyFail("当前页面不支持");
        }
    }

    public static void navigateTo(EjsPageView currentFragment, EJSWebView webView, JSONObject param, Callback callback) {
        // 参数验证
        String appId = param.optString("appId");
        // optString returns an empty string for a missing key, so an absent appId and an empty one
        // are rejected alike.
        if (TextUtils.isEmpty(appId)) {
            callback.applyFail("缺少appId");
            return;
        }
        String path = param.optString("path");
        String alive = param.optString("alive", "0");
        String extraData = param.optString("extraData");
        // 如果extraData不为空，转换为URL参数格式
        if (!TextUtils.isEmpty(extraData)) {
            StringBuilder reParams = new StringBuilder();
            // Turns the extraData JSON object into query-string form. For example, {"a":"1","b":2}
            // first becomes "&a=1&b=2". Each value goes through getAsString, so values are
            // expected to be JSON primitives.
            JsonObject jsonObject = new JsonParser().parse(extraData).getAsJsonObject();
            Iterator<String> iterator = jsonObject.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                reParams.append("&");
                reParams.append(key);
                reParams.append("=");
                reParams.append(jsonObject.get(key).getAsString());
            }
            // Strips the leading '&' left by the loop, giving "a=1&b=2" in the example above.
            extraData = StringsKt.trimStart(reParams.toString(), '&');
        }
        // 开启小程序方式打开H5
        AppletLauncher.openH5Url(webView.getContext(), appId, false, path, extraData);
        // 用于保存返回H5小程序时的依赖
        miniH5ResultFragments.put(appId, new WeakReference<>(currentFragment));
        // The JS callback is not answered here. Its port is registered under
        // OnPageResultMiniH5Close on the calling page, which was stored just above under the
        // target appId.
        currentFragment.getAutoCallbackEvent().registerPort("OnPageResultMiniH5Close", callback.getPort());
    }

    /**
     * Keyed by the appId opened through navigateTo. Each value weakly references the page that
     * opened it, so a destroyed caller can still be collected. A second navigateTo to the same
     * appId replaces the earlier caller. close removes the entry when it consumes it.
     */
    public static Map<String, WeakReference<EjsPageView>> miniH5ResultFragments = new HashMap<>();

    /**
     * Closes the applet that owns the calling page. It builds an extraData result, delivers that
     * result to the page that opened this applet, then either keeps the applet alive or closes it.
     */
    public static void close(EjsPageView ejsPageView, EJSWebView ejsWebView, JSONObject param, Callback callback) {
        Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(ejsPageView);
        if (epth5Bean != null) {
            String appId = epth5Bean.getAppid();
            // 处理extraData，先解析成Map，解析失败则按原字符串返回
            String extraDataStr = param.optString("extraData");
            Map<String, String> extraData = new HashMap<>();
            // Filled here only when parsing fails. Its being non-empty at the check below is what
            // marks the raw-string case.
            Map<String, Object> result = new HashMap<>(1);
            if (!TextUtils.isEmpty(extraDataStr)) {
                extraData.clear();
                try {
                    JsonObject jsonObject = new JsonParser().parse(extraDataStr).getAsJsonObject();
                    Iterator<String> iterator = jsonObject.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        extraData.put(key, jsonObject.get(key).getAsString());
                    }
                } catch (Exception e) {
                    // A non-object or malformed string is returned as is. For example, extraData
                    // "abc" yields {"extraData":"abc"}, and any entries parsed before the failure
                    // are ignored.
                    result.put("extraData", extraDataStr);
                }
            }
            // Traced outcomes: no extraData gives "". '{"k":"v"}' gives the map {k=v}. '{}' also
            // gives "" because the parsed map stays empty.
            if (result.isEmpty()) {
                if (extraData.isEmpty()) {
                    result.put("extraData", "");
                } else {
                    result.put("extraData", extraData);
                }
            }
            // 结果返回上个小程序
            WeakReference<EjsPageView> weakReference = miniH5ResultFragments.remove(appId);
            EjsPageView goFragment = null;
            if (weakReference != null) {
                goFragment = weakReference.get();
                if (goFragment != null) {
                    goFragment.getAutoCallbackEvent().pageResult.onResult(result);
                }
            }
            // 判断是否居留
            String isAlive;
            // An explicit alive parameter wins over the applet's own setting.
            if (param.has("alive")) {
                isAlive = param.optString("alive", "1");
            } else {
                // Without a parameter, keepInMemory from the applet's plugin json decides. "dead"
                // maps to "0", while "alive" or any other value maps to "1".
                AppletUpdater appletUpdater = new AppletUpdater(appId, epth5Bean.isDebug());
                PluginJsonBean bean = appletUpdater.getPluginFiles().getPluginJson();
                String keepInMemory = bean.getKeepInMemory();
                if (TextUtils.equals(keepInMemory, "alive")) {
                    isAlive = "1";
                } else if (TextUtils.equals(keepInMemory, "dead")) {
                    isAlive = "0";
                } else {
                    isAlive = "1";
                }
            }
            // When the applet should stay alive but no loader is active for it, it is closed
            // outright. Otherwise only the current activity is backgrounded or finished.
            if (TextUtils.equals(isAlive, "1")) {// 如果要居留，并且存在上一页，才向前启动一下，其他情况直接关闭
                if (!AppletActivityManager.isAppletLoaderActive(appId)) {
                    AppletActivityManager.closeApplet(appId);
                } else {
                    Activity activity = ejsPageView.getPageControl().getActivity();
                    if (activity instanceof Epth5AppletsWebLoader) {
                        List epth5PageLoaders = AppletActivityManager.taskStacks.get(activity.getTaskId());
                        // The list is compared by identity. Only the first page of this task's
                        // stack is moved to the back and kept alive; later pages are finished.
                        if (epth5PageLoaders != null && epth5PageLoaders.get(0) == activity) {// 如果是任务栈中的第一个页面
                            ((Epth5AppletsWebLoader) activity).moveToBackKeepAlive();
                        } else {
                            activity.finish();
                        }
                    } else if (activity instanceof EJSWebLoader) {
                        ((EJSWebLoader) activity).finishWithAnimation();
                    } else {
                        activity.finish();
                    }
                }
            } else {
                // The current task is brought to the front before the applet is closed.
                AppletActivityManager.bringCurrentTaskToFront();
                AppletActivityManager.closeApplet(appId);
            }
        } else {
            // The failure reply is sent only when the calling page has no applet bean.
            callback.applyFail("关闭失败！");
        }
    }

    /**
     * 下载小程序H5
     *
     * @param param
     * @param filePath
     * @param epth5Bean
     * @param processCallback
     * @param callback
     */
    @SuppressLint("CheckResult")
    public static void downloadMiniCardH5(final JSONObject param, final String filePath, Epth5Bean epth5Bean, final Callback processCallback, final Callback callback) {
        // isdebug from param only selects editiontype in the URL below. The cache and updater take
        // their debug flag from epth5UriBean.
        Boolean isDebug = param.optBoolean("isdebug");
        String appKey = param.optString("appkey");
        String cardGuid = param.optString("cardguid");
        String version = param.optString("version");
        // Rejects an appKey that resolves outside filePath, such as "../x". An empty appKey also
        // fails, because the child path then equals the base path.
        if (!isInsideDir(new File(filePath), appKey)) {
            callback.applyFail("参数错误");
            return;
        }

        Epth5Cache cache = new Epth5Cache(appKey, epth5Bean.epth5UriBean.isDebug());
        AppletUpdater appletUpdater = new AppletUpdater(appKey, epth5Bean.epth5UriBean.isDebug(), cache);
        // 更改解压目录
        appletUpdater.targetPath = filePath + "/" + appKey;
        appletUpdater.skipMd5Check = true;
        // Progress is forwarded as a double under "process" with code 1, and only when a progress
        // callback was supplied.
        appletUpdater.setProgressListener(process -> {
            Map<String, Object> data = new HashMap<>();
            data.put("process", (double) process);
            if (processCallback != null) {
                processCallback.apply(1, "success", data);
            }
        });
        // For example, a release card with guid G gives host +
        // "mp/downloadcardmp?cardmpguid=G&editiontype=1". Debug uses editiontype=0.
        String downloadUrl = AppletLauncher.getHost() + "mp/downloadcardmp?cardmpguid=" + cardGuid + "&editiontype=" + (isDebug ? 0 : 1);
        StringBuffer stringBuffer = new StringBuffer();
        // Assembles the card description as JSON text. cardGuid fills both cardguid and cardname,
        // params is empty, updatetype is realtime, and md5 carries the appKey.
        stringBuffer.append("{");
        stringBuffer.append("\"minih5type\":\"card\",");
        stringBuffer.append("\"cardguid\":\"" + cardGuid + "\",");
        stringBuffer.append("\"cardname\":\"" + cardGuid + "\",");
        stringBuffer.append("\"downloadurl\":\"" + downloadUrl + "\",");
        stringBuffer.append("\"updatetype\":\"realtime\",");
        stringBuffer.append("\"appkey\":\"" + appKey + "\",");
        stringBuffer.append("\"params\":{},");
        stringBuffer.append("\"version\":\"" + version + "\",");
        stringBuffer.append("\"isisv\":0,");
        stringBuffer.append("\"md5\":\"" + appKey + "\"");
        stringBuffer.append("}");

        // The parsed description is emitted as a single-item Observable into the updater's
        // download pipeline.
        Epth5CardDetailBean epth5CardBean = new Gson().fromJson(stringBuffer.toString(), Epth5CardDetailBean.class);
        appletUpdater.downloadApplet(io.reactivex.Observable.just(epth5CardBean))
                .subscribe(epthDownloadResult -> {// 结果
                    Map<String, Object> data = new HashMap<>();
                    // A failed download is still reported as status 1 if a plugin.json already
                    // exists in the target directory. Otherwise it reports status 0 with the
                    // updater's message.
                    if (epthDownloadResult.isSuccess()) {
                        data.put("status", 1);
                        callback.apply(1, "success", data);
                    } else {
                        File file = new File(filePath + "/" + appKey + "/plugin.json");
                        if (file.exists()) {
                            data.put("status", 1);
                            callback.apply(1, "success", data);
                        } else {
                            data.put("status", 0);
                            callback.apply(0, epthDownloadResult.message, data);
                        }
                    }
                });
    }

    /**
     * 下载小程序H5（子线程）
     *
     * @param param
     * @param filePath
     * @param epth5Bean
     * @param processCallback
     * @param callback
     */
    private static boolean isInsideDir(File base, String name) {
        // Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
        // stops a sibling such as "cardlist2" from matching base "cardlist". An IOException counts
        // as outside.
        try {
            String basePath = base.getCanonicalPath();
            String childPath = new File(base, name).getCanonicalPath();
            return childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static void downloadMiniCardH5BackgroundThread(final JSONObject param, final String filePath, Epth5Bean epth5Bean, final Callback processCallback, final Callback callback) {
        // Each call starts a new thread. The callbacks therefore fire on the download's threads,
        // not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadMiniCardH5(param, filePath, epth5Bean, processCallback, callback);
            }
        }).start();
    }

    /**
     * 请求投放卡片
     *
     * @param currentFragment
     * @param ejsWebView
     * @param param
     * @param callback
     */
    public static void applyCard(EjsPageView currentFragment, EJSWebView ejsWebView, JSONObject param, Callback callback) {
        // 入参
        Boolean isForce = param.optString("isforce").equals("1");
        // Both flags are true only for the exact string "1".
        Boolean isDebug = param.optString("isdebug").equals("1");
        String appKey = param.optString("appkey");
        String cardGuid = param.optString("cardguid");
        String version = param.optString("version");
        // The raw value is kept and used as a progress callback only if it is a Callback instance.
        Object onProgress = param.opt("onprogress");
        // 参数验证
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(cardGuid) || TextUtils.isEmpty(version)) {
            callback.applyFail("参数缺失");
            return;
        }
        // 下载小程序H5地址
        Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(currentFragment);
        // For example, a host applet "A" in release mode stores cards under <cache
        // root>/A/cardlist, with each card in its own appKey subfolder.
        String filePath = Epth5Cache.getCacheRoot(isDebug) + "/" + epth5Bean.getAppid() + "/" + "cardlist";
        File f = new File(filePath);
        if (!isInsideDir(f, appKey)) {
            callback.applyFail("参数错误");
            return;
        }
        if (!f.exists()) {
            // mkdir creates only the final cardlist directory, so its parent directories must
            // already exist.
            f.mkdir();
        }
        Callback pCall = null;
        if (onProgress != null && onProgress instanceof Callback) {// 进度回调
            pCall = (Callback) onProgress;
        }
        // A forced update always downloads, even when the same version is present locally.
        if (isForce) {// 强制更新
            downloadMiniCardH5BackgroundThread(param, filePath, epth5Bean, pCall, callback);
        } else {// 非强制更新
            File file = new File(filePath + "/" + appKey + "/plugin.json");
            Map<String, Object> data = new HashMap<>();
            if (file.exists()) {// 本地已存在
                String fileContent = FilesKt.readText(file, Charsets.UTF_8);
                PluginJsonBean pluginJsonBean = new Gson().fromJson(fileContent, PluginJsonBean.class);
                // Versions are compared as exact strings, so "1.0" and "1.00" count as different
                // and trigger a download.
                if (pluginJsonBean.getVersion().equals(version)) {// 本地版本号与传入的版本号一致，直接回调，本地已存在
                    data.put("status", 1);
                    callback.apply(1, "success", data);
                    return;
                }
            }
            // 本地不存在，直接下载（最新的）
            downloadMiniCardH5BackgroundThread(param, filePath, epth5Bean, pCall, callback);
        }
    }

    /**
     * 检查更新资源文件
     *
     * @param currentFragment
     * @param webView
     * @param param
     * @param callback
     */
    public static void checkForUpdate(EjsPageView currentFragment, EJSWebView webView, JSONObject param, Callback callback) {
        // Only AppletsHost pages carry a presenter that can check for updates.
        if (currentFragment instanceof AppletsHost) {
            AppletsPresenter currentPresenter = ((AppletsHost) currentFragment).getPresenter2();
            if (currentPresenter == null) {
                callback.applyFail("数据异常");
                return;
            }
            AppletsBean appletsBean = currentPresenter.getEpth5Bean();
            // Runs the update check on the io scheduler, passing the offline flag and the current
            // bean.
            currentPresenter.getPageLoader()
                    .requestUpdate(currentPresenter.isOffline(), appletsBean)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            JSONObject data = new JSONObject();
                            // The Boolean result is reported as "1" or "0" under hasUpdate. An
                            // error is reported through applyFail with its message.
                            data.put("hasUpdate", aBoolean ? "1" : "0");
                            callback.applySuccess(data);
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            callback.applyFail(throwable.getMessage());
                        }
                    });
        }
    }

    public static void applyUpdate(EjsPageView currentFragment, EJSWebView webView, JSONObject param, Callback callback) {
        if (currentFragment instanceof AppletsHost) {
            AppletsPresenter currentPresenter = ((AppletsHost) currentFragment).getPresenter2();
            if (currentPresenter == null) {
                callback.applyFail("数据异常");
                return;
            }
            AppletUpdater pageLoader = currentPresenter.getPageLoader();
            // Success requires both a page loader and a true result from closeAppletPage. Any
            // other case reports the same failure text.
            if (pageLoader != null && pageLoader.closeAppletPage()) {
                callback.applySuccess();
            } else {
                callback.applyFail("数据异常");
            }
        } else {
            callback.applyFail("数据异常");
        }
    }

    public static void onNavigateBack(EjsPageView currentFragment, EJSWebView webView, JSONObject param, Callback callback) {
        NavBar navBar = currentFragment.getPageControl().getNavBar();
        if (navBar == null) {
            callback.applyFail("设置失败");
        } else {
            try {
                // The incoming param is reused to carry this callback's port and the event key
                // OnClickMiniH5Close into EventApi.registerEvent, which does the registration. The
                // nav bar is only checked for presence.
                param.put("port", callback.getPort());
                param.put("key", "OnClickMiniH5Close");
                EventApi.registerEvent(currentFragment, webView, param, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.applyFail(e.toString());
            }
        }
    }

    public static void setNavigationBarColor(EjsPageView currentFragment, EJSWebView webView, JSONObject param, Callback callback) {
        if (currentFragment instanceof AppletsHost) {
            AppletsHost appletsHost = (AppletsHost) currentFragment;
            String frontColor = param.optString("frontColor");
            String backgroundColor = param.optString("backgroundColor");
            // At least one color is required. Both setters still run, so an omitted color is
            // passed on as an empty string.
            if (TextUtils.isEmpty(frontColor) && TextUtils.isEmpty(backgroundColor)) {
                callback.applyFail("设置失败");
                return;
            }
            AppletsPresenter presenter = appletsHost.getPresenter2();
            NavStyleConfig navConfig = presenter.navConfig.copy();
            navConfig.setNavigationBarBackgroundColor(backgroundColor);
            navConfig.setNavigationBarTextStyle(frontColor);
            appletsHost.applyNavStyle(navConfig, false);
            callback.applySuccess();
        } else {
            callback.applyFail("当前页面不支持");
        }
    }

    public static void setNavigationBarTitle(EjsPageView currentFragment, EJSWebView webView, JSONObject param, Callback callback) {
        NavBar navBar = currentFragment.getPageControl().getNavBar();
        if (navBar == null) {
            callback.applyFail("设置失败");
        } else {
            String title = param.optString("title");
            // A missing title is set as an empty string.
            navBar.setTitle(title);
            callback.applySuccess();
        }
    }
}
