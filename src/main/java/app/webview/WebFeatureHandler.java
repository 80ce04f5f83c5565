/*
 * Carries the web page features that WebViewChromeClient hands off: the file chooser request, plus
 * teardown and the activity result.
 */
package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebFeatureHandler {
    /**
     * The implementation owns callback and must deliver the chosen URIs to it. WebViewChromeClient
     * has already returned true, so WebView waits for that result.
     */
    void showFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);

    void onDestroy();

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
