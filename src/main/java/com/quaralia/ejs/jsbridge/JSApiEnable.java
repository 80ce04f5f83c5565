/*
 * Decides whether a page may call a given bridge service and method, and returns an integer code:
 * 1 when the call is allowed, a negative reason otherwise, or 0 for unknown, which
 * getUnavailableReason turns into text. The lists are read once when the class loads, from
 * string-array resources, into maps from service name to method names. canIUse rejects null input
 * first. It then checks the deprecated, Android-unsupported and card lists, and the method's
 * presence in the page's custom methods or in JSBridge's registry. After that it branches on
 * whether the fragment has an Epth5Bean. Outside that environment, the page's JSBridgeAuth
 * settings decide.
 */
package com.quaralia.ejs.jsbridge;

import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;

import app.core.context.AppContext;
import app.util.CollectionUtils;
import midevik.applet.host.AppletActivityManager;
import app.ejs.fragment.EjsPageView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * jsapi可用性判断
 */
public class JSApiEnable {
    /**
     * A method set that holds this entry matches every method of its service. Each map below is
     * built when the class loads, through AppContext, so AppContext must already hold a context
     * the first time this class is touched.
     */
    public static final String METHOD_NAME_ALL_PATTERN = "*";
    // 可用
    public static final int AVAILABLE_CODE = 1;
    // epth5环境下不可用
    public static final int UNAVAILABLE_CODE_MIDEVIK_UNABLE = -1;
    // ejs依赖于epth5支持
    public static final int UNAVAILABLE_CODE_MIDEVIK_SPECIFIC = -2;
    // epth5场景下isv不可调用
    public static final int UNAVAILABLE_CODE_ISV_UNSUPPORT = -3;
    // 系统级api
    public static final int UNAVAILABLE_CODE_SYSTEM_LEVEL = -4;
    // 需鉴权
    public static final int UNAVAILABLE_CODE_AUTH_NEED = -5;
    // 卡片不可用
    public static final int UNAVAILABLE_CODE_CARD_UNABLE = -6;
    // 数据异常
    public static final int UNAVAILABLE_CODE_DATA_ERROR = -11;
    // 方法不存在
    public static final int UNAVAILABLE_API_MOT_EXISTS = -10;
    // 方法已废弃
    public static final int UNAVAILABLE_CODE_API_DEPRECATED = -12;
    // 平台不支持
    public static final int UNAVAILABLE_CODE_ANDROID_UNSUPPORT = -13;
    // 未知错误
    public static final int UNAVAILABLE_CODE_UNKNOW = 0;
    // 公开api
    public static final Map<String, Set<String>> PUBLIC_EXPOSED_API = getApiConfigList(R.array.public_exposed_api);
    // EPTH5静默应用可用现有api,但约定EPTH5不支持的api
    public static final Map<String, Set<String>> MIDEVIK_UNABLE_LIST = getApiConfigList(R.array.midevik_unable_list);
    // 卡片不可用
    public static final Map<String, Set<String>> CARD_UNABLE_LIST = getApiConfigList(R.array.card_unable_list);
    // EPTH5专属api,其他platform下都是不可用
    public static final Map<String, Set<String>> MIDEVIK_SPECIFIC_LIST = getApiConfigList(R.array.midevik_specific_list);
    // 不同平台下，isv开发用方法相同，但系统级实现不一定相同的api
    public static final Map<String, Set<String>> SYSTEM_LEVEL_LIST = getApiConfigList(R.array.system_level_list);
    // 已废弃的方法
    public static final Map<String, Set<String>> DEPRECATED_LIST = getApiConfigList(R.array.deprecated_list);
    // 平台不支持
    public static final Map<String, Set<String>> ANDROID_UNSUPPORT_LIST = getApiConfigList(R.array.android_unsupport_list);
    // ANDROID专属
    public static final Map<String, Set<String>> ANDROID_SPECIFIC_LIST = getApiConfigList(R.array.android_specific_list);
    // 隐藏api
    public static final Map<String, Set<String>> HIDDEN_LIST = getApiConfigList(R.array.hidden_list);


    /**
     * 判断当前api是否在当前场景下可用
     *
     * @param ejsPageView 当前页面
     * @param serviceName 服务名
     * @param methodName  方法名
     * @return 可用性代码
     */
    public static int canIUse(EjsPageView ejsPageView, String serviceName, String methodName) {
        // Any null argument gives -11 before any list is consulted.
        if (ejsPageView == null || serviceName == null || methodName == null) {
            return UNAVAILABLE_CODE_DATA_ERROR;
        }

        // 废弃的方法
        if (isDeprecated(serviceName, methodName)) {
            // Checked before every other list, so a method that is both deprecated and unsupported
            // on Android reports -12.
            return UNAVAILABLE_CODE_API_DEPRECATED;
        }

        // android平台不支持的方法
        if (isAndroidUnsupport(serviceName, methodName)) {
            return UNAVAILABLE_CODE_ANDROID_UNSUPPORT;
        }

        if (isAndroidUnsupport(serviceName, methodName)) {
            return UNAVAILABLE_CODE_ANDROID_UNSUPPORT;
        }

        // 卡片中不可用的方法

        if (ejsPageView.getCallback() != null) {
            // The card list applies only to pages whose getCallback() is non-null.
            if (isCardUnableApi(serviceName, methodName)) {
                return UNAVAILABLE_CODE_CARD_UNABLE;
            }
        }

        // 检测逻辑

        int canIUse = 0;

        // Used both for the existence check and, outside MIDEVIK, for the auth decisions; a null
        // auth makes the existence check fail with -10.
        JSBridgeAuth jsBridgeAuth = ejsPageView.getController().getJsBridgeAuth();

        // 0. api是否存在
        if (isJsApiExists(jsBridgeAuth, serviceName, methodName)) {
            // 1. 是否是epth5专属api
            if (isEpth5Specific(serviceName, methodName)) {
                // MIDEVIK-only APIs need an Epth5Bean for this fragment. Without one, the result is
                // -2.
                Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(ejsPageView);
                if (epth5Bean != null) {
                    // 2. 是否包含非isv不可用方法的静默应用 - 版本控制
                    if (isSysLevel(serviceName, methodName)) {
                        // Gives -3 for an ISV applet, -11 if reading the bean throws, and 1
                        // otherwise.
                        canIUse = isSysApiCanUseInMidevik(epth5Bean);
                    } else {
                        canIUse = AVAILABLE_CODE;
                    }
                } else {
                    // 是否在epth5
                    canIUse = UNAVAILABLE_CODE_MIDEVIK_SPECIFIC;
                }
            } else {
                // 非epth5专属
                Epth5Bean epth5Bean = AppletActivityManager.getEpth5BeanFromFragment(ejsPageView);
                if (epth5Bean != null) {
                    // epth5环境下不可用方法
                    if (isEpth5UnableApi(serviceName, methodName)) {
                        // Inside MIDEVIK, the unable list is checked before the system-level list,
                        // so a method on both lists gets -1.
                        canIUse = UNAVAILABLE_CODE_MIDEVIK_UNABLE;
                    } else {
                        // 2. 是否包含非isv不可用方法的静默应用 - 版本控制
                        if (isSysLevel(serviceName, methodName)) {
                            // Inside MIDEVIK, a system-level API is refused only for ISV apps. All
                            // other APIs not on the MIDEVIK unable list are allowed.
                            canIUse = isSysApiCanUseInMidevik(epth5Bean);
                        } else {
                            canIUse = AVAILABLE_CODE;
                        }
                    }
                } else {
                    // Outside MIDEVIK the rules apply in this order: a public API or a system domain
                    // allows the call, then a system-level API is refused, then the result depends
                    // on auth success.
                    if (jsBridgeAuth.isAuthEnable()) {
                        // 先判断公用方法
                        if (isPublicApi(serviceName, methodName) || jsBridgeAuth.isSysDomain(ejsPageView.getWebView().getUrl())) {
                            // A public API, or a page whose current URL is a system domain, passes
                            // without looking at the auth result.
                            canIUse = AVAILABLE_CODE;
                        } else {
                            // 判断系统级方法
                            if (isSysLevel(serviceName, methodName)) {
                                canIUse = UNAVAILABLE_CODE_SYSTEM_LEVEL;
                            } else {
                                // Reached only for methods that are neither public nor
                                // system-level, so it is the only branch that depends on the auth
                                // outcome.
                                if (jsBridgeAuth.isAuthSuccess()) {
                                    canIUse = AVAILABLE_CODE;
                                } else {
                                    canIUse = UNAVAILABLE_CODE_AUTH_NEED;
                                }
                            }
                        }
                    } else {
                        // 不受鉴权控制的方法
                        canIUse = AVAILABLE_CODE;
                    }
                }
            }
        } else {
            // Reached when the service is in neither map, or the service has no method with that
            // name.
            canIUse = UNAVAILABLE_API_MOT_EXISTS;
        }
        return canIUse;
    }

    /**
     * 将配置读取为map
     *
     * @param arrayId 配置数组资源id
     * @return 服务名到方法名集合的映射
     */
    public static Map<String, Set<String>> getApiConfigList(int arrayId) {
        // The array is read as alternating pairs: the service name, then a space-separated list of
        // method names. Example: ["device", "getInfo scan", "ui", "*"] gives {"device":
        // {"getInfo", "scan"}, "ui": {"*"}}. A trailing unpaired item is dropped because size is
        // length / 2. A repeated service name keeps only its last pair. Doubled spaces put an
        // empty string into the set.
        String[] data = AppContext.getContext().getResources().getStringArray(arrayId);
        Map<String, Set<String>> configMap = new HashMap<>();
        int size = data.length / 2;
        for (int i = 0; i < size; i++) {
            configMap.put(data[2 * i].trim(), CollectionUtils.toSet(data[2 * i + 1].trim().split(" ")));
        }
        return configMap;
    }

    /**
     * 是否为epth5专属api
     */
    public static boolean isEpth5Specific(String apiName, String methodName) {
        return isApiInList(MIDEVIK_SPECIFIC_LIST, apiName, methodName);
    }

    /**
     * api是否存在：版本等原因不存在此方法
     */
    public static boolean isJsApiExists(JSBridgeAuth auth, String apiName, String methodName) {
        boolean isExists = false;
        if (auth == null) {
            return false;
        }
        // Custom methods are looked up first. The registry is used only when the custom map has no
        // entry for the service, so a custom service hides a registered service of the same name
        // entirely.
        Map<String, HashMap<String, Method>> customEjsMethods = auth.getCustomEjsMethods();
        HashMap<String, Method> method = customEjsMethods.get(apiName);
        if (method == null) {
            method = JSBridge.exposedMethods.get(apiName);
        }
        if (method != null && method.get(methodName) != null) {
            isExists = true;
        }
        return isExists;
    }

    /**
     * epth5环境下不可用方法
     */
    public static boolean isEpth5UnableApi(String apiName, String methodName) {
        return isApiInList(MIDEVIK_UNABLE_LIST, apiName, methodName);
    }

    /**
     * 已废弃方法
     */
    public static boolean isDeprecated(String apiName, String methodName) {
        return isApiInList(DEPRECATED_LIST, apiName, methodName);
    }

    /**
     * android平台不支持的方法
     */
    public static boolean isAndroidUnsupport(String apiName, String methodName) {
        return isApiInList(ANDROID_UNSUPPORT_LIST, apiName, methodName);
    }

    /**
     * 业务卡片中不可用
     */
    public static boolean isCardUnableApi(String apiName, String methodName) {
        return isApiInList(CARD_UNABLE_LIST, apiName, methodName);
    }

    /**
     * 公用方法：不经过鉴权，直接可用
     */
    public static boolean isPublicApi(String apiName, String methodName) {
        return isApiInList(PUBLIC_EXPOSED_API, apiName, methodName);
    }

    /**
     * api在对应集合中
     */
    public static boolean isApiInList(Map<String, Set<String>> apiList, String apiName, String methodName) {
        boolean isInList = false;
        if (apiList.containsKey(apiName)) {
            Set<String> methodSet = apiList.get(apiName);
            // A method also counts as listed when its service's set holds the "*" wildcard.
            if (methodSet.contains(methodName) || methodSet.contains(METHOD_NAME_ALL_PATTERN)) {
                isInList = true;
            }
        }
        return isInList;
    }

    /**
     * 是否为系统级方法
     */
    public static boolean isSysLevel(String apiName, String methodName) {
        return isApiInList(SYSTEM_LEVEL_LIST, apiName, methodName);
    }

    /**
     * isv中system-api是否可用
     *
     * @param epth5Bean 小程序信息
     * @return 可用性代码
     */
    public static int isSysApiCanUseInMidevik(Epth5Bean epth5Bean) {
        // Starts as available and becomes -3 only when epth5Detail is present and marks the applet
        // as ISV. Any exception thrown while reading the bean gives -11.
        int canIUse = AVAILABLE_CODE;
        try {
            if (epth5Bean.epth5Detail != null) {
                if (epth5Bean.epth5Detail.getIsisv()) {
                    canIUse = UNAVAILABLE_CODE_ISV_UNSUPPORT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            canIUse = UNAVAILABLE_CODE_DATA_ERROR;
        }
        return canIUse;
    }

    /**
     * Code 0 and any code not listed here fall to the default text.
     */
    public static String getUnavailableReason(int canIUseCode) {
        String reason;
        switch (canIUseCode) {
            case UNAVAILABLE_CODE_MIDEVIK_UNABLE:
                reason = "当前不可用";
                break;
            case UNAVAILABLE_CODE_MIDEVIK_SPECIFIC:
                reason = "仅小程序可用";
                break;
            case UNAVAILABLE_CODE_ISV_UNSUPPORT:
                reason = "isv不可调用此api";
                break;
            case UNAVAILABLE_CODE_SYSTEM_LEVEL:
                reason = "系统级api";
                break;
            case UNAVAILABLE_CODE_AUTH_NEED:
                reason = "api未鉴权";
                break;
            case UNAVAILABLE_CODE_CARD_UNABLE:
                reason = "卡片不可用";
                break;
            case UNAVAILABLE_CODE_API_DEPRECATED:
                reason = "方法不支持";
                break;
            case UNAVAILABLE_CODE_ANDROID_UNSUPPORT:
                reason = "Android平台不支持此api";
                break;
            case UNAVAILABLE_CODE_DATA_ERROR:
                reason = "数据异常";
                break;
            case UNAVAILABLE_API_MOT_EXISTS:
                reason = "api未注册";
                break;
            default:
                reason = "未知错误";
                break;
        }
        return reason;
    }
}
