/*
 * Decides whether pages may call native JS bridge methods and routes each call to the Java method
 * behind it. callJava is the entry point: it parses the bridge URL, revokes authorisation when the
 * latest history URL leaves the authorised domains, checks availability, logs the attempt, stores
 * any callback names from the parameters and invokes the resolved method. Registered custom
 * methods live per instance, but the callback-name map is static and shared by every instance,
 * with its helpers synchronized on the class. register, setRegisterUrl and unRegister manage the
 * custom set, and authSuccess holds the result until reset.
 */
package com.quaralia.ejs.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.context.AppContext;
import app.core.util.AppSession;
import app.bridge.dispatch.BridgeDispatcher;
import midevik.applet.host.AppletActivityManager;
import app.ejs.fragment.EjsPageView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * js api控制授权
 *
 */

public class JSBridgeAuth {
    //自定义的方法
    public Map<String, HashMap<String, Method>> ejsCustomMethods = new HashMap<>();
    //注册的url
    public String registerUrl;

    //授权结果
    public volatile boolean authSuccess = false;

    //授权是否打开
    public boolean authEnable = "1".equals(AppContext.getApplication().getString(R.string.ejs_auth_enable));

    /**
     * Created lazily by callJava; recordJsApiCalled relies on it already being set.
     */
    public Gson gson;

    //接口对应的回调函数
    public static Map<String, String> apiPortMap;

    /**
     * An empty port is ignored, so an earlier entry under the same name stays in place; a
     * non-empty one replaces it.
     */
    public static synchronized void addApiPort(String apiName, String port) {
        if (apiPortMap == null) {
            apiPortMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(port)) {
            apiPortMap.put(apiName, port);
        }
    }

    public static synchronized String getCallBackFunc(String params) {
        return getCallBackFuncFromParams(params, "callbackFunc");
    }

    /**
     * Params are read as a JSON object. Unparsable or null input throws inside the try and leaves
     * the result as "". A present key is converted with String.valueOf, so numbers come back in
     * Gson's double form, for example 3 becomes "3.0".
     */
    public static synchronized String getCallBackFuncFromParams(String params, String funcName) {
        String callBackFunc = "";
        try {
            TypeToken<Map<String, Object>> myType = new TypeToken<Map<String, Object>>() {
            };
            Map<String, Object> jsonObject = new Gson().fromJson(params, myType.getType());
            callBackFunc = String.valueOf(jsonObject.get(funcName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callBackFunc;
    }

    public static synchronized String getCallbackIframeUid(String params) {
        return getCallBackFuncFromParams(params, "callbackIframeUUid");
    }

    /**
     * Each stored callback is handed out once: a non-empty entry is removed as it is returned, so
     * a second call for the same name yields "".
     */
    public static synchronized String getPortCallBackFunc(String apiName) {
        if (apiPortMap != null && apiPortMap.containsKey(apiName)) {
            String port = apiPortMap.get(apiName);
            boolean callBack = !TextUtils.isEmpty(port);
            if (callBack) {
                apiPortMap.remove(apiName);
                return port;
            } else {
                return "";
            }
        }
        return "";
    }


    /**
     * 获取url的域名
     */
    public static String getDomain(String url) {
        // Returns null for an empty url or one without a host, such as a bare path; callers treat
        // that as outside the authorised domains.
        String domain = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                domain = uri.getHost();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }

    private boolean notInSysAuthDomains(EJSBean bean) {
        if (bean == null) {
            return true;
        }
        return notInSysAuthDomains(bean.pageUrl);
    }

    /**
     * 判断url 的域名是否不在授权的域名中
     */
    private boolean notInSysAuthDomains(String url) {
        // Matching is exact on the host, so "a.example.com" does not match an authorised
        // "example.com". An empty or missing authorised list rejects every url.
        String domain = getDomain(url);
        if (TextUtils.isEmpty(domain)) {
            return true;
        }
        String[] authorizedDomains = AppSession.getInstance().getAuthorizeDomains();
        if (authorizedDomains == null || authorizedDomains.length == 0) {
            return true;
        }
        for (String authorizedDomain : authorizedDomains) {
            if (TextUtils.equals(authorizedDomain, domain)) {
                return false;
            }
        }
        return true;
    }

    public String callJava(EjsPageView ejsPageView, String url) {
        if (ejsPageView == null || ejsPageView.getWebView() == null) {
            return "EJSContainer is null";
        }
        if (gson == null) {
            gson = new Gson();
        }
        // Index 0 of the parsed array serves as the callback id and as the key for stored callback
        // names.
        final String[] uriData = JSBridge.parseUrl(url);

        Callback jsbCallback = new Callback(uriData[0], ejsPageView.getWebView());
        // A short array is a parse failure, and its index 1 carries the message sent back to the
        // page.
        if (uriData.length < 4) {
            String msg = uriData[1];
            jsbCallback.applyFail(msg);
            return msg;
        }

        String module = uriData[1];
        String method = uriData[2];
        String param = uriData[3];
        // 历史记录中最后一个url不在系统授权域名中时，授权结果失效
        if (ejsPageView.getController() != null && ejsPageView.getController().urlHistory != null && ejsPageView.getController().urlHistory.getUrls() != null && ejsPageView.getController().urlHistory.getUrls().size() > 1) {
            List<String> urls = ejsPageView.getController().urlHistory.getUrls();
            boolean systemNotCall = notInSysAuthDomains(urls.get(urls.size() - 1));
            authSuccess = authSuccess && !systemNotCall;
        }
        // Applet pages bypass authorisation. The change is written to the instance fields, so it
        // persists for later calls on this object.
        if (AppletActivityManager.isAppletFragment(ejsPageView)) {
            authEnable = false;
            authSuccess = true;
        }


        // A negative code means the API is unavailable, and the same code picks the reason text.
        // The call is logged whether or not it is allowed.
        int code = JSApiEnable.canIUse(ejsPageView, module, method);
        recordJsApiCalled(ejsPageView, module, code >= 0);
        if (code < 0) {
            String msg = String.format("%s.%s，不可用：%s", module, method, JSApiEnable.getUnavailableReason(code));
            jsbCallback.applyFail(msg);
            return msg;
        }
        // Code -10 supplies the reason text when no Java method is found for module and method.
        Method m = getExposedApiMethod(module, method);
        if (m == null) {
            String msg = JSApiEnable.getUnavailableReason(-10);
            jsbCallback.applyFail(msg);
            return msg;
        }
        //记录参数中指定的回调函数
        if (param.toLowerCase().contains("callbackfunc")) {
            addApiPort(uriData[0], getCallBackFunc(param));
        }
        if (param.toLowerCase().contains("callbackiframeuuid")) {
            addApiPort(uriData[0] + "_iframeuuid", getCallbackIframeUid(param));
        }
        JSBridge.callAndroidMethod(m, ejsPageView, param, jsbCallback);
        return "";
    }

    /**
     * 获取公开暴露的ejs方法
     */
    public Method getExposedApiMethod(String module, String method) {
        // A module present in the custom map hides JSBridge.exposedMethods for that module
        // entirely, even when the method itself is missing from the custom entry.
        HashMap<String, Method> customEjsMethods = getCustomEjsMethods().get(module);
        if (customEjsMethods == null) {
            customEjsMethods = JSBridge.exposedMethods.get(module);
        }
        if (customEjsMethods != null) {
            return customEjsMethods.get(method);
        }
        return null;
    }

    public Map<String, HashMap<String, Method>> getCustomEjsMethods() {
        return ejsCustomMethods;
    }

    /**
     * 是否打开授权
     */
    public boolean isAuthEnable() {
        return authEnable;
    }

    /**
     * 是否打开授权并且在用户授权的url 中
     */
    public boolean isAuthEnableAndIsSysDomain(EJSBean bean) {
        return authEnable && !notInSysAuthDomains(bean);
    }

    /**
     * 授权是否成功
     */
    public boolean isAuthSuccess() {
        return authSuccess;
    }

    public void setAuthSuccess(boolean authSuccess) {
        this.authSuccess = authSuccess;
    }

    /**
     * 注册js api
     */
    public void register(String url, Class<? extends IBridgeImpl> clz) {
        try {
            // The first registration under a key wins, and later classes for the same key are
            // ignored. Reflection failures are printed and leave the map unchanged.
            if (!ejsCustomMethods.containsKey(url)) {
                ejsCustomMethods.put(url, JSBridge.getAllMethod(clz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSysDomain(String url) {
        return !notInSysAuthDomains(url);
    }


    /**
     * 解绑 js api
     */
    public void unRegister() {
        // The old map is emptied before being replaced, so anyone still holding the previous map
        // reference also sees it empty.
        authSuccess = false;
        registerUrl = null;
        ejsCustomMethods.clear();
        ejsCustomMethods = new HashMap<>();
    }

    /**
     * Both checks must hold: the url must equal the stored registerUrl, and the module must be a
     * key of the custom map.
     */
    public boolean isRegister(String url, String module) {
        return TextUtils.equals(registerUrl, url) && ejsCustomMethods.containsKey(module);
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }


    /**
     * JSAPI调用记录
     */
    public void recordJsApiCalled(EjsPageView pageView, String apiName, boolean isSuccess) {
        // Builds a JSON log entry and sends it as a "write" operation of type 4 through the
        // dispatcher. belong is 1 for applet pages, with the applet id as guid, and 2 otherwise,
        // with the page's h5appguid or "H5" as guid.
        Map<String, String> recordInfoMap = new HashMap<>();
        recordInfoMap.put("ejsapi", apiName);
        //belong字段记录它是否在小程序中
        if (AppletActivityManager.isAppletFragment(pageView)) {
            recordInfoMap.put("belong", "1");
            recordInfoMap.put("guid", AppletActivityManager.getAppIdFromFragment(pageView));
        } else {
            recordInfoMap.put("belong", "2");
            if (pageView.getBean() != null && !TextUtils.isEmpty(pageView.getBean().h5appguid)) {
                recordInfoMap.put("guid", pageView.getBean().h5appguid);
            } else {
                recordInfoMap.put("guid", "H5");
            }
        }
        recordInfoMap.put("successorfail", isSuccess ? "1" : "0");
        Map<String, String> map = new HashMap<>();
        map.put("method", "write");
        map.put("log", gson.toJson(recordInfoMap));
        map.put("type", "4");
        BridgeDispatcher.getInstance().invokeByName(pageView.getTitleBar().getContext(), "dailyrecords.provider.localOperation", map, null);
    }
}
