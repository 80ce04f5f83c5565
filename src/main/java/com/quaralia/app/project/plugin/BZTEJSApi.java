/*
 * Handlers for entering and leaving a second platform region from a web page, plus a
 * device-information query. openBYTRegion needs "platformurl". It records the old and new
 * addresses in ConfigManager and can switch the session to start parameters nested in "params".
 * When a "tablist.custom" object exists, it also stores the tab list, swaps the OAuth client id,
 * overrides the applet host and routes to the region's main activity. closeBYTRegion resets the
 * parameters through AppHelper and finishes the hosting activity without calling the callback.
 */
package com.quaralia.app.project.plugin;

import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.contact.LaunchService;
import app.core.config.ConfigManager;
import app.cert.jsbridge.AppHelper;
import app.core.util.AppSession;
import mobile.framework.core.util.device.ScreenUtil;
import midevik.applet.host.AppletLauncher;
import app.ejs.fragment.EjsPageView;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class BZTEJSApi implements IBridgeImpl {

    /**
     * 打开不夜天域
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */
    public static void openBYTRegion(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        // Without "platformurl" the call fails, with the message resolved through the title bar's
        // context rather than the web view.
        if (json.has("platformurl")) {
            // The session's current platform URL is saved here, before it is replaced further
            // down, so the previous address stays available.
            ConfigManager.setConfigValue("ejs_bztPlatformUrl", AppSession.getInstance().getPlatformUrl());
            String platformurl = json.optString("platformurl");
            try {
                String thirdEmp = platformurl.replace(new URL(platformurl).getPath(), "");
                if (!TextUtils.isEmpty(thirdEmp)) {
                    ConfigManager.setConfigValue("ejs_thirdEmp", thirdEmp); //记录第三方应用的地址
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (json.has("params")) {
                // The session changes only when params.custom.params exists at every level; any
                // missing level skips this whole block silently.
                JSONObject paramsJSON = json.optJSONObject("params");
                if (paramsJSON != null && paramsJSON.has("custom")) {
                    JSONObject customJSON = paramsJSON.optJSONObject("custom");
                    if (customJSON != null && customJSON.has("params")) {
                        AppSession.getInstance().setPlatformUrl(platformurl);
                        JSONObject newParamsJSON = customJSON.optJSONObject("params");
                        LaunchService service = new LaunchService();
                        // The org.json object is converted to a Gson object by serialising it to
                        // text and parsing it again.
                        service.saveStartParams(new JsonParser().parse(String.valueOf(newParamsJSON)).getAsJsonObject());
                        // initRestConfig runs after both the platform URL and the start parameters
                        // have been replaced.
                        AppSession.getInstance().initRestConfig();
                        ConfigManager.setConfigValue("ejs_thirdapp", "");
                    }
                }
            }
            // Navigation and the callback happen only inside tablist.custom; if that object is
            // absent, the call returns without calling either callback method.
            if (json.has("tablist")) {
                JSONObject tablistJSON = json.optJSONObject("tablist");
                if (tablistJSON != null && tablistJSON.has("custom")) {
                    JSONObject customTablistJSON = tablistJSON.optJSONObject("custom");
                    if (customTablistJSON != null && customTablistJSON.has("tablist")) {
                        String tablistStr = customTablistJSON.optJSONArray("tablist").toString();
                        // The tab list is written only when its text differs from the stored
                        // value.
                        if (!TextUtils.equals(tablistStr, ConfigManager.getConfigValue("ejs_bytTabList"))) {//与上次不一致才保存
                            ConfigManager.setConfigValue("ejs_bytTabList", tablistStr);
                        }
                    }
                    // These steps run whenever tablist.custom exists, even if it holds no inner
                    // "tablist".
                    AppletLauncher.setHostOverride(platformurl);
                    ConfigManager.setConfigValue("ejs_isByt", "1");
                    //保存原 oauth-client-id
                    ConfigManager.setConfigValue("ejs_clientId", ConfigManager.getConfigValue("oauth-client-id"));
                    //更改不夜天的RESTAPI
                    String tempSubInfo = ConfigManager.getConfigValue("ejs_subInfo");
                    if (!TextUtils.isEmpty(tempSubInfo)) {
                        JsonObject subInfo = new JsonParser().parse(tempSubInfo).getAsJsonObject();
                        // The sub-info JSON is read with the key spelled "clienId"; if that key is
                        // absent, the client id stays unchanged.
                        if (subInfo.has("clienId")) {
                            ConfigManager.setConfigValue("oauth-client-id", subInfo.get("clienId").getAsString());
                        }
                    }
                    PageRouter.getsInstance().build("/activity/bytmainActivity")//
                            .withInt("fromlogin", 0)//
                            .navigation();
                    callback.applySuccess();
                }
            }
        } else {
            callback.applyFail(pageView.getTitleBar().getContext().getResources().getString(R.string.cant_get_portal_address));
        }
    }

    /**
     * 关闭不夜天区域
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */
    public static void closeBYTRegion(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        AppHelper.initBztParams();
        pageView.getTitleBar().getActivity().finish();
    }

    /**
     * 获取设备信息
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */

    public static void getDeviceInfo(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        JsonObject jsonObject = new JsonObject();
        // ScreenUtil's device info text is parsed as a JSON object, and the page receives it as
        // {"deviceInfo": {...}}.
        jsonObject.add("deviceInfo", new JsonParser().parse(ScreenUtil.getDeviceInfo()).getAsJsonObject());
        callback.applySuccess(jsonObject);
    }
}
