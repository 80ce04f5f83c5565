/*
 * Registers one bridge action, openNewPage, which either clears the web view cookies or opens a
 * page. Addresses that Epth5UriBean can parse go to the applet launcher; any other address starts
 * the EJSWebLoader activity with an EJSBean built from the params. The callback gets an empty JSON
 * object once a page is launched or cookies are cleared, and onFailure with code -1 when pageurl
 * is empty.
 */
package app.frame.ejs.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.view.EJSWebLoader;

import app.bridge.ActionRegistry;
import app.bridge.BridgeAction;
import app.core.util.StringUtils;
import client.platform.core.callback.ResponseCallback;
import midevik.applet.host.AppletLauncher;

import java.util.Map;

/**
 * The "ejs.provider" bridge provider: other modules open web pages and applets through it.
 */
public class Provider extends ActionRegistry {

    @Override
    public void registerActions() {
        registerAction("openNewPage", new OpenNewPageAction());
    }

    /**
     * openNewPage: pageurl (an h5:// address opens the applet), pagestyle (nav-bar style of the
     * page), applicationguid (the H5 application it belongs to). method=clearCookie instead clears
     * the web pages' cookies.
     */
    public static class OpenNewPageAction extends BridgeAction {

        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            // The clearCookie method wins over every other param: pageurl is never read, and the
            // callback gets an empty object.
            if (TextUtils.equals("clearCookie", params.get("method"))) {
                clearCookie();
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
                return;
            }
            String pageUrl = params.get("pageurl");
            // A missing or empty pageurl ends the call here with code -1, and no page is opened.
            if (TextUtils.isEmpty(pageUrl)) {
                if (callback != null) {
                    callback.onFailure(-1, "pageurl不能为空", null);
                }
                return;
            }
            // A non-null parse result marks an applet address, so pagestyle and applicationguid
            // are not used for it.
            if (Epth5UriBean.parse(pageUrl) != null) {
                AppletLauncher.openH5Page(context, pageUrl);
            } else {
                EJSBean bean = new EJSBean(pageUrl);
                String pageStyle = params.get("pagestyle");
                if (!TextUtils.isEmpty(pageStyle)) {
                    // A pagestyle that is not a number keeps the bean's own default; for example
                    // "abc" leaves bean.pageStyle unchanged.
                    bean.pageStyle = StringUtils.toIntWithDefault(pageStyle, bean.pageStyle);
                }
                bean.h5appguid = params.get("applicationguid");
                Intent intent = new Intent(context, EJSWebLoader.class);
                intent.putExtra("bean", bean);
                // A context that is not an Activity, such as the application context, can start an
                // activity only with FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            // Success is reported as soon as the page has been launched, not once it has finished
            // loading.
            if (callback != null) {
                callback.onResponse(new JsonObject());
            }
        }

        public static void clearCookie() {
            CookieManager cookieManager = CookieManager.getInstance();
            // From Lollipop on, removeAllCookies runs asynchronously and flush writes the change
            // to storage; older releases have only the synchronous removeAllCookie.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeAllCookie();
            }
        }
    }
}
