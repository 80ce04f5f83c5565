/*
 * Shows a page in the EJS web view with the title bar hidden, exposes this fragment to page script
 * under the name "android", and lets Java code trigger the page's onRestartMq function.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.fragment.EjsFragment;


public class MqttWebFragment extends EjsFragment {
    public static MqttWebFragment newInstance3(EJSBean eJSBean) {
        MqttWebFragment f = new MqttWebFragment();
        Bundle args = new Bundle();
        // The caller's bean is changed in place, with pageStyle forced to -1 before it is stored
        // under "bean".
        eJSBean.pageStyle = -1;
        args.putSerializable("bean", eJSBean);
        f.setArguments(args);
        return f;
    }
    public EJSWebView webView2;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageHost.getTitleBar().hide();

        webView2 = getWebView();
        webView2.getSettings().setJavaScriptEnabled(true);
        // The page reaches this fragment as window.android; on API 17 and later only methods
        // annotated with @JavascriptInterface are callable from script.
        webView2.addJavascriptInterface(this, "android");
        webView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // mqtt更新
    public void onRestartMq() {
        // Calls the page's global onRestartMq function (the home tab's banner asks for it).
        // webView2 is only set once onActivityCreated has run.
        webView2.loadUrl("javascript:onRestartMq()");
    }

}
