/*
 * Bridge handlers that a web page calls with a page view, web view, JSON arguments and a callback,
 * and that mostly answer through applySuccess or applyFail. The MQTT start and stop handlers
 * choose MqttService or MqttDetailService by the same test on "itemguid". The player and rowguid
 * handlers act only when the web view's context is a BJMMQEJSWebLoader activity, which
 * startMQEJSWebLoader opens. The other handlers check location permission and GPS, join a meeting
 * through CallManager, launch another installed app with extras, or close other activities through
 * gohome, which never calls the callback.
 */
package com.quaralia.app.project.plugin;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.quaralia.app.AppApplication;
import com.quaralia.app.project.bjm.service.MqttDetailService;
import com.quaralia.app.project.bjm.service.MqttService;
import com.quaralia.app.project.bjm.view.BJMMQEJSWebLoader;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.core.util.AppUtils;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.framework.core.util.device.IntentUtil;
import app.ejs.fragment.EjsPageView;
import app.ui.call.CallManager;

import org.json.JSONObject;

public class BJMEJSApi implements IBridgeImpl {

    /**
     * 开启mqtt服务接口
     * {
     * @param projectguid 当前项目标段编码
     * @param itemguid 当前行政区域编码
     * @param uri mqtt服务配置uri
     * @param username 用户名
     * @param pwd 密码
     * }
     */
    public static void startMqttService(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        // This config write runs before any argument check, so it happens even when the call then
        // fails.
        ConfigManager.setConfigValue("isfirstapp", "0");
        // The JSON key "itemguid" feeds projectGuid and "projectguid" feeds itemguid; only
        // itemguid goes to MqttService, and it is not checked for emptiness.
        String projectGuid = json.optString("itemguid");
        // The unit and user guids come from the session's user info, not from the page; optString
        // yields an empty string for a missing key.
        String biaoDuanGuid = AppSession.getInstance().getUserInfo().optString("danweiguid");
        String userName = AppSession.getInstance().getUserInfo().optString("userguid");
        String url = json.optString("uri");
        String mqttName = json.optString("username");
        String mqttPwd = json.optString("pwd");
        String itemguid = json.optString("projectguid");
        // All four values must be non-empty; for example, a call without "pwd" gets
        // bjm_value_error and starts no service.
        if (!TextUtils.isEmpty(projectGuid) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(mqttName) && !TextUtils.isEmpty(mqttPwd)) {
            // The literal "homeHtml" selects the home-page service; any other non-empty value is
            // passed on as the guid for MqttDetailService.
            if (TextUtils.equals(projectGuid, "homeHtml")) {
                MqttService.start(webview.getContext(), itemguid, projectGuid, biaoDuanGuid, userName, url, mqttName, mqttPwd);
            } else {
                MqttDetailService.start(webview.getContext(), projectGuid, biaoDuanGuid, userName, url, mqttName, mqttPwd);
            }
            callback.applySuccess();
        } else {
            callback.applyFail(webview.getContext().getString(R.string.bjm_value_error));
        }
    }

    /**
     * 关闭mqtt服务接口
     * @param itemguid 当前项目标段编码
     */
    public static void stopMqttService(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        String projectGuid = json.optString("itemguid");
        // This uses the same "homeHtml" test as startMqttService; a missing or empty itemguid
        // stops MqttDetailService, and success is reported in both branches.
        if (TextUtils.equals(projectGuid, "homeHtml")) {
            MqttService.stop(webview.getContext());
        } else {
            MqttDetailService.stop(webview.getContext());
        }
        callback.applySuccess();
    }

    /**
     * 获取当前画面正在监听的设备编码
     * @return rowguid
     */
    public static void getCurrentRowguid(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        // The cast needs the context to be the loader activity itself; a web view hosted anywhere
        // else gets bjm_context_error.
        if (webview.getContext() instanceof BJMMQEJSWebLoader) {
            String rowguid = ((BJMMQEJSWebLoader) webview.getContext()).getCurrentMonitorGuid();
            JsonObject result = new JsonObject();
            // The page receives {"rowguid": value} with whatever the loader currently reports.
            result.addProperty("rowguid", rowguid);
            callback.applySuccess(result);
        } else {
            callback.applyFail(webview.getContext().getString(R.string.bjm_context_error));
        }
    }

    /**
     * 检测定位是否开启
     */
    public static void checkLocationPre(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both coarse and fine location must already be granted; otherwise failure is reported
        // first and then the permission request starts, so the page has to call again after the
        // user answers.
        if (!IntentUtil.hasPermissions(webview.getContext(), perms)) {
            //无权限
            callback.applyFail(webview.getContext().getString(R.string.bjm_pre_not_open));
            IntentUtil.requestPermissions(webview.getContext(), perms, 22);
        } else {
            //有权限
            LocationManager locationManager = (LocationManager) webview.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked, so network location alone still counts as off.
            boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGpsEnable) {
                Intent gpsIntent = new Intent();
                gpsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen opens and failure is returned at once; the page learns the
                // new state only by calling again.
                webview.getContext().startActivity(gpsIntent);
                callback.applyFail(webview.getContext().getString(R.string.bjm_pre_not_open));
            } else {
                callback.applySuccess();
            }
        }
    }

    /**
     * 互联互通-加入会议
     */
    public static void joinFspMeeting(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        // Only key presence is checked, so a key holding an empty string passes.
        if (!json.has("token") || !json.has("danWeiGuid") || !json.has("biaoDuanGuid")) {
            callback.applyFail(webview.getContext().getString(R.string.bjm_fsp_value_error));
            return;
        }
        // token, danWeiGuid and biaoDuanGuid become joinSession's first, second and third
        // arguments in that order.
        String meetingID = json.optString("token");
        String partitionID = json.optString("danWeiGuid");
        String meetingName = json.optString("biaoDuanGuid");
        //重新加载配置
        if (CallManager.getInstance().refreshConfig()) {
            if (!CallManager.getInstance().connect()) {
                callback.applyFail(webview.getContext().getString(R.string.bjm_fsp_init_error));
                return;
            }
        } else {
            callback.applyFail(webview.getContext().getString(R.string.bjm_fsp_check_config));
            return;
        }
        // The unit joins the section's meeting; the join result arrives as a TextToggleBean.
        CallManager.getInstance().joinSession(meetingID, partitionID, meetingName);
        // Success is reported as soon as joinSession returns, not when the join itself completes.
        callback.applySuccess();
    }

    /*
     * 移动码上云 授权登录接口（固定参数）
     * mobile：用户手机号（如获取不到则不传）
     * pageno：码上云后台配置的页面地址
     * params：码上云后台配置的应用地址生成的链接中 redirect_uri的参数
     * @param json
     */
    public static void openMobileshield(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        // The target package name comes from the "bztpackagename" config value; if it is not
        // installed the page gets bjm_cant_install_bzt.
        String packageName = ConfigManager.getConfigValue("bztpackagename");
        if (AppUtils.isPackageInstalled(webview.getContext(), packageName)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component names a fixed activity class inside that package, so
            // ACTION_MAIN reaches that activity directly.
            intent.setComponent(new ComponentName(packageName, "com.quaralia.app.view.InitActivity"));
            // Missing keys are sent as empty-string extras; this app's package name and app_name
            // string are added as well.
            intent.putExtra("mobile", json.optString("mobile"));
            intent.putExtra("pageno", json.optString("pageno"));
            intent.putExtra("params", json.optString("params"));
            intent.putExtra("packagename", webview.getContext().getPackageName());
            intent.putExtra("app_name", webview.getContext().getString(com.tencent.jg.R.string.app_name));
            webview.getContext().startActivity(intent);
            callback.applySuccess();
        } else {
            callback.applyFail(webview.getContext().getString(R.string.bjm_cant_install_bzt));
        }
    }

    /**
     * 回到首页
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */
    public static void gohome(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        ((AppApplication) FrmApplication.getInstance()).finishOtherActivities(); //关闭其他Activity
    }

    /**
     * 打开 BJMMQEJSWebLoader 页面
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */
    public static void startMQEJSWebLoader(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        String url = json.optString("url");
        String biaoduanguid = json.optString("biaoduanguid");
        EJSBean ejsBean = new EJSBean();
        // The new page gets the url as pageUrl with pageStyle 1, passed as the "bean" extra, and
        // biaoduanguid travels as a separate extra; both are empty strings when absent.
        ejsBean.pageUrl = url;
        ejsBean.pageStyle = 1;
        Intent intent = new Intent(webview.getContext(), BJMMQEJSWebLoader.class);
        intent.putExtra("bean", ejsBean);
        intent.putExtra("biaoduanguid", biaoduanguid);
        webview.getContext().startActivity(intent);
        // Success means only that startActivity was called, not that the page has loaded.
        callback.applySuccess();
    }

    /**
     * 停止播放视频流
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */
    public static void stopPlay(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        // stopPlay, showPlayer and hidePlayer each use the same guard and hand the work to the
        // loader activity, reporting success once that call returns.
        if (webview.getContext() instanceof BJMMQEJSWebLoader) {
            ((BJMMQEJSWebLoader) webview.getContext()).pauseUnlessFloating();
            callback.applySuccess();
        } else {
            callback.applyFail(webview.getContext().getString(R.string.bjm_context_error));
        }
    }

    /**
     * 显示悬浮播放器
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */
    public static void showPlayer(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        if (webview.getContext() instanceof BJMMQEJSWebLoader) {
            ((BJMMQEJSWebLoader) webview.getContext()).showPlayerOrNotify();
            callback.applySuccess();
        } else {
            callback.applyFail(webview.getContext().getString(R.string.bjm_context_error));
        }
    }

    /**
     * 隐藏悬浮播放器
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */
    public static void hidePlayer(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        if (webview.getContext() instanceof BJMMQEJSWebLoader) {
            ((BJMMQEJSWebLoader) webview.getContext()).hidePlayer();
            callback.applySuccess();
        } else {
            callback.applyFail(webview.getContext().getString(R.string.bjm_context_error));
        }
    }
}
