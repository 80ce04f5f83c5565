/*
 * Routes a push notification's target to the right screen and manages the pending push target kept
 * in `ConfigManager`. `openPendingPush` reads the three stored values and passes them to
 * `openPushTarget`. That method tries, in order, an applet URI, a "custom" type, an activity class
 * name, and a plain valid URL. Each route that launches something also clears the pending values
 * so the same push is not opened twice.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import app.core.util.LogUtils;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.AppletLauncher;

import java.util.HashMap;
import java.util.Map;

public class PushNavigator {


    /**
     * 清除缓存推送状态
     */
    public static void clearPendingPush() {
        // Empty strings rather than removal mark "no pending push", so later reads still get a
        // non-null value from these keys.
        ConfigManager.put(AppConfig.pageUrlKey, "");
        ConfigManager.put(AppConfig.androidEnterKey, "");
        ConfigManager.put(AppConfig.urlTypeKey, "");
    }

    /**
     * 打开缓存的推送目标页
     */
    public static void openPendingPush(Context context) {
        String pageurl = ConfigManager.get(AppConfig.pageUrlKey);
        String androidenter = ConfigManager.get(AppConfig.androidEnterKey);
        String urltype = ConfigManager.get(AppConfig.urlTypeKey);
        // Nothing is cleared here; clearing happens only on the routes in `openPushTarget` that
        // actually handle the target.
        openPushTarget(context, pageurl, androidenter, urltype);
    }

    /**
     * 根据推送 url / enter / type 拉起目标页：
     * 1. Epth5UriBean.parse 成功 → 打开小程序
     * 2. urltype == "custom" → 走 BridgeDispatcher
     * 3. 存在 androidenter 类名 → startActivity
     * 4. URL 合法 → BridgeDispatcher
     */
    public static void openPushTarget(Context context, String pageurl, String androidenter, String urltype) {
        Epth5UriBean uriBean = Epth5UriBean.parse(pageurl);
        LogUtils.infoMessage("openPushMessageDetailPage：" + pageurl);
        if (uriBean != null) {
            // Any open instance of the same applet is closed first, so the push opens it freshly
            // at the given page.
            AppletActivityManager.closeApplet(uriBean.getAppid());
            AppletLauncher.openAppletBean(context, uriBean, true);
            clearPendingPush();
        } else if (TextUtils.equals("custom", urltype)) {
            Map<String, String> pageParams = new HashMap<>(1);
            pageParams.put("pageurl", pageurl);
            BridgeDispatcher.getInstance().invokeByName(context, "ejs.provider.openNewPage", pageParams, null);
            clearPendingPush();
        } else if (!TextUtils.isEmpty(androidenter)) {
            try {
                Class<?> clazz = Class.forName(androidenter);
                // When the class exists but `pageurl` is empty, nothing is started and the pending
                // push is kept.
                if (clazz != null && !TextUtils.isEmpty(pageurl)) {
                    Intent intent = new Intent(context, clazz);
                    intent.putExtra("url", pageurl);
                    // Cleared before `startActivity`, so a launch that throws still leaves no
                    // stale pending push.
                    clearPendingPush();
                    context.startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // An unknown class name falls back to opening the page through the bridge, but
                // only for a valid URL. The pending push is cleared either way.
                if (URLUtil.isValidUrl(pageurl)) {
                    Map<String, String> pageParams = new HashMap<>(1);
                    pageParams.put("pageurl", pageurl);
                    BridgeDispatcher.getInstance().invokeByName(context, "ejs.provider.openNewPage", pageParams, null);
                }
                clearPendingPush();
            }
        } else if (URLUtil.isValidUrl(pageurl)) {
            Map<String, String> pageParams = new HashMap<>(1);
            pageParams.put("pageurl", pageurl);
            BridgeDispatcher.getInstance().invokeByName(context, "ejs.provider.openNewPage", pageParams, null);
            clearPendingPush();
        }
    }
}
