package app.modules.web.control;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;

import ejs.webview.bridge.JsBridgeHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Sends native events to the page script. The page registers an event key with the port of the
 * callback that should receive it (event.registerEvent); an event with no registered port is not
 * sent. The key-to-port map belongs to the page controller, so every handler built over it sees
 * the same registrations. A {@link JsBridgeHandler} found through ServiceLoader may swallow an
 * event by returning true.
 */
public class JsEventHandler {
    public final EJSWebView webView;
    public final Map<String, String> callbackMap;
    /**
     * Result of an applet opened by miniH5.navigateTo, returned to the page as
     * OnPageResultMiniH5Close.
     */
    public final PageResult pageResult = new PageResult();

    public JsEventHandler(EJSWebView webView, Map<String, String> callbackMap) {
        this.webView = webView;
        this.callbackMap = callbackMap;
    }

    public void register(String key, String port) {
        callbackMap.put(key, port);
    }

    public void registerPort(String key, String port) {
        register(key, port);
    }

    public void unRegister(String key) {
        callbackMap.remove(key);
    }

    public boolean isRegistered(String key) {
        return callbackMap.containsKey(key);
    }

    public boolean hasEvent(String key) {
        return isRegistered(key);
    }

    public boolean hasListener(String key) {
        return isRegistered(key);
    }

    public boolean hasHandler(String key) {
        return isRegistered(key);
    }

    /**
     * Sends the event with its data (null sends an empty object) to the registered port. Returns
     * whether it was sent.
     */
    public boolean fire(String key, Map<String, Object> data) {
        String port = callbackMap.get(key);
        if (port == null || webView == null) {
            return false;
        }
        Map<String, Object> params = data != null ? data : new HashMap<String, Object>();
        if (isIntercepted(key, params)) {
            return false;
        }
        new Callback(port, webView).applySuccess(params);
        return true;
    }

    public boolean isIntercepted(String key, Map<String, Object> params) {
        Iterator<JsBridgeHandler> iterator = ServiceLoader.load(JsBridgeHandler.class).iterator();
        while (iterator.hasNext()) {
            if (iterator.next().handleJsCall(key, webView, params)) {
                return true;
            }
        }
        return false;
    }

    public void onPageCreated() {
        fire("OnPageCreated", null);
    }

    public void callPageCreated() {
        onPageCreated();
    }

    public void onPageResume() {
        fire("OnPageResume", null);
    }

    public void onMiniPageResume() {
        fire("OnMiniPageResume", null);
    }

    public void onClickNbBack() {
        fire("OnClickNbBack", null);
    }

    /**
     * The system back key.
     */
    public void fireBackEvent() {
        fire("OnClickBack", null);
    }

    public void triggerBack() {
        fireBackEvent();
    }

    public void onClickNbLeft() {
        fire("OnClickNbLeft", null);
    }

    /**
     * which: index of the right button.
     */
    public void onClickNbRight(int which) {
        fire("OnClickNbRight", which(which));
    }

    /**
     * Right button of an embedded (card) page.
     */
    public void onClickEmbeddedNbRight(int which) {
        onClickNbRight(which);
    }

    public void onClickNbTitle(int which) {
        fire("OnClickNbTitle", which(which));
    }

    /**
     * keyword: the searched text, "" when the search was cleared.
     */
    public void onSearch(Map<String, Object> params) {
        fire("OnSearch", params);
    }

    public void onPullRefresh() {
        fire("OnSwipeRefresh", null);
    }

    /**
     * The network changed; params carry netWorkType.
     */
    public void fireEvent(Map<String, Object> params) {
        fire("OnNetChanged", params);
    }

    public void callMiniH5Close() {
        fire("OnClickMiniH5Close", null);
    }

    public static Map<String, Object> which(int which) {
        Map<String, Object> map = new HashMap<>();
        map.put("which", which);
        return map;
    }

    public class PageResult {
        public void onResult(Map<String, Object> result) {
            fire("OnPageResultMiniH5Close", result);
        }
    }
}
