package midevik.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.view.EJSWebLoader;

import midevik.applet.host.AppletLauncher;

import java.util.Map;

/**
 * Opens a target given as a URL: a mini-app address (h5://...) starts the applet, an http(s)
 * address opens the web page, and any other scheme (tel:, mailto:, another app's scheme, ...)
 * goes to the app that handles it. Router paths and class names carry no scheme and are left to
 * the caller.
 */
public class UrlHandler {

    /**
     * @param extras string extras for an outside app's intent; may be null
     * @return whether the URL was taken
     */
    public static boolean handleUrl(Context context, String url, Map<String, String> extras) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Epth5UriBean applet = Epth5UriBean.parse(url);
        if (applet != null) {
            AppletLauncher.openAppletBean(context, applet, true);
            return true;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            EJSWebLoader.go(context, url.trim());
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
