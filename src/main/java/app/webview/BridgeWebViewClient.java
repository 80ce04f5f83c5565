/*
 * Forwards WebView page events to a WebViewHost and decides URL navigation and SSL handling. An
 * optional WebViewListener, found through ServiceLoader, gets first say over SSL errors and over
 * URLs it claims. The host handles everything else. Page start, finish, history and all three
 * error callbacks go straight to the host, and the error callbacks reach it through one
 * notifyReceivedError signature.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ejs.webview.listener.WebViewListener;

import java.util.ServiceLoader;

public class BridgeWebViewClient extends WebViewClient {

    public WebViewHost host;
    /**
     * Null when no WebViewListener provider is registered. Every use checks for null first.
     */
    public WebViewListener interceptor;

    public BridgeWebViewClient(WebViewHost host){
        this.host = host;

        // Only the first provider the loader yields is kept. Any others are ignored.
        ServiceLoader<WebViewListener> listeners = ServiceLoader.load(WebViewListener.class);
        if (listeners != null && listeners.iterator().hasNext()) {
            interceptor = listeners.iterator().next();
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        host.notifyHistoryUpdated(view, url, isReload);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        host.notifyPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        host.notifyPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
        super.onReceivedError(view, request, webResourceError);
        // Turns the request-based error into the url/code/description form that the legacy
        // overload below also uses, so the host sees both the same way.
        host.notifyReceivedError(view, request.getUrl().toString(), webResourceError.getErrorCode(), webResourceError.getDescription().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        host.notifyReceivedError(view, failingUrl, errorCode, description);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                         WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // HTTP failures reach the host through the same method as network errors, with the HTTP
        // status code, for example 404, in the errorCode slot and the reason phrase as the
        // message.
        host.notifyReceivedError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The interceptor handles the error only when onSslErrorHandled returns true. Otherwise,
        // or when there is no interceptor, the host decides whether to proceed or cancel.
        if (interceptor != null && interceptor.onSslErrorHandled(view, handler, error)) {
            interceptor.onReceivedSslError(view, handler, error);
        } else {
            host.handleSslError(view, handler, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // 这里不做任何处理，保留父类的处理结果
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The host gets the first chance to serve the resource. Returning null falls back to
        // WebView's normal loading.
        WebResourceResponse response = host.interceptRequest(view, url);
        if (response == null){
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // 返回true表示Webview不处理，false表示需要交给Webview自行处理
        String url = "";
        // url stays "" when the request or its URI is null, and that empty string is what the
        // interceptor is asked about.
        if (request != null && request.getUrl() != null){
            url = request.getUrl().toString();
        }
        // A URL the interceptor claims is settled by the interceptor's answer alone. Otherwise the
        // default decision applies.
        if (interceptor != null && interceptor.shouldInterceptUrl(url)){
            return interceptor.shouldOverrideRequest(view, request);
        }else{
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Claimed URLs skip the host rewrite entirely.
        if (interceptor != null && interceptor.shouldInterceptUrl(url)){
            return interceptor.shouldOverrideUrl(view, url);
        }
        // A null or empty rewrite means the host handled the URL (dialled, re-signed in), so WebView loads nothing.
        String rewrittenUrl = host.rewriteUrl(view, url);
        if (TextUtils.isEmpty(rewrittenUrl)){
            return true;
        }
        // When the host returns a different URL, for example a rewritten scheme, that URL is
        // loaded explicitly and true cancels the original navigation.
        if (!rewrittenUrl.equals(url)){
            view.loadUrl(rewrittenUrl);
            return true;
        }
        // The rewrite equals the original, so WebView's default handling decides.
        return super.shouldOverrideUrlLoading(view, rewrittenUrl);
    }
}
