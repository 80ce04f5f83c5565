/*
 * Activity that hosts one EjsFragment for the EJSBean passed in as "bean", restoring the bean and
 * fragment after recreation. It forwards back presses, activity and permission results, and
 * connectivity changes to the fragment's controller, either as page events or as default handling.
 * finish releases the controller, applies the exit animation and removes the activity from the
 * applet task stack.
 */
package com.quaralia.ejs.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import mobile.framework.core.util.device.ScreenUtil;
import midevik.applet.host.AppletActivityManager;
import app.ejs.fragment.EjsFragment;
import app.webview.WebViewChromeClient;
import app.webclient.WebConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EJSWebLoader extends FrmBaseActivity implements FrmBroadcastReceiver.ReceiverCallback {
    public EJSBean ejsBean;
    public EjsFragment ejsFragment;

    /**
     * Wraps the url in a new EJSBean and starts this activity with it as the "bean" extra.
     */
    public static void go(Context context, String url) {
        go(context, new EJSBean(url));
    }

    public static void go(Context context, EJSBean ejsBean) {
        Intent intent = new Intent(context, EJSWebLoader.class);
        intent.putExtra("bean", ejsBean);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Releases and destroys the web controller before the activity finishes, if a fragment and
        // controller exist.
        WebConstants ejsView = ejsFragment != null ? ejsFragment.getController() : null;
        if (ejsView != null) {
            ejsView.release();
            ejsView.onDestroy();
        }
        finishWithAnimation();

        // The applet manager keeps activities per task id, and this one is dropped from its own
        // task's list.
        List stackActivity = AppletActivityManager.taskStacks.get(getTaskId());
        if (stackActivity != null && stackActivity.contains(this)) {
            stackActivity.remove(this);
        }
    }

    public void finishWithAnimation() {
        // overridePendingTransition only takes effect right after finish. Midevik urls and
        // full-screen pages always slide out. Other pages slide only when openStyle is 1. With no
        // bean there is no animation.
        super.finish();
        boolean anim = false;
        if (ejsBean != null) {
            if (Epth5UriBean.parse(ejsBean.pageUrl) != null) {
                anim = true;
            } else if (ejsFragment == null || ejsFragment.getController() == null || !ejsFragment.getController().fullScreen) {
                anim = ejsBean.openStyle == 1;
            } else {
                anim = true;
            }
        }
        if (anim) {
            overridePendingTransition(R.anim.frm_midevik_slide_in_from_bottom, R.anim.frm_midevik_slide_out_to_bottom);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are kept, because results for fragment-started requests carry extra
        // bits above them; for example 0x10005 becomes 5.
        ejsFragment.getController().handleActivityResult(requestCode & 0xffff, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        WebConstants ejsView = ejsFragment.getController();
        if (ejsView != null) {
            // When the page registered an OnClickBack listener, the page handles back itself;
            // otherwise the fragment's own back handling runs.
            if (ejsView.eventBridge.hasListener("OnClickBack")) {
                ejsView.eventBridge.fireBackEvent();
            } else {
                ejsFragment.handleBack();
            }
        } else {
            super.onNbBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only reacts while the web view shows a custom full-screen view. Portrait ends that mode
        // and restores the status bar; landscape hides it.
        if (WebViewChromeClient.inCustomView) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT://竖屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//显示状态栏
                    WebViewChromeClient.inCustomView = false;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE://横屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base navigation bar is hidden here, and a bean with openStyle 1 slides in from the
        // bottom with swipe-back disabled.
        pageControl.getNbBar().hide();
        restoreBean(savedInstanceState);
        if (ejsBean != null && ejsBean.openStyle == 1) {
            overridePendingTransition(R.anim.frm_midevik_slide_in_from_bottom, R.anim.frm_midevik_slide_out_to_bottom);
            pageControl.setSwipeBackEnable(Boolean.FALSE);
        }
        // After recreation the fragment manager has already restored the fragment, so it is
        // reused; adding a new one would stack a second fragment in baseContent.
        Fragment restored = savedInstanceState != null ? getSupportFragmentManager().findFragmentById(R.id.baseContent) : null;
        if (restored instanceof EjsFragment) {
            ejsFragment = (EjsFragment) restored;
        } else {
            attachFragment(R.id.baseContent);
        }
        registerNetReceiver();
    }

    public FrmBroadcastReceiver netReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate and must be unregistered here; it is only
        // non-null if registration ran.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ejsFragment.getController().handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("bean")) {
            ejsBean = (EJSBean) savedInstanceState.getSerializable("bean");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bean is saved so restoreBean can rebuild the page after process death without the
        // launching intent.
        if (ejsBean != null) {
            outState.putSerializable("bean", ejsBean);
        }
        super.onSaveInstanceState(outState);
    }

    public void attachFragment(int holderId) {
        ejsFragment = EjsFragment.newInstance(ejsBean);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(holderId, ejsFragment);
        ft.commit();
    }

    public void restoreBean(Bundle savedInstanceState) {
        // The saved state takes priority over the intent extra. With neither present, the activity
        // shows an error toast and finishes.
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            ejsBean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            ejsBean = (EJSBean) getIntent().getSerializableExtra("bean");
        }
        if (ejsBean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    //注册网络变化
    public void registerNetReceiver() {
        // The null check keeps a second call from registering the receiver twice.
        if (netReceiver == null) {
            netReceiver = new FrmBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netReceiver, filter);
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            // Connectivity changes are passed to the page only if it listens for OnNetChanged,
            // with the current network type under "netWorkType".
            case ConnectivityManager.CONNECTIVITY_ACTION: {
                if (ejsFragment == null) {
                    break;
                }
                WebConstants ejsView = ejsFragment.getController();
                if (ejsView != null) {
                    if (ejsView.eventBridge.hasListener("OnNetChanged")) {
                        Map<String, Object> arg = new HashMap<>();
                        arg.put("netWorkType", ScreenUtil.getNetworkType(context));
                        ejsView.eventBridge.fireEvent(arg);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
