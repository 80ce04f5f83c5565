/*
 * Wraps the EJS web container fragment, turns on DOM storage once the activity exists, and
 * switches its web view between software and hardware layers. newInstance4 builds the fragment
 * with the bean under the "bean" argument. webView3 stays null until onActivityCreated runs, so
 * both layer methods do nothing before then.
 */
package app.tabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.ejs.fragment.EjsFragment;

/**
 * Describe:EJS Webview容器
 */
public class EjsWebFragment extends EjsFragment {

    public EJSWebView webView3;

    public static EjsWebFragment newInstance4(EJSBean bean) {
        EjsWebFragment ewb = new EjsWebFragment();
        Bundle data = new Bundle();
        // This changes the caller's bean object itself, before it is serialized into the
        // arguments.
        bean.pageStyle = -1;
        data.putSerializable("bean", bean);
        ewb.setArguments(data);
        return ewb;
    }

    public void useSoftwareLayer() {
        if (webView3 != null) {
            webView3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The web view is cached here, and the null checks in the layer methods cover any calls
        // made before this point.
        webView3 = getWebView();
        WebSettings webSettings = webView3.getSettings();
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (webView3 != null && isVisibleToUser) {
            // This acts only when the page becomes visible. Hiding it later leaves both the view
            // layer and the window flag as they are. Only useSoftwareLayer switches the view back.
            webView3.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // 开启窗口硬件加速
            pageControl.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

}
