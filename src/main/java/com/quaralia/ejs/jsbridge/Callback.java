/*
 * Builds bridge responses and delivers them to a page's WebView as JavaScript calls. Every success
 * and failure overload ends in apply(int, String, JSONObject), which makes a code/msg/result
 * object. apply(JSONObject) then wraps that object with this callback's port and chooses a
 * JavaScript entry point from iframe ids that JSBridgeAuth stores under the port. The native and
 * auth error paths skip that wrapping and pass a handlerName/data object straight to the
 * JavaScript function. callJS posts the final script to the main thread, and only when the view's
 * context is a FrmBaseActivity that is not finishing.
 */
package com.quaralia.ejs.jsbridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.Gson;

import app.core.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调类 ，用于在桥类中需要主动回调JS的情况下使用
 */
public class Callback {
    /**
     * Static and bound to the main looper, so script evaluation runs on the UI thread whichever
     * thread calls apply.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * JSBridge.parseUrl returns this port when the URL fails before a port can be read.
     */
    public static final String ERROR_PORT = "3000";
    public static String JS_FUNCTION = "javascript:JSBridge._handleMessageFromNative(%s);";
    /**
     * The first %s takes the frame id found by apply(JSONObject) and the second takes the response
     * object.
     */
    public static String JS_FUNCTION_IFRAME = "javascript:%s.JSBridge._handleMessageFromNative(%s);";

    public String port;
    /**
     * Set only by the three-argument constructor; while it is null, apply and applyError fall back
     * to the static templates.
     */
    public String JS_FUNCTION_PRI;
    public String JS_FUNCTION_IFRAME_PRI;
    /**
     * Weak, so a pending callback does not keep the view alive; it stays null when the view passed
     * in was null.
     */
    public WeakReference<EJSWebView> webViewRef;

    public Callback(String port, EJSWebView webView) {
        this.port = port;
        if (webView != null) {
            this.webViewRef = new WeakReference<>(webView);
        }
    }

    public Callback(String port, EJSWebView webView, String handler) {
        this.port = port;
        if (webView != null) {
            this.webViewRef = new WeakReference<>(webView);
        }
        // Example: handler "_handleParamCallbackMessageFromNative" gives
        // "javascript:JSBridge._handleParamCallbackMessageFromNative(%s);".
        JS_FUNCTION_PRI = "javascript:JSBridge." + handler + "(%s);";
        JS_FUNCTION_IFRAME_PRI = "javascript:JSBridge." + handler + "(%s);";
    }

    public String getPort() {
        return port;
    }

    public EJSWebView getWebView() {
        // Returns null both when no view was given and when the view has been collected.
        if (webViewRef != null) {
            EJSWebView webView = webViewRef.get();
            if (webView != null)
                return webView;
        }
        return null;
    }

    /**
     * 不带返回数据的回调，表示成功
     */
    public void applySuccess() {
        applySuccess("");
    }

    /**
     * 带返回数据的消息回调，表示成功
     *
     * @param msg 回调字符串
     */
    public void applySuccess(String msg) {
        apply(1, msg, new JSONObject());
    }

    /**
     * 带返回数据的回调，表示成功
     *
     * @param data 解析成的JSONObject数据
     */
    public void applySuccess(JSONObject data) {
        apply(1, "", data);
    }

    /**
     * 带返回数据的消息回调，表示成功,其中map直接转为JSONObject
     *
     * @param data 返回数据
     */
    public void applySuccess(Map<String, Object> data) {
        // A null map leaves the result null, and org.json's put then leaves the result key out of
        // the response.
        JSONObject jsonObj = null;
        if (data != null) {
            jsonObj = new JSONObject(data);
        }
        apply(1, "", jsonObj);
    }

    /**
     * 带返回数据的消息回调，表示成功,其中Object转为json时通过gson完成
     *
     * @param data 返回数据
     */
    public void applySuccess(Object data) {
        // Gson renders the object as JSON text, which is then parsed back into org.json. A value
        // that does not serialize to a JSON object, such as null or a list, makes the parse throw,
        // so json stays null and the result key is left out.
        String str = new Gson().toJsonTree(data).toString();
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apply(1, "", json);
    }

    /**
     * 不带返回数据的回调，表示失败
     */
    public void applyFail(String msg) {
        apply(0, msg, new JSONObject());
    }

    /**
     * 带返回数据的回调，表示失败
     */
    private void applyError(String handlerName, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put("handlerName", handlerName == null ? "" : handlerName);
            // A null payload is sent as an empty string rather than as JSON null.
            object.put("data", data == null ? "" : data);
            // The object goes to the JavaScript function as is, without responseId or iframe
            // routing.
            applyError(String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 原生处理出现错误时的回调
     */
    public void applyNativeError(String url, String des) {
        JSONObject object = new JSONObject();
        try {
            object.put("errorDescription", des);
            // errorCode carries this callback's port, so the page can tell which request failed.
            object.put("errorCode", port);
            object.put("errorUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the error still reaches the page with whichever fields were
            // added before a put failed.
            applyError("handleError", object);
        }
    }

    /**
     * 鉴权失败后的回调
     */
    public void applyAuthError(JSONObject detailObj) {
        applyError("authError", detailObj);
    }

    /**
     * 不带数据的回调，最终呼叫本方法
     *
     * @param code   0表示失败，1表示成功
     * @param msg    失败时提示信息
     * @param result 返回数据
     */
    public void apply(int code, String msg, JSONObject result) {
        // Example: applySuccess("ok") builds {"code":1,"msg":"ok","result":{}}.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.put("result", result);

            // 进行回调
            apply(object);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reports the JSON error to the same port as a failure, which goes back through this
            // method.
            applyFail(e.toString());
        }
    }

    public void apply(int code, String msg, Map<String, Object> maps) {
        JSONObject jsonObj = null;
        if (maps != null) {
            jsonObj = new JSONObject(maps);
        }
        // A null map gives a null result, so the result key is left out.
        apply(code, msg, jsonObj);
    }

    public void apply(JSONObject response) {
        JSONObject object = new JSONObject();
        try {
            // 进行回调，生成
            object.put("responseId", port);
            object.put("responseData", response);
            // A value stored under port + "_iframeuuid" means the request came through an iframe's
            // postMessage. The reply then carries iframeUuid and goes to _handlePostMessage.
            String iframeUuid = JSBridgeAuth.getPortCallBackFunc(port + "_iframeuuid");
            String jsString;
            if (TextUtils.isEmpty(iframeUuid)) {
                // 不是iframe传来的url时的回调，是一级页面中通常JS传来的url
                String multiIframeUuid = JSBridgeAuth.getPortCallBackFunc(port);
                String iframeFun = TextUtils.isEmpty(JS_FUNCTION_IFRAME_PRI) ? JS_FUNCTION_IFRAME : JS_FUNCTION_IFRAME_PRI;
                String fun = TextUtils.isEmpty(JS_FUNCTION_PRI) ? JS_FUNCTION : JS_FUNCTION_PRI;
                if (!TextUtils.isEmpty(multiIframeUuid)) {
                    jsString = String.format(iframeFun, multiIframeUuid, String.valueOf(object));
                } else {
                    jsString = String.format(fun, String.valueOf(object));
                }
            } else {
                // 是iframe传来的url的回调
                object.put("iframeUuid", iframeUuid);
                jsString = String.format("javascript:JSBridge._handlePostMessage(%s);", String.valueOf(object));
            }

            callJS(jsString);
        } catch (JSONException e) {
            e.printStackTrace();
            applyFail(e.toString());
        }
    }

    /**
     * 带错误消息的呼叫
     *
     * @param msg 错误消息
     */
    private void applyError(String msg) {
        // Uses the one-argument template whether or not the request came from a frame.
        String fun = TextUtils.isEmpty(JS_FUNCTION_PRI) ? JS_FUNCTION : JS_FUNCTION_PRI;
        callJS(String.format(fun, msg));
    }


    /**
     * 执行JS
     *
     * @param jsString js字符串
     */
    private void callJS(final String jsString) {
        // The view is read here to check its context; the posted runnable reads the reference
        // again when it runs.
        EJSWebView webView = webViewRef != null ? webViewRef.get() : null;
        if (webView == null) {
            LogUtils.infoMessage("webview为null");
            return;
        }
        Context context = webView.getContext();
        boolean isValidate = checkContext(context);
        if (isValidate) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // evaluateJavascript takes bare script, so the prefix is removed. replace
                    // removes every occurrence of that text, including any inside the payload.
                    // Older releases run the javascript: URL through loadUrl instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (!TextUtils.isEmpty(jsString) && jsString.startsWith("javascript:"))
                            webViewRef.get().evaluateJavascript(jsString.replace("javascript:", ""), null);
                        else
                            webViewRef.get().evaluateJavascript(jsString, null);
                    } else
                        webViewRef.get().loadUrl(jsString);
                }
            });
        } else
            LogUtils.infoMessage("Context为null或者未继承框架Activity");
    }

    /**
     * Returns false for a null context, for any context that is not a FrmBaseActivity, and for a
     * finishing activity.
     */
    private boolean checkContext(Context context) {
        if (context == null)
            return false;
        if (context instanceof FrmBaseActivity) {
            FrmBaseActivity frmBaseActivity = (FrmBaseActivity) context;
            if (frmBaseActivity.isFinishing())
                return false;
            else
                return true;
        } else {
            return false;
        }
    }
}
