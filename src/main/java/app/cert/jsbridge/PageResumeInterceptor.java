/*
 * Bridge handler that claims the "OnPageResume" action only while config "ejs_isByt" equals "1".
 * For any other action or flag value it returns false.
 */
package app.cert.jsbridge;

import android.text.TextUtils;

import com.quaralia.ejs.view.webview.EJSWebView;

import app.core.config.ConfigManager;
import ejs.webview.bridge.JsBridgeHandler;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PageResumeInterceptor implements JsBridgeHandler {
    @Override
    public boolean handleJsCall(@NotNull String action, @NotNull EJSWebView ejsWebView, @NotNull Map<String, ?> paramMap) {
        // TextUtils.equals accepts a null config value, which simply counts as not "1".
        if (TextUtils.equals("1", ConfigManager.getConfigValue("ejs_isByt")) && TextUtils.equals(action, "OnPageResume")) {
            return true;
        }
        return false;
    }
}
