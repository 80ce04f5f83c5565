/*
 * Callback surface shared by BridgeWebViewClient and WebViewChromeClient: they forward page events
 * here and get the page and its feature handler from here.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.ejs.fragment.EjsPageView;

import java.util.List;

/**
 * Receives events from both clients. getPage must be ready before WebViewChromeClient is
 * built, since its constructor reads the title bar.
 */
public interface WebViewHost {
    void notifyHistoryUpdated(WebView view, String url, boolean isReload);
    void handleSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);
    /**
     * Returning null makes BridgeWebViewClient fall back to WebView's default loading.
     */
    WebResourceResponse interceptRequest(WebView view, String url);
    /**
     * A null or empty result cancels the navigation. A different string is loaded instead, and the
     * same string lets the navigation proceed.
     */
    String rewriteUrl(WebView view, String url);
    void updateTitle(String url, String title);
    void notifyProgress(WebView view, int progress);
    void notifyPageStarted(WebView view, String url, Bitmap favicon);
    void notifyPageFinished(WebView view, String url);
    /**
     * Receives network errors and HTTP status errors alike, and errorCode may be either kind.
     */
    void notifyReceivedError(WebView view, String url, int errorCode, String message);
    List<String> getLoadingUrls();
    EjsPageView getPage();
    WebFeatureHandler getWebFeatures();
}
