/*
 * WebView listener that cancels every SSL error. It shows a certificate-invalid toast only when
 * the failing page belongs to the platform whose URL AppSession holds; its other hooks return
 * fixed values.
 */
package app.cert.jsbridge;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.core.util.AppSession;
import app.core.util.ToastUtils;
import ejs.webview.listener.WebViewListener;

import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class SslErrorInterceptor implements WebViewListener {
    @Override
    public void onReceivedSslError(@NotNull WebView webView, @NotNull SslErrorHandler errorHandler, @NotNull SslError sslError) {
        try {
            String platformUrl = AppSession.getInstance().getPlatformUrl();
            URL u = new URL(platformUrl);
            String path = u.getPath();
            String startPath = platformUrl.replace(path, "");
            if (webView.getUrl().contains(startPath)) {
                ToastUtils.showToast("此服务器证书无效");
                // Both branches cancel, so loading never continues past a certificate error; only
                // the toast differs.
                errorHandler.cancel();
            } else {
                errorHandler.cancel();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // An unparsable platform URL also cancels, without the toast.
            errorHandler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

    @Override
    public boolean onSslErrorHandled(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        return true;
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        return false;
    }
}
