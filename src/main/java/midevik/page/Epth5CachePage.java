/*
 * Offline variant of the cached page. It marks requests offline and rewrites the index page so it
 * always has a file part. When a server result arrives after a page is already loaded, it rebuilds
 * the web view's clients and state before the base class reopens the page, except for codes 1 and
 * 4.
 */
package midevik.page;

import android.text.TextUtils;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EventManager;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.modules.core.data.ResultHolder;
import app.modules.core.util.page.WebPageState;
import ejs.midevik.page.Epth5BaseFragment;
import app.webclient.EjsWebClient;
import app.modules.web.control.JsEventHandler;
import app.webview.WebViewChromeClient;
import app.webview.BridgeWebViewClient;

/**
 * 基于cache加载的资源
 */
public class Epth5CachePage extends Epth5BasePage {
    public Epth5CachePage(Epth5BaseFragment fragment, EJSBean bean, Epth5Bean epth5Bean, EJSWebView ejsWebView) {
        super(fragment, bean, epth5Bean, ejsWebView);

        super.offline = true;//离线加载
    }

    @Override
    public void initPage(String pageUrl) {
        super.initPage(pageUrl);

        //访问路径处理
        if (epth5Bean != null) {
            Epth5UriBean epth5UriBean = epth5Bean.epth5UriBean;
            if (epth5UriBean != null) {
                // The index page is rewritten, for example: empty gives "index.html"; "#/home"
                // gives "index.html#/home"; "?a=1" gives "index.html?a=1"; "main.html#/x" is kept.
                // "main.html" has no '#' or '?' and becomes "index.html".
                String indexPage = "index.html";

                String originIndex = epth5UriBean.getIndexPage();
                if (!TextUtils.isEmpty(originIndex)) {
                    int hashIndex = originIndex.indexOf("#");
                    int queryIndex = originIndex.indexOf("?");
                    int separatorIndex = -1;
                    if (hashIndex > -1 && queryIndex > -1) {
                        separatorIndex = Math.min(hashIndex, queryIndex);
                    } else if (hashIndex > -1) {
                        separatorIndex = hashIndex;
                    } else if (queryIndex > -1) {
                        separatorIndex = queryIndex;
                    }
                    if (separatorIndex > 0) {
                        indexPage = originIndex;
                    } else if (separatorIndex == 0) {
                        // 加上默认的indexpage
                        indexPage = "index.html" + originIndex;
                    }
                }

                // The same value is set as both index page and path, so path resolution uses it
                // too.
                epth5Bean.epth5UriBean.setIndexPage(indexPage);
                epth5Bean.epth5UriBean.setPath(indexPage);
            }
        }
    }

    @Override
    public void onDetailResult(ResultHolder<? extends IEpth5DetailBean, Void> result) {
        if (isPageLoaded()) {
            int flag = result.code;
            // Codes 1 and 4 leave the loaded page untouched; any other code resets the web view
            // before the base class may reopen it.
            if (flag == 1 || flag == 4) {
                return;
            }
            resetWebView();
        }
        super.onDetailResult(result);
    }

    public void resetWebView() {
        // The handler gets the same callbackMap object that is cleared further down.
        jsEventHandler = new JsEventHandler(webView, callbackMap);

        pageState = new WebPageState();
        jsBridgeAuth = new JSBridgeAuth();

        webClient = new EjsWebClient(fragment);

        webView.setWebViewClient(new BridgeWebViewClient(webClient));

        webView.setWebChromeClient(new WebViewChromeClient(webClient));

        webView.clearHistory();
        // Passing true also clears the WebView's disk cache, not only memory.
        webView.clearCache(true);
        callbackMap.clear();

        EventManager.unregister(fragment);

        eventList.clear();
    }
}
