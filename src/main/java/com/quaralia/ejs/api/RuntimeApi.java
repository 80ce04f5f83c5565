/*
 * Static handlers let page scripts query and drive the host app. Each one takes the page view, web
 * view, a JSON parameter object and a callback. It reads its inputs with optString/optInt, so a
 * missing key becomes an empty string or a default, and answers once through applySuccess, with or
 * without a result map, or through applyFail with a message. Most handlers finish before
 * returning; getGeolocation can answer later from a network response, and clearCache answers from
 * a background thread. startLocationUpdate and stopLocationUpdate form a pair: both derive the
 * same user id and app id and hand them to AppletDataStore, so a stop reaches the tracking that a
 * start began.
 */
package com.quaralia.ejs.api;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.gis.MyLatLngPoint;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSApiEnable;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import app.core.config.ConfigManager;
import app.frame.core.net.ApiClient;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.core.util.JsonUtils;
import app.core.util.LogUtils;
import app.main.core.util.coordinate.CoordinateUtil;
import app.core.file.FileUtils;
import app.framework.core.util.device.IntentUtil;
import app.main.ejs.api.BaiduMapService;
import app.zenrafen.fragment.AppletsHost;
import app.ejs.fragment.EjsPageView;
import app.webclient.AppletDataStore;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用环境类
 */
public class RuntimeApi implements IBridgeImpl
{

    /**
     * Public, non-final static string holding the module name "runtime"; since it is not final,
     * any code can reassign it.
     */
    public static String RegisterName = "runtime";

    /**
     * 日志上报
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    @Deprecated
    public static void log(final EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // Always fails, so a caller gets an error message and never a result.
        callback.applyFail("日志功能已废弃！");
    }

    /**
     * 平台版本信息
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void platform(final EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // Both paths write the same value under "platform" and "type", so a caller can read either
        // key.
        Map<String, Object> result = new HashMap<>();
        String platform = "";
        try {
            result.put("platform", AppSession.getInstance().getPlatformType());
            result.put("type", AppSession.getInstance().getPlatformType());
        } catch (Exception e) {
            e.printStackTrace();
            // If the session lookup throws, fall back to a string resource looked up by name; an
            // id of 0 means no such resource, and the empty default is then reported.
            int platformResId =  ResManager.getStringInt("platform");
            if (platformResId != 0) {
                platform =AppContext.getContext().getString(platformResId);
            }
            result.put("platform", platform);
            result.put("type", platform);
        }
        callback.applySuccess(result);
    }

    /**
     * 安全类型
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void securityType(final EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        Map<String, Object> result = new HashMap<>();
        // This default survives only when the session lookup throws and the "security_type"
        // resource is also absent.
        String type = "0";
        try {
            type = AppSession.getInstance().getSecurityType();
            result.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
            int securityTypeResId =  ResManager.getStringInt("security_type");
            if (securityTypeResId != 0) {
                type =AppContext.getContext().getString(securityTypeResId);
            }
            result.put("type", type);
        }
        callback.applySuccess(result);
    }

    /**
     * 获取 ejs插件 版本号
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void getEjsVersion(final EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // Sized for one entry, since the map only ever holds the "version" key.
        Map<String, Object> result = new HashMap<>(1);
        result.put("version", "");
        callback.applySuccess(result);
    }

    /**
     * 获取应用版本号
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void getAppVersion(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        Map<String, Object> result = new HashMap<>();
        // The version name is resolved through the activity that hosts the page's title bar.
        result.put("version", AppUtils.getVersionName(pageView.getTitleBar().getActivity()));
        callback.applySuccess(result);
    }

    /**
     * 获取 插件 版本号
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void getPluginVersion(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // Reads "pluginName" (camel case); note that pluginIsEnable reads the lower-case key
        // "pluginname".
        String pluginName = params.optString("pluginName");
        String version = "";
        if (!TextUtils.isEmpty(pluginName)) {
            // Builds a class name from the plugin name and reads its static VERSION_NAME by
            // reflection; for example, pluginName "foo" reads
            // com.quaralia.foo.BuildConfig.VERSION_NAME.
            version = (String) ReflectUtil.getField("com.quaralia." + pluginName + ".BuildConfig", "VERSION_NAME");
        }
        Map<String, Object> result = new HashMap<>();
        // A null from the reflective read, or an empty plugin name, is reported as an empty string
        // rather than null.
        result.put("version", version != null ? version : "");
        callback.applySuccess(result);
    }

    /**
     * 检查应用是否已安装
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void isApplicationExist(EjsPageView pageView, final EJSWebView webView, JSONObject params, Callback callback)
    {
        Map<String, Object> result = new HashMap<>();
        String packageName = params.optString("packageName");
        try {
            // Only the lookup's outcome matters: it returns normally when the package is known,
            // which gives isExist 1, and it throws NameNotFoundException otherwise, which gives 0.
            // A missing parameter looks up an empty name.
            webView.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            result.put("isExist", 1);
        } catch (PackageManager.NameNotFoundException e) {
            result.put("isExist", 0);
        }
        callback.applySuccess(result);
    }

    /**
     * 应用更新
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    @Deprecated
    public static void checkUpdate(EjsPageView pageView, final EJSWebView webView, JSONObject params, Callback callback)
    {
        // Always fails; a caller receives only the message.
        callback.applyFail("V3.1.7开始不再提供");
    }

    /**
     * 打开APP
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void launchApp(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        String packageName = params.optString("packageName");
        String className = params.optString("className");
        String actionName = params.optString("actionName");
        String schemeName = params.optString("scheme");
        String data = params.optString("data");
        try {
            Intent intent = null;
            // The first non-empty option wins, in this order: package name, then action, then
            // scheme. For example, {packageName:"a", scheme:"b"} launches by package only and
            // ignores the scheme.
            if (!TextUtils.isEmpty(packageName)) {
                intent = AppUtils.getLaunchIntentForComponent(pageView.getTitleBar().getActivity(), packageName, className);
            } else if (!TextUtils.isEmpty(actionName)) {
                intent = new Intent(actionName);
            } else if (!TextUtils.isEmpty(schemeName)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeName + "://"));
            }

            if (intent != null) {
                // The optional payload travels as a single string extra under the key "data".
                if (!TextUtils.isEmpty(data)) {
                    intent.putExtra("data", data);
                }
                pageView.getTitleBar().getActivity().startActivity(intent);
                callback.applySuccess();
            } else {
                // No usable option was given, so nothing is launched and the call fails with the
                // generic request-error text.
                callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.status_request_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from building or starting the intent, such as no activity matching it,
            // are reported with their message.
            callback.applyFail(e.getMessage());
        }
    }

    /**
     * 是否可使用
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void canIUse(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        Map<String, Object> result = new HashMap<>();
        JSONArray jsonArray;
        // "apis" may be a JSON array string or a single name. Text that does not parse as an array
        // is wrapped as a one-element array, so "runtime.platform" becomes ["runtime.platform"].
        String json = params.optString("apis");
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException e) {
                jsonArray = new JSONArray();
                jsonArray.put(json);
                e.printStackTrace();
            }
        } else {
            jsonArray = new JSONArray();
        }
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                Object object = jsonArray.get(i);
                if (object != null) {
                    String api = object.toString();
                    // Only names with exactly one dot, in "module.method" form, are checked; "a"
                    // or "a.b.c" splits into 1 or 3 parts and is reported false.
                    String[] apiArray = api.split("\\.");
                    if (apiArray.length == 2) {
                        // A positive value from JSApiEnable.canIUse counts as usable. Results are
                        // keyed by the original string, so a repeated name keeps one entry.
                        result.put(api, JSApiEnable.canIUse(pageView, apiArray[0], apiArray[1]) > 0);
                    } else {
                        result.put(api, false);
                    }
                }
            } catch (Exception e) {
                // An entry that throws is skipped and simply missing from the result map rather
                // than reported false.
                e.printStackTrace();
            }
        }
        callback.applySuccess(result);
    }

    /**
     * 获取手机当前位置信息
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    @SuppressLint("MissingPermission")
    public static void getGeolocation(final EjsPageView pageView, EJSWebView webView, JSONObject params, final Callback callback)
    {
        // 是否获取地址详情
        final boolean isShowDetail = "1".equals(params.optString("isShowDetail", "0"));
        // Any coordinate value other than 1, the default, skips conversion and returns the raw
        // provider coordinates.
        final int coordinate = params.optInt("coordinate", 1);
        // Without permission, a request dialog is started and the call fails at once; it is not
        // retried after the user grants access, so the page must call again.
        if (!IntentUtil.hasPermissions(pageView.getTitleBar().getContext(), IntentUtil.LOCATION_PERMISSIONS)) {
            IntentUtil.requestPermissions(pageView.getTitleBar().getActivity(), IntentUtil.LOCATION_PERMISSIONS, IntentUtil.REQUEST_CODE);
            callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_no_permission));
            return;
        }
        // 获取定位服务
        LocationManager locationManager = (LocationManager) pageView.getTitleBar().getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_location_fail));
            return;
        }
        // 当前设置条件下使用的最好的provider
        String provider = null;
        // Asks for a coarse, low-power provider; getBestProvider with enabledOnly true returns
        // only an enabled provider, and no provider is reported as location being turned off.
        Criteria criteria = new Criteria();
        // 精度要求
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 海拔要求
        criteria.setAltitudeRequired(false);
        // 方位要求
        criteria.setBearingRequired(false);
        // 费用
        criteria.setCostAllowed(true);
        // 耗电
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 获取满足criteria的定位提供者
        provider = locationManager.getBestProvider(criteria, true);
        if (TextUtils.isEmpty(provider)) {
            callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_gps_not_open));
            return;
        }
        // 检查位置权限
        if (androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getContext(), permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_no_permission));
            return;
        }
        //获取最后一次定位的信息
        Location lastLocation = locationManager.getLastKnownLocation(provider);
        if (lastLocation == null) {
            callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_location_fail));
            return;
        }
        MyLatLngPoint latLng = new MyLatLngPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
        // coordinate 为 1 时进行坐标转换
        if (coordinate == 1) {
            latLng = CoordinateUtil.convert(latLng);
        }
        // Formats the point as "lat,lng", for example "30.5,114.3", and fills it into the
        // address-lookup URL resource below.
        final String locationPoint = latLng.getLat() + "," + latLng.getLng();
        final Map<String, Object> result = new HashMap<>();
        result.put("longitude", latLng.getLng());
        result.put("latitude", latLng.getLat());

        // With details requested, the callback fires later from the network response instead of
        // before this method returns.
        if (isShowDetail) {
            String url = webView.getContext().getString(R.string.baidumap_url, locationPoint);
            BaiduMapService baiduMapService = ApiClient.create(url, BaiduMapService.class, new SecurityParam(0));
            if (baiduMapService != null) {
                retrofit2.Call<ResponseBody> call = baiduMapService.request(url);
                new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        // Starting at -1 ensures a failure is reported when "status" is missing or
                        // parsing throws before it is read.
                        int code = -1;
                        try {
                            JSONObject jsonObject = JsonUtils.toJSONObject(data);
                            // status 为 0 表示查询成功
                            code = jsonObject.getInt("status");
                            if (code == 0) {
                                // Only the result.addressComponent object is added to the map that
                                // already holds the coordinates.
                                jsonObject = jsonObject.getJSONObject("result").getJSONObject("addressComponent");
                                result.put("addressComponent", jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block ensures one callback per response whichever way
                            // the JSON parsing above ends.
                            if (code == 0) {
                                callback.applySuccess(result);
                            } else {
                                callback.applyFail("");
                            }
                        }
                    }
                    @Override
                    public void onFailure(int code, String errMsg, JsonObject data) {
                        // A null error message is passed on as an empty string.
                        callback.applyFail(TextUtils.isEmpty(errMsg) ? "" : errMsg);
                    }
                }).setResponseType(0).setAutoRefreshToken(false).call();
            }
        } else {
            callback.applySuccess(result);
        }
    }

    /**
     * 开始后台获取定位信息
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void startLocationUpdate(EjsPageView pageView, final EJSWebView webView, JSONObject params, final Callback callback)
    {
        String appId = "";
        // 判断是否为小程序
        boolean isApplet = pageView instanceof AppletsHost;
        if (isApplet) {
            appId = ((AppletsHost) pageView).getPresenter2().appletsBean.getAppid();
        } else {
            if (!TextUtils.isEmpty(webView.userAgent)) {
                appId = webView.userAgent;
            } else {
                callback.applyFail("请先调用 ejs.config 并传递 appkey");
                return;
            }
        }
        // Missing location permission triggers a request and an immediate failure; the page must
        // call again once it is granted.
        if (!IntentUtil.hasPermissions(pageView.getTitleBar().getContext(), IntentUtil.LOCATION_PERMISSIONS)) {
            IntentUtil.requestPermissions(pageView.getTitleBar().getContext(), IntentUtil.LOCATION_PERMISSIONS, IntentUtil.REQUEST_CODE);
            callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_no_permission));
            return;
        }
        // 获取用户ID ，为了标记显示提示的条件存储
        String userId = AppSession.getInstance().getUserInfo().optString("loginid");
        // 弹框提示信息
        final String key = userId + "_" + appId + "_dialog_show";
        // The battery warning keeps appearing on each start until the user ticks the checkbox
        // before pressing the button, which stores "1" under the key.
        if (!ConfigManager.getValue(key).equals("1")) {
            // 设置标题、提示内容、不可取消，勾选后点击按钮记录不再提示
            final QMUIDialog.CheckBoxMessageDialogBuilder dialog = new QMUIDialog.CheckBoxMessageDialogBuilder(new android.view.ContextThemeWrapper(pageView.getTitleBar().getActivity(), R.style.QMUI_Compat));
            dialog.setTitle("");
            dialog.setMessage("开启实时定位功能，将会持续造成APP耗电问题，请谨慎使用。");
            dialog.setCancelable(false);
            dialog.addAction("", (dialog1, which) -> {
                if (dialog.isChecked()) {
                    ConfigManager.setValue(key, "1");
                }
                dialog1.dismiss();
            });
            // show() does not block, so tracking starts below whether or not the user has answered
            // the dialog.
            dialog.show();
        }
        // Applet hosts show an animated location icon in place of the right-hand menu icon; other
        // pages get the web view's locating view.
        if (isApplet) {
            ImageView locationIv = ((AppletsHost) pageView).getRightNavView().getMoreIv();
            locationIv.setImageResource(R.mipmap.img_location);
            Animation rotateAnimation = AnimationUtils.loadAnimation(pageView.getTitleBar().getActivity(), R.anim.midevik_nav_right_view_alpha);
            locationIv.startAnimation(rotateAnimation);
        } else {
            webView.showLocatingView();
        }
        // Passes the full parameter object, along with the user and app ids, to the data store
        // that runs the tracking.
        AppletDataStore.getInstance().start(userId, appId, params);
        callback.applySuccess();
    }

    // 关闭后台获取定位信息
    public static void stopLocationUpdate(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // Must use the same app-id rule as startLocationUpdate, or the stop would address a
        // different tracking entry.
        String appId = "";
        // 判断是否为小程序
        boolean isApplet = pageView instanceof AppletsHost;
        if (isApplet) {
            appId = ((AppletsHost) pageView).getPresenter2().appletsBean.getAppid();
        } else {
            if (!TextUtils.isEmpty(webView.userAgent)) {
                appId = webView.userAgent;
            } else {
                callback.applyFail("请先调用 ejs.config 并传递 appkey");
                return;
            }
        }
        // 小程序恢复右侧按钮，否则移除定位视图
        if (isApplet) {
            ImageView locationIv = ((AppletsHost) pageView).getRightNavView().getMoreIv();
            locationIv.clearAnimation();
            locationIv.setImageResource(R.mipmap.all_btn_more);
        } else {
            webView.removeLocatingView();
        }
        // 获取用户ID，为了关闭后台定位存储
        String userId = AppSession.getInstance().getUserInfo().optString("loginid");
        // The stop is keyed by the same userId and appId pair that the start used.
        AppletDataStore.getInstance().stop(userId, appId);
        callback.applySuccess();
    }

    /**
     * 复制到粘贴板
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void clipboard(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // A missing "text" parameter copies an empty string.
        String content = params.optString("text");
        AppUtils.copyToClipboard(pageView.getTitleBar().getContext(), content);
        callback.applySuccess();
    }

    // 获取APPKEY
    public static void getAppKey(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        Map<String, Object> result = new HashMap<>();
        result.put("appKey", AppSession.getInstance().getAppKey());
        callback.applySuccess(result);
    }

    // 获取PlatformUrl
    public static void getPlatformUrl(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        Map<String, Object> result = new HashMap<>();
        result.put("platformUrl", AppSession.getInstance().getPlatformUrl());
        callback.applySuccess(result);
    }

    // 获取插件是否有效
    public static void pluginIsEnable(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        Map<String, Object> result = new HashMap<>();
        String pluginName = params.optString("pluginname");
        if (TextUtils.isEmpty(pluginName)) {
            result.put("enable", 0);
        }
        // 判断插件是否在有效性内容中含有
        if (AppSession.getInstance().isFeatureEnabled(pluginName)) {
            result.put("enable", 1);
        } else {
            result.put("enable", 0);
        }
        callback.applySuccess(result);
    }

    // 日志打印输出
    public static void logPanel(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        String content = params.optString("text");
        // Writes the text to the debug log; there is no failure path.
        LogUtils.debugTagged("", content);
        callback.applySuccess();
    }

    //  设置页面
    public static void openSetting(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // Opens the system settings screen through the web view's context and reports success
        // without waiting for the user.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        webView.getContext().startActivity(intent);
        callback.applySuccess();
    }

    public static void openUrl(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // The URL is opened as given with ACTION_VIEW, so its scheme decides which app handles it;
        // an empty URL fails with the data-error text.
        String url = params.optString("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            pageView.getTitleBar().getActivity().startActivity(intent);
            callback.applySuccess();
        } else {
            callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.status_data_error));
        }
    }

    /**
     * 清除缓存
     *
     * @param pageView
     * @param webView
     * @param params
     * @param callback
     */
    public static void clearCache(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback)
    {
        // These web view calls run on the calling thread, since WebView methods must be called on
        // the thread that owns the view.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        // File deletion runs on a new background thread, so the callback below fires from that
        // thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes the app's whole cache directory recursively.
                File f = new File(pageView.getTitleBar().getContext().getCacheDir().getAbsolutePath());
                FileUtils.deleteRecursively(f);
                pageView.getTitleBar().getContext().deleteDatabase("");
                pageView.getTitleBar().getContext().deleteDatabase("");

                // Success is reported after deletion runs, without checking what was actually
                // removed.
                callback.applySuccess();

            }
        }).start();
    }
}
