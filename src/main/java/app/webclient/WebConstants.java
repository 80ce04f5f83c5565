package app.webclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EventManager;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.fragment.EjsFragment;
import app.ejs.fragment.EjsPageView;
import app.framework.core.util.device.IntentUtil;
import app.modules.core.util.page.WebPageState;
import app.modules.web.control.JsEventHandler;
import app.webview.BridgeWebViewClient;
import app.webview.WebViewChromeClient;
import navbar.PageControl;
import navbar.StatusController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller of one web page (EjsFragment and the applet pages built on it): installs the clients
 * on the page's WebView, loads the page, keeps the events the page script registered and forwards
 * lifecycle, activity results and permission answers to it. Bridge calls reach the page's
 * JSBridgeAuth through {@link #getJsBridge()}.
 */
public class WebConstants {
    /**
     * Loaded in place of a page that failed or timed out; back navigation skips it.
     */
    public static final String BLANK_URL = "about:blank";
    /**
     * Loaded when a bridge call arrives for a page without a controller.
     */
    public static final String FALLBACK_URL = BLANK_URL;
    /**
     * Placeholder entry skipped by back navigation.
     */
    public static final String RESERVE_URL = BLANK_URL;
    /**
     * Request code of device.requestPermissions; its answer is sent as OnRequestPermissions.
     */
    public static final int PERMISSION_REQUEST_CODE = 4101;
    public static final int REQUEST_CODE_PERMISSION = PERMISSION_REQUEST_CODE;
    /**
     * Request code of io.selectFile; the chosen files are sent as OnChooseFile.
     */
    public static final int REQUEST_CODE_SELECT_FILE = 4102;

    /**
     * The JS API modules of the container, by class name; each is registered under its static
     * RegisterName.
     */
    public static final String[] API_CLASSES = {
            "com.quaralia.ejs.api.UIApi",
            "com.quaralia.ejs.api.RuntimeApi",
            "com.quaralia.ejs.api.StorageApi",
            "com.quaralia.ejs.api.DeviceApi",
            "com.quaralia.ejs.api.EventApi",
            "com.quaralia.ejs.api.AuthApi",
            "com.quaralia.ejs.api.MiniH5Api",
            "com.quaralia.ejs.api.StreamApi",
            "com.quaralia.ejs.api.IOApi",
            "com.quaralia.ejs.api.AudioApi",
            "com.quaralia.app.plugin.TBEJSApi",
            "com.quaralia.app.jsapi.BigCardEjsApi"
    };

    public static boolean apisRegistered = false;

    /**
     * Registers the JS API modules with JSBridge; runs once, at app start (off the main thread)
     * or at the latest when the first page starts.
     */
    public static synchronized void preload() {
        if (apisRegistered) {
            return;
        }
        apisRegistered = true;
        for (String className : API_CLASSES) {
            try {
                Class<?> clazz = Class.forName(className);
                if (!IBridgeImpl.class.isAssignableFrom(clazz)) {
                    continue;
                }
                Object name = clazz.getField("RegisterName").get(null);
                if (name instanceof String && !TextUtils.isEmpty((String) name)) {
                    JSBridge.register((String) name, clazz.asSubclass(IBridgeImpl.class));
                }
            } catch (Throwable e) {
                // A module missing from this build is simply not offered to pages.
                e.printStackTrace();
            }
        }
    }

    /**
     * The page; fragment is the name the applet pages use.
     */
    public final EjsPageView fragment;
    public final EjsPageView page;
    /**
     * What the page was opened with; ejsBean and bean are the same object.
     */
    public final EJSBean ejsBean;
    public final EJSBean bean;
    public final EJSWebView webView;

    public EjsWebClient webClient;
    public JSBridgeAuth jsBridgeAuth;
    public WebPageState pageState = new WebPageState();

    /**
     * Event key to callback port, as registered by the page script.
     */
    public final Map<String, String> callbackMap = new HashMap<>();
    /**
     * Registered event keys, in the order the page registered them.
     */
    public final List<String> eventList = new ArrayList<>();

    /**
     * Sends events to the page. All names hold handlers over the same callbackMap and web view, so
     * they behave alike even after jsEventHandler is replaced.
     */
    public JsEventHandler jsEventHandler;
    public JsEventHandler webHelper;
    public JsEventHandler eventBridge;
    public JsEventHandler containerDao;
    public JsEventHandler callbacks;

    /**
     * Urls the page went through, as recorded by its web client; urlHistory is the same object.
     */
    public final UrlHistory history = new UrlHistory();
    public final UrlHistory urlHistory = history;

    /**
     * This page as a receiver of applet data (location updates).
     */
    public final AppInfo appInfo;

    /**
     * Set while the page runs full screen; its loader then always animates out.
     */
    public boolean fullScreen = false;
    /**
     * The page script reported DOMContentLoaded.
     */
    public boolean bridgeReady = false;
    /**
     * The native page has been created and started.
     */
    public boolean pageCreated = false;
    public boolean pageVisible = true;
    public boolean pageResumed = false;
    /**
     * True until the page has been shown once.
     */
    public boolean firstShow = true;
    /**
     * One-shot: the next back press closes the whole applet.
     */
    public boolean closeOnBack = false;

    public boolean initialized = false;
    public boolean destroyed = false;

    public WebConstants(EjsPageView page, EJSBean bean, EJSWebView webView) {
        this.fragment = page;
        this.page = page;
        this.ejsBean = bean;
        this.bean = bean;
        this.webView = webView;
        JsEventHandler handler = new JsEventHandler(webView, callbackMap);
        this.jsEventHandler = handler;
        this.webHelper = handler;
        this.eventBridge = handler;
        this.containerDao = handler;
        this.callbacks = handler;
        this.appInfo = new AppInfo(this);
    }

    /**
     * Installs the web client, the chrome client and the bridge authorisation on the WebView.
     */
    public void init() {
        preload();
        jsBridgeAuth = new JSBridgeAuth();
        if (webView != null) {
            webClient = new EjsWebClient(fragment);
            webView.setWebViewClient(new BridgeWebViewClient(webClient));
            webView.setWebChromeClient(new WebViewChromeClient(webClient));
        }
        initialized = true;
    }

    /**
     * The native page exists: loads it.
     */
    public void start() {
        pageCreated = true;
        onLoadPage();
        onPageCreated();
    }

    public boolean isReady() {
        return initialized && !destroyed && webView != null;
    }

    /**
     * Loads the page; applet presenters replace this with their own loading.
     */
    public void onLoadPage() {
        onViewReady();
    }

    /**
     * Loads the page url of the bean; without one the page shows the error status.
     */
    public void onViewReady() {
        if (bean == null || TextUtils.isEmpty(bean.pageUrl)) {
            showStatus(3);
            return;
        }
        loadUrl(bean.pageUrl);
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showStatus(3);
            return;
        }
        webView.loadUrl(resolveUrl(url));
    }

    /**
     * The url to load for a page address: web, file, asset and script urls as they are, an
     * absolute path as a file url, any other path as an asset of the app.
     */
    public String getPagePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isAssetUrl(url)
                || URLUtil.isContentUrl(url) || URLUtil.isJavaScriptUrl(url) || URLUtil.isAboutUrl(url)
                || URLUtil.isDataUrl(url)) {
            return url;
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return "file:///android_asset/" + url;
    }

    public String resolveUrl(String url) {
        return getPagePath(url);
    }

    public void showStatus(int status) {
        PageControl pageControl = page != null ? page.getTitleBar() : null;
        if (pageControl != null) {
            StatusController statusController = pageControl.getStatusController();
            if (statusController != null) {
                statusController.setStatus(status);
            }
        }
    }

    // ------------------------------------------------------------ bridge

    public JSBridgeAuth getJsBridge() {
        return jsBridgeAuth;
    }

    public JSBridgeAuth getJsBridgeAuth() {
        return jsBridgeAuth;
    }

    public JSBridgeAuth getAuth() {
        return jsBridgeAuth;
    }

    /**
     * The page wants the event key sent to the callback port.
     */
    public void register(String key, String port) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        jsEventHandler.register(key, port);
        if (!eventList.contains(key)) {
            eventList.add(key);
        }
        if (TextUtils.equals("OnPageCreated", key)) {
            onPageCreated();
        }
    }

    public void registerEvent(String key, String port) {
        register(key, port);
    }

    public void registerPort(String key, String port) {
        register(key, port);
    }

    public void notifyPage(String key, String port) {
        register(key, port);
    }

    public void unRegister(String key) {
        jsEventHandler.unRegister(key);
        eventList.remove(key);
    }

    public void unregisterEvent(String key) {
        unRegister(key);
    }

    public boolean isRegistered(String key) {
        return jsEventHandler.isRegistered(key);
    }

    /**
     * Permission group asked for by the pending device.requestPermissions.
     */
    public void setPermissionType(int permissionType) {
        pageState.setPermissionType(permissionType);
    }

    /**
     * The page script's document is loaded (true): the bridge is ready.
     */
    public void setDomContentLoaded(boolean loaded) {
        pageState.setDomContentLoaded(loaded);
        bridgeReady = loaded;
        if (loaded) {
            onPageCreated();
        }
    }

    /**
     * The page script's document unloaded: the bridge waits for the next document.
     */
    public void onDomContentUnloaded() {
        setDomContentLoaded(false);
    }

    /**
     * Sends OnPageCreated once the native page is created and the bridge is ready.
     */
    public void notifyPageCreated() {
        if (bridgeReady && pageCreated && jsEventHandler.hasEvent("OnPageCreated")) {
            jsEventHandler.onPageCreated();
        }
    }

    /**
     * Called when the page is created, when its bridge becomes ready and when it registers
     * OnPageCreated.
     */
    public void onPageCreated() {
        notifyPageCreated();
    }

    /**
     * The page shows again: sends OnPageResume.
     */
    public void onPageShow() {
        jsEventHandler.onPageResume();
    }

    // ------------------------------------------------------------ host

    /**
     * A page embedded in a card.
     */
    public boolean isEmbedded() {
        return page != null && page.getCallback() != null;
    }

    public Activity getActivity() {
        if (page instanceof Fragment) {
            Activity activity = ((Fragment) page).getActivity();
            if (activity != null) {
                return activity;
            }
        }
        PageControl pageControl = page != null ? page.getTitleBar() : null;
        if (pageControl != null) {
            return pageControl.getActivity();
        }
        if (webView != null && webView.getContext() instanceof Activity) {
            return (Activity) webView.getContext();
        }
        return null;
    }

    public Context getContext() {
        if (webView != null) {
            return webView.getContext();
        }
        return getActivity();
    }

    public void setStatusBarFontDark(boolean dark) {
        PageControl pageControl = page != null ? page.getTitleBar() : null;
        if (pageControl != null) {
            pageControl.setDarkStatusBarFont(dark);
        }
    }

    /**
     * Back pressed: a page listening for OnClickBack handles it, otherwise the page steps back
     * through its history.
     */
    public void onBackPressed() {
        if (jsEventHandler.hasListener("OnClickBack")) {
            jsEventHandler.fireBackEvent();
        } else if (page instanceof EjsFragment) {
            ((EjsFragment) page).handleBack();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    // ------------------------------------------------------------ lifecycle

    public void onResume() {
        pageResumed = true;
        if (webView != null) {
            webView.onResume();
        }
        if (pageVisible) {
            onPageShow();
        }
    }

    public void onPause() {
        pageResumed = false;
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onVisibleChanged(boolean visible) {
        pageVisible = visible;
        if (visible && pageResumed) {
            onPageShow();
        }
    }

    /**
     * io.selectFile answers with OnChooseFile (resultData: the chosen files as the chooser
     * returned them); anything else goes to the web client's features (file input of the page).
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_FILE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Map<String, Object> result = new HashMap<>();
                String files = data.getStringExtra("resultData");
                result.put("resultData", files == null ? "" : files);
                jsEventHandler.fire("OnChooseFile", result);
            }
            return;
        }
        if (webClient != null && webClient.getWebFeatures() != null) {
            webClient.getWebFeatures().handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * device.requestPermissions answers with OnRequestPermissions (permissionGranted 1 or 0 for
     * the asked group).
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        Context context = getContext();
        boolean granted = context != null && IntentUtil.isPermissionGranted(context, pageState.getPermissionType());
        Map<String, Object> result = new HashMap<>();
        result.put("permissionGranted", granted ? 1 : 0);
        jsEventHandler.fire("OnRequestPermissions", result);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Drops what the page registered: its events, its custom-event listeners and the pending load
     * timeout.
     */
    public void release() {
        EventManager.unregister(fragment);
        callbackMap.clear();
        eventList.clear();
        if (webClient != null) {
            webClient.cancelTimeout();
        }
    }

    /**
     * Tears the WebView down; returns false when it was already done.
     */
    public boolean destroy() {
        if (destroyed) {
            return false;
        }
        destroyed = true;
        if (webClient != null && webClient.getWebFeatures() != null) {
            webClient.getWebFeatures().onDestroy();
        }
        if (webView != null) {
            webView.stopLoading();
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        return true;
    }

    public void onDestroy() {
        release();
        destroy();
    }

    /**
     * The urls of the page, read from its web client.
     */
    public class UrlHistory {
        public List<String> getUrls() {
            if (webClient != null && webClient.getLoadingUrls() != null) {
                return webClient.getLoadingUrls();
            }
            return Collections.emptyList();
        }
    }
}
