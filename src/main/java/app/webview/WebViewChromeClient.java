/*
 * Handles the page-side browser events for a WebViewHost page: JavaScript alert, confirm and
 * prompt dialogs, geolocation prompts, title and progress updates, full-screen video, and file
 * choosing. JavaScript prompts carry bridge calls. resolveStorageUrl first swaps a long-string
 * marker for the stored payload, then the page controller's bridge runs the call, and its return
 * value goes back to the script. Full-screen mode shares the customView, customViewCallback,
 * customViewContainer and originalVisibility fields between onShowCustomView and onHideCustomView,
 * so a show must come before its matching hide. The PageControl is captured once at construction,
 * so the host's page must exist by then.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.config.ConfigManager;
import midevik.cache.AppletDataCache;
import app.webclient.WebConstants;
import app.task.AsyncTaskRunner;
import midevik.applet.host.AppletActivityManager;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class WebViewChromeClient extends WebChromeClient {

    /**
     * Supplies the content root that holds the full-screen container and the nav bar that is
     * hidden during full screen.
     */
    public final PageControl pageControl;
    /**
     * Static, so one flag is shared by every instance. It is set to true when a full-screen view
     * is shown.
     */
    public static boolean inCustomView = false;
    /**
     * Created on the first full-screen show and added to the content root, then reused for later
     * shows.
     */
    public FrameLayout customViewContainer;
    public CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a full-screen view is attached. onShowCustomView uses it to refuse a
     * second show, and onHideCustomView uses it to ignore a hide with nothing showing.
     */
    public View customView;
    /**
     * Nav bar visibility saved just before full screen hides the bar, so onHideCustomView can put
     * back whatever it was.
     */
    public int originalVisibility = View.GONE;
    /**
     * Created on the first storage-key resolution and reused for later ones.
     */
    public AsyncTaskRunner taskRunner;
    public WebViewHost host;

    /**
     * The host must already return a page with a title bar, because the PageControl is read
     * once here.
     */
    public WebViewChromeClient(WebViewHost host){
        this.host = host;
        this.pageControl = host.getPage().getTitleBar();
    }

    /**
     * Looks the bean up again from the page context on every call. It may return null, and that is
     * what chooses between the applet data cache and the config store in resolveStorageUrl.
     */
    public final Epth5Bean loadEpth5Bean() {
        return AppletActivityManager.findEpth5Bean(pageControl.getPageContext());
    }

    /**
     * Each call performs a fresh lookup.
     */
    public final boolean hasEpth5Bean() {
        return loadEpth5Bean() != null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // 标准javascript方法，经用户确认后回调该方法允许使用位置信息，保证定位功能可用
        Context context = host.getPage().getWebView().getContext();
        // Allow grants the origin access and Deny refuses it. In both cases false is passed for
        // retain, so the answer is not remembered for later requests.
        DialogHelper.showConfirm(context, null, origin + " 请求获取您的位置信息", false,
                "允许", "拒绝", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                }, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                });
        super.onGeolocationPermissionsShowPrompt(origin, callback);

    }

    /**
     * 警告对话框
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells WebView this dialog is handled here. The script stays blocked until
        // result.confirm runs from the OK button.
        DialogHelper.showAlert(view.getContext(), null, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        return true;
    }

    /**
     * 确认对话框
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK makes the script's confirm() return true and Cancel makes it return false.
        DialogHelper.showConfirm(view.getContext(), null, message, false,
                "确定", "取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              final JsPromptResult result) {
        //所有的j->h都走这里
        String resultStr = resolveStorageUrl(message);
        // With a controller, the bridge's string result becomes the return value of the script's
        // prompt() call. Without one, the page is sent to the fallback URL and the prompt is
        // confirmed with no value.
        if (host.getPage().getController() != null) {
            String jsBridgeData = host.getPage().getController().getJsBridge().callJava(
                    host.getPage(), resultStr);
            result.confirm(jsBridgeData);
        } else {
            host.getPage().getWebView().loadUrl(WebConstants.FALLBACK_URL);
            result.confirm();
        }

        return true;
    }

    /**
     * Replaces a long-string bridge message with the payload stored under its keys, so the bridge
     * receives the full data instead of the marker. Any other message is returned as is.
     */
    public final String resolveStorageUrl(String url) {
        if (url.startsWith("EpointJSBridge://veryLongString")) {
            // 15 is the length of "veryLongString?", so params is everything after the question
            // mark and is expected to be JSON such as {"storageKey":["a","b"]}.
            String params = url.substring(url.indexOf("veryLongString?") + 15);
            try {
                // Malformed JSON throws, and the catch below leaves url as the original message.
                final Map<String, List<String>> map = new Gson().fromJson(params, new TypeToken<Map<String, List<String>>>() {
                }.getType());
                if (map.containsKey("storageKey")) {
                    StringBuilder sb = new StringBuilder();
                    final List<String> keys = map.get("storageKey");
                    if (keys != null) {
                        // The first pass takes each value out of the in-memory map, so a second
                        // read of the same key finds nothing there. Values are joined in key
                        // order.
                        for (String key : keys) {
                            String cache = StorageApi.longCacheMap.remove(key);
                            if (cache != null) sb.append(cache);
                        }
                        // Only when the memory pass found nothing, the persistent store is read:
                        // the applet's data cache when an Epth5Bean exists, otherwise the config
                        // value named "ejs_" plus the key, for example "ejs_a" for key "a".
                        if (sb.toString().isEmpty()) {
                            for (String key : keys) {
                                String cache = null;
                                if (hasEpth5Bean()) {
                                    Epth5Bean epth5Bean = loadEpth5Bean();
                                    cache = AppletDataCache.getInstance(epth5Bean.getAppid(), epth5Bean.isDebug()).get(key);
                                } else {
                                    cache = ConfigManager.getConfigValue("ejs_" + key);
                                }
                                if (cache != null) sb.append(cache);
                            }
                        }
                    }
                    if (taskRunner == null) taskRunner = new AsyncTaskRunner();
                    // Every key is removed from the persistent store in the background, even when
                    // its value came from memory, so each payload is served only once.
                    taskRunner.execute(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            if (isEpth5Enabled(WebViewChromeClient.this)) {
                                Epth5Bean epth5Bean = getEpth5Bean(WebViewChromeClient.this);
                                for (String key : keys) {
                                    AppletDataCache.getInstance(epth5Bean.getAppid(), epth5Bean.isDebug()).remove(key);
                                }
                            } else {
                                for (String key : keys) {
                                    ConfigManager.removeConfigValue("ejs_" + key);
                                }
                            }
                            return null;
                        }
                    }, null);
                    // The message becomes the joined payload. For example, a→"xy" and b→"z" give
                    // "xyz", and it is an empty string when no key had a value.
                    url = sb.toString();
                }
            } catch (Exception e) {
            }
        }
        // Returns the message unchanged when the prefix is absent, no storageKey entry exists, or
        // parsing throws.
        return url;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        host.notifyProgress(view, newProgress);
    }

    /**
     * Static wrappers that let the anonymous Callable call the instance lookups through an
     * explicit client reference.
     */
    public static Epth5Bean getEpth5Bean(WebViewChromeClient chromeClient) {
        return chromeClient.loadEpth5Bean();
    }

    public static boolean isEpth5Enabled(WebViewChromeClient chromeClient) {
        return chromeClient.hasEpth5Bean();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles that start with "index.html#", for example "index.html#/home", are passed as an
        // empty string. Other titles pass through unchanged.
        host.updateTitle(view.getUrl(), title.startsWith("index.html#")?"":title);
    }

    /**
     * 全屏播放相关
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // The container is set up before the duplicate check, so it exists even when this show is
        // refused.
        inCustomView = true;
        if (customViewContainer == null) {
            View rootView = pageControl.getContentRoot();
            if (rootView instanceof ViewGroup) {
                customViewContainer = new FrameLayout(rootView.getContext());
                ( (ViewGroup) rootView).addView(customViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        // A second show while one is active is refused at once through its callback, and the
        // current view stays.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customView.setVisibility(View.VISIBLE);
        customViewCallback = callback;
        customViewContainer.addView(customView);
        customViewContainer.setVisibility(View.VISIBLE);
        // bringToFront places the container above the page content in the root.
        customViewContainer.bringToFront();
        View navBarView = pageControl.getNavBar().getView();
        // The nav bar's current visibility is saved before it is hidden, so the hide path restores
        // the real earlier state.
        originalVisibility = navBarView.getVisibility();
        Context context = customViewContainer.getContext();
        navBarView.setVisibility(View.GONE);
        // Landscape is requested only when the container's context is an Activity.
        if (context instanceof Activity) {
            ( (Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // A hide with no active view does nothing more than the superclass call.
        if (customView == null) return;
        customView.setVisibility(View.GONE);
        customViewContainer.removeView(customView);
        // Clearing customView here lets the next onShowCustomView succeed.
        customView = null;
        customViewContainer.setVisibility(View.GONE);
        // Any exception thrown by the callback is swallowed, so the nav bar and orientation below
        // are still restored.
        try {
            customViewCallback.onCustomViewHidden();
        } catch (Exception e) {
        }
        pageControl.getNavBar().getView().setVisibility(originalVisibility);
        Context context = customViewContainer.getContext();
        // Switches the Activity to portrait when the context is an Activity.
        if (context instanceof Activity) {
            ( (Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true claims the request, so the WebFeatureHandler must eventually answer
        // filePathCallback.
        host.getWebFeatures().showFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }
}
