/*
 * Bridge handlers that start and stop the SJJJMqttService connection from a web page and return a
 * generated token. Starting needs four non-empty arguments; stopping and the token query always
 * report success.
 */
package com.quaralia.app.project.plugin;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.app.project.jinjia.service.SJJJMqttService;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.auth.token.TokenGenerator;
import app.ejs.fragment.EjsPageView;

import org.json.JSONException;
import org.json.JSONObject;

public class JJEJSApi implements IBridgeImpl {

    /**
     * 开启mqtt服务接口
     * @param json biaodiguid 当前标的编码
     *             uri mqtt服务配置uri
     *             username 用户名
     *             pwd 密码
     */
    public static void startMqttService(EjsPageView pageView, WebView webview, JSONObject json, Callback callback) {
        String biaodiGuid = json.optString("biaodiguid");
        String url = json.optString("uri");
        String mqttName = json.optString("username");
        String mqttPwd = json.optString("pwd");
        // biaodiguid, uri, username and pwd must all be non-empty; otherwise the page gets
        // bjm_value_error and no connection starts.
        if (!TextUtils.isEmpty(biaodiGuid) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(mqttName) && !TextUtils.isEmpty(mqttPwd)) {
            SJJJMqttService.startMqtt(webview.getContext(), biaodiGuid, url, mqttName, mqttPwd);
            callback.applySuccess();
        } else {
            callback.applyFail(webview.getContext().getResources().getString(R.string.bjm_value_error));
        }
    }

    /**
     * 关闭mqtt服务接口
     */
    public static void stopMqttService(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        // Stopping takes no arguments and reports success regardless of whether a connection was
        // running.
        SJJJMqttService.stopMqtt(webview.getContext());
        callback.applySuccess();
    }

    /**
     * 获取对应配置文件的token
     *
     * @param pageView
     * @param webview
     * @param json
     * @param callback
     */
    public static void getToken(EjsPageView pageView, EJSWebView webview, JSONObject json, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The page receives {"token": value}. If put throws, the trace is printed and success
            // is still reported with an empty object.
            String token = TokenGenerator.generateDefaultToken();
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.applySuccess(jsonObject);
    }
}
