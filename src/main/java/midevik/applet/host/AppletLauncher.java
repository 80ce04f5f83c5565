/*
 * Builds and starts intents that open applets from h5 URLs or parsed Epth5UriBean values. The open
 * helpers funnel into openH5WithBundle, which parses the URL and calls startApplet. startApplet
 * gets an intent from prepareAppletIntent, which returns null when a running non-debug applet was
 * brought to the front. It then attaches the beans and a template-parameter lookup and starts the
 * activity, or hands ".workflow" applets to WorkflowLauncher. getHost resolves a base host from a
 * static override, a string resource or the platform URL.
 */
package midevik.applet.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.ejs.R;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.view.Epth5CardDebugActivity;
import com.quaralia.ejs.zenrafen.common.Epth5AppletAliveTimeManager;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.context.AppContext;
import app.core.util.AppSession;

import java.util.HashMap;
import java.util.Map;

public class AppletLauncher {
    public static String hostOverride = "";

    public static void clearHostOverride() {
        // An empty override makes getHost fall back to the resource and then the platform URL.
        hostOverride = "";
    }

    public static String getHost() {
        // The override wins, then the resource string, then the platform URL. A non-empty result
        // gets a trailing slash, so "abc" becomes "abc/", while an empty host stays empty.
        String host = hostOverride;
        if (TextUtils.isEmpty(host)) {
            host = AppContext.getContext().getString(R.string.epointcode_host);
        }
        if (TextUtils.isEmpty(host)) {
            host = AppSession.getInstance().getPlatformUrl();
        }
        //非空且不以斜杠结尾时补全斜杠
        if (! TextUtils.isEmpty(host) && ! host.endsWith("/")) {
            host += "/";
        }
        return host;
    }

    public static Intent prepareAppletIntent(Context context, Epth5UriBean epth5UriBean, Intent
            intent, boolean isDebug) {

        if (intent == null) {
            intent = new Intent();
        }
        String appId = epth5UriBean.getAppid();
        Map<String, String> datas = new HashMap<>();
        datas.put("method", "write");
        datas.put("log", appId);
        datas.put("type", "1");
        // Each launch first records the appId through the bridge dispatcher, debug or not.
        BridgeDispatcher.getInstance()
                        .invokeByName(context, "dailyrecords.provider.localOperation", datas, null);
        // Only launches where neither the bean nor the caller asks for debug keep the applet alive
        // in memory. Debug launches look up the applet's task under appId plus "_debug".
        boolean isRamAlive = ! epth5UriBean.isDebug() && ! isDebug;
        if (! isRamAlive) {
            appId = appId + "_debug";
        }
        if (isRamAlive) {
            Epth5AppletAliveTimeManager.markAlive(epth5UriBean);
        }
        // Card-debug launches use Epth5CardDebugActivity and carry no "isRAMAlive" extra, so
        // startApplet reads that extra as false.
        if (epth5UriBean.isCardDebug()) {
            intent.setClass(context, Epth5CardDebugActivity.class);
        } else {
            intent.setClass(context, Epth5AppletsWebLoader.class);
            intent.putExtra("isRAMAlive", isRamAlive);
        }

        if (! isRamAlive) {
            // A debug launch first finishes the old debug task, unless the applet is a ".workflow"
            // one or the caller is itself an applet loader.
            if (! TextUtils.equals(".workflow", epth5UriBean.getEpth5Tag()) && ! (context instanceof Epth5AppletsWebLoader)) {
                AppletActivityManager.finishAppletTask(appId);
            }
        } else if (AppletActivityManager.isAppletAlive(appId)) {
            if (context instanceof Activity && context instanceof Epth5AppletsWebLoader && ! ((Epth5AppletsWebLoader) context).keepAlive) {
                ((Activity) context).moveTaskToBack(true);
            }
            return null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Otherwise, on Lollipop and later, each applet opens in a separate document task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent
                    .FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        return intent;
    }

    public static void openUrl(Context context, String url) {
        openUrlInMode(context, url, false);
    }

    public static void openUrlInMode(Context context, String url, boolean isDebug) {
        openH5Url(context, url, isDebug, "", null);
    }

    public static void openH5Url(Context context, String url, boolean isDebug, String pagePath,
                                 String extraData) {
        url = "h5://" + url;
        openH5WithParams(context, url, isDebug, pagePath, extraData);
    }

    public static void openAppletBean(Context context, Epth5UriBean epth5UriBean, boolean isDebug) {
        startApplet(context, epth5UriBean, isDebug, "", "", null, null);
    }

    public static void startApplet(Context context, final Epth5UriBean epth5UriBean, boolean
            isDebug, String pagePath,
                                    String extraData, Bundle proDataMap, final Integer
                                            requestCode) {
        Intent intent = prepareAppletIntent(context, epth5UriBean, null, isDebug);
        if (intent == null) {
            return;
        }
        Epth5Bean epth5Bean = new Epth5Bean();
        epth5Bean.epth5UriBean = epth5UriBean;
        if (! TextUtils.isEmpty(pagePath)) {
            epth5Bean.path = pagePath;
        }
        if (! TextUtils.isEmpty(extraData)) {
            epth5Bean.extraData = extraData;
        }
        intent.putExtra("epth5bean", epth5Bean);
        EJSBean bean = new EJSBean(epth5UriBean.getRawUri());
        if (proDataMap != null) {
            Object extraParams = proDataMap.get("extraParams");
            if (extraParams != null && extraParams instanceof Map) {
                Map<String, Object> extraParamsMap = (Map<String, Object>) extraParams;
                Gson gson = new Gson();
                Object templateParams = extraParamsMap.get("templateParams");
                // A JSON string of template params is parsed once and captured by the lookup
                // below.
                if (templateParams instanceof String) {
                    final JsonObject templateMap = gson.fromJson((String) templateParams,
                            JsonObject.class);
                    bean.registerTemplateParamsFunc(new StorageApi.Epth5PlatformParamTemplateFun() {
                        @Override
                        public String onGetEpth5PriParam(String key) {
                            // A key is looked up as given, then with every "{{" and "}}" removed.
                            // When both lookups miss, the possibly stripped key itself is
                            // returned, so "{{name}}" missing from the params yields "name".
                            String value = templateMap.get(key) instanceof JsonPrimitive ? templateMap.get(key).getAsString() : null;
                            if (TextUtils.isEmpty(value)) {
                                if (key.contains("{{")) {
                                    key = key.replaceAll("\\{\\{", "");
                                }
                                if (key.contains("}}")) {
                                    key = key.replaceAll("\\}\\}", "");
                                }
                                value = templateMap.get(key) instanceof JsonPrimitive ? templateMap.get(key).getAsString() : null;
                            }
                            return ! TextUtils.isEmpty(value) ? value : key;
                        }
                    });
                } else if (templateParams instanceof Map) {
                    bean.registerTemplateParamsFunc(new StorageApi.Epth5PlatformParamTemplateFun() {
                        @Override
                        public String onGetEpth5PriParam(String key) {
                            // Same two-step lookup and fallback as above, over params already
                            // given as a map.
                            String value = ((Map<String, String>) templateParams).get(key);
                            if (TextUtils.isEmpty(value)) {
                                if (key.contains("{{")) {
                                    key = key.replaceAll("\\{\\{", "");
                                }
                                if (key.contains("}}")) {
                                    key = key.replaceAll("\\}\\}", "");
                                }
                                value = ((Map<String, String>) templateParams).get(key);
                            }
                            return ! TextUtils.isEmpty(value) ? value : key;
                        }
                    });
                }
            }
        }
        intent.putExtra("bean", bean);
        if (proDataMap != null) {
            // Extras from proDataMap are added last, so any of its keys replace the values set
            // above.
            intent.putExtras(proDataMap);
        }
        if (TextUtils.equals(".workflow", epth5UriBean.getEpth5Tag())) {
            //主流程场景
            try {
                // The workflow activity is opened for a cloned bean carrying the workflow id,
                // while the real bean travels as its environment. On any exception, such as a
                // missing workflow class, the launch falls through to the normal path below.
                Epth5Bean flowBean = (Epth5Bean) epth5Bean.clone();
                flowBean.epth5UriBean.setAppid(WorkflowLauncher.getWorkflowId());
                WorkflowLauncher.launchWorkflow(context, intent, flowBean, epth5Bean);
                WorkflowLauncher.preload(flowBean);
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (context instanceof Activity) {
            // A launch with a request code returns early, so the move to back below is skipped.
            if (requestCode != null) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return;
            }
        } else {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // For in-memory applets, the calling activity's task is sent back after the start.
        if (intent.getBooleanExtra("isRAMAlive", false)) {
            if (context instanceof Activity) {
                ((Activity) context).moveTaskToBack(true);
            }
        }
    }

    public static void openH5Page(Context context, String url) {
        openH5PageInMode(context, url, false);
    }

    public static void openH5PageInMode(Context context, String url, boolean isDebug) {
        openH5WithParams(context, url, isDebug, null, null);
    }

    public static void openH5WithParams(Context context, String url, boolean isDebug, String
            pagePath,
                                        String extraData) {
        openH5WithBundle(context, url, isDebug, pagePath, extraData, null, null);
    }

    public static void openH5WithBundle(Context context, String url, boolean isDebug, String
            pagePath,
                                        String extraData, Bundle proDataMap, Integer requestCode) {
        final Epth5UriBean epth5UriBean = Epth5UriBean.parse(url);
        // A URL that does not parse opens nothing.
        if (epth5UriBean != null) {
            startApplet(context, epth5UriBean, isDebug, pagePath, extraData, proDataMap,
                    requestCode);
        }
    }

    public static void setHostOverride(String hostOverride) {
        AppletLauncher.hostOverride = hostOverride;
    }
}
