/*
 * Routed status page that hosts a status fragment and starts InitStatusPresenter once a network is
 * available. With no network at creation, it registers a connectivity receiver, and each later
 * change that reports a network asks the presenter to refresh and request config. The fragment's
 * click handler shows loading and starts the presenter again. The presenter leaves through
 * goLogin, and Back or Home ends the whole process.
 */
package com.quaralia.app.view;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quaralia.app.impl.InitStatus;
import com.quaralia.app.presenter.InitStatusPresenter;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.contract.LoginNavigator;
import app.home.ui.StatusPageFragment;
import mobile.framework.core.util.device.ScreenUtil;
import navbar.NavBar;

@Route(path = "/activity/initstatus")
public class InitStatusActivity extends FrmBaseActivity implements LoginNavigator, FrmBroadcastReceiver.ReceiverCallback {
    public InitStatus.IPresenter presenter; // p层
    public StatusPageFragment fragment;
    public FrmBroadcastReceiver receiver;

    @Override
    public void goLogin() {
        // Opens the login route with needCheckUpdate true and closes this page.
        PageRouter.getsInstance().build("/activity/bztNewLogin").withBoolean("needCheckUpdate", true).navigation();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        presenter = new InitStatusPresenter(pageControl, this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
        // receiver exists only if registerNetworkReceiver ran, so it is unregistered only in that
        // case.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key-down of Back or Home, System.exit(0) ends the process instead of returning to an
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initView() {
        NavBar navBar = pageControl.getNavBar();
        if (navBar != null) {
            navBar.hideLeftButtons();
            navBar.hideRightButtons();

        }

        // The router must return a StatusPageFragment for this route, or the cast throws. The
        // status and str1 arguments are passed through to it.
        fragment = (StatusPageFragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                .withInt("status", 3).withString("str1", " ").navigation();
        fragment.setClickListener((View v) -> {
            showLoading();
            presenter.start();
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_container, fragment);
        transaction.commit();
        // A network type above -1 counts as connected; -1 defers the first start until the
        // receiver sees a connection.
        if (ScreenUtil.getNetworkType(this) > -1) {
            presenter.start();
        } else {
            registerNetworkReceiver();
        }
    }

    public void registerNetworkReceiver() {
        // The null check stops the receiver from being registered twice.
        if (null == receiver) {
            receiver = new FrmBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Every connectivity change that reports a network calls refresh and requestConfig
            // rather than start. The receiver stays registered until onDestroy, so this can
            // repeat.
            if (ScreenUtil.getNetworkType(this) > -1) {
                presenter.refresh();
                presenter.requestConfig();
            }
        }
    }
}
