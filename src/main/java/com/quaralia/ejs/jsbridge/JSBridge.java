/*
 * Keeps a static registry that maps each bridge service name to its callable methods, parses
 * bridge URLs into port, service, method and parameters, and invokes a resolved method by
 * reflection. register scans a class once per service name through getAllMethod, which keeps only
 * methods with the four-argument bridge signature. parseUrl returns a four-element array on
 * success, or a two-element port/error array otherwise. callAndroidMethod turns callback-marker
 * strings in the parameters into Callback objects before it invokes the method.
 */
package com.quaralia.ejs.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.fragment.EjsPageView;
import app.helper.VersionComparator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSbridge核心类
 */

public class JSBridge {
    public static final String EJS_SCHEME = "EpointJSBridge";
    /**
     * Read by reflection when the class loads; parseUrl compares it with "7.3.0" before it parses
     * any URL.
     */
    public static String coreVersion = ReflectUtil.getField("com.quaralia.core.BuildConfig", "VERSION_NAME").toString();
    /**
     * Also searched by JSApiEnable.isJsApiExists when a page has no custom service with the
     * requested name.
     */
    public static Map<String, HashMap<String, Method>> exposedMethods = new HashMap<String, HashMap<String, Method>>();

    public static void register(String serviceName, Class<? extends IBridgeImpl> clazz) {
        try {
            // The first class registered under a name wins, and later registrations are ignored.
            // If the scan throws, the error is printed and the name stays unregistered.
            if (!exposedMethods.containsKey(serviceName)) {
                exposedMethods.put(serviceName, getAllMethod(clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods are keyed by name, so one of several overloads that pass the checks overwrites the
     * others. The first parameter's type is not checked.
     */
    public static HashMap<String, Method> getAllMethod(Class clazz) throws Exception {
        HashMap<String, Method> methodMap = new HashMap<String, Method>();
        for (Method method : clazz.getDeclaredMethods()) {
            // public and static
            if (method.getModifiers() != 9) {
                continue;
            }
            String funcName = method.getName();
            if (funcName == null) {
                continue;
            }
            Class<?>[] argTypes = method.getParameterTypes();
            // Type of args must be (page, WebView, JSONObject, Callback)

            if (argTypes == null || argTypes.length != 4) {
                continue;
            }
            if (argTypes[1] != WebView.class && argTypes[1] != WebView.class && argTypes[1] != EJSWebView.class) {
                continue;
            }
            if (argTypes[2] != JSONObject.class) {
                continue;
            }
            if (argTypes[3] != Callback.class) {
                continue;
            }
            methodMap.put(funcName, method);
        }
        return methodMap;
    }

    public static boolean isRegister(String serviceName) {
        return exposedMethods.containsKey(serviceName);
    }

    public static String[] parseUrl(String url) {
        String resultPort = Callback.ERROR_PORT;
        String errorMessage = null;
        String API_Name = null;
        String params = null;
        // 获取Core版本,判断core组件版本是否过低
        if (VersionComparator.compareVersionStrings(coreVersion, "7.3.0") < 0) {
            errorMessage = "请升级核心框架core组件至7.3.0或以上";
        } else {
            if (url.contains("#")) {
                errorMessage = "url不能包涵特殊字符'#'";
            } else if (!url.startsWith(EJS_SCHEME)) {
                errorMessage = "scheme错误";
            } else {
                if (TextUtils.isEmpty(url)) {
                    errorMessage = "url不能为空";
                } else {
                    Uri uri = Uri.parse(url);
                    if (uri == null) {
                        errorMessage = "url解析失败";
                    } else {
                        String host = uri.getHost();
                        if (TextUtils.isEmpty(host)) {
                            errorMessage = "API_Nam为空";
                        } else {
                            // Uri.getPort gives -1 when the URL has no port, which becomes the
                            // text "-1" here.
                            String port = uri.getPort() + "";
                            if (TextUtils.isEmpty(port) || "-1".equals(port)) {
                                errorMessage = "port为空";
                            } else {
                                API_Name = uri.getPath();
                                if (TextUtils.isEmpty(API_Name)) {
                                    // Once a port is known, error results carry it, so the failure
                                    // can be sent to the waiting callback.
                                    resultPort = port;
                                    errorMessage = "方法名为空";
                                } else {
                                    // Every slash is removed, so the path "/a/b" becomes the
                                    // method name "ab".
                                    API_Name = API_Name.replace("/", "");
                                    if (TextUtils.isEmpty(API_Name)) {
                                        resultPort = port;
                                        errorMessage = "方法名为空";
                                    } else {
                                        // For setItem, parameters are taken verbatim from the
                                        // first '{' to the end of the URL, not from the query that
                                        // Uri decodes.
                                        if (TextUtils.equals("setItem", API_Name) && url.contains("{")) {
                                            int end = url.indexOf("{");
                                            params = url.substring(end);
                                        } else {
                                            params = uri.getQuery();
                                        }
                                        // A missing or empty query gives an empty JSON object, so
                                        // the method always receives parseable parameters.
                                        if (TextUtils.isEmpty(params)) params = "{}";
                                        resultPort = port;
                                        return new String[]{resultPort, host, API_Name, params};
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return new String[]{resultPort, errorMessage};
    }

    public static void callAndroidMethod(Method m, EjsPageView ejsPageView, String paramsStr, Callback callback) {
        try {
            // 找到最终需要执行的方法,并执行
            // 如果有回调参数，添加回调参数
            JSONObject jsonObject = new JSONObject(paramsStr);
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                Object value = jsonObject.get(key);
                //处理回调参数
                if (value instanceof String && ((String) value).startsWith("JSBridgeParamForCallback://")) {
                    String port = ((String) value).replaceAll("JSBridgeParamForCallback://", "");
                    jsonObject.put(key, new Callback(port, ejsPageView.getWebView(), "_handleParamCallbackMessageFromNative"));
                }
            }
            //反射调用js方法
            m.invoke(null, ejsPageView, ejsPageView.getWebView(), jsonObject, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parameter string that is not valid JSON is reported to the request's own callback
            // as a failure.
            callback.applyFail(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Catches the remaining errors, including a failure inside the invoked method, which
            // reflection wraps before it reaches this point.
            callback.applyFail(e.toString());
        }
    }

}
