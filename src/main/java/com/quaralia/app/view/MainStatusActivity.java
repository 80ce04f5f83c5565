/*
 * Shows a full-screen status page with the nav bar hidden and leaves recovery to a
 * MainStatusPresenter. The status fragment is routed with status 3, and a click on it shows
 * loading and asks the presenter to refresh. The presenter answers through PagingListener:
 * onPageLoaded ends loading with a refresh-failed toast, and onPageEnd ends loading, marks the
 * session as logged in and routes to the main activity with fromlogin 0.
 */
package com.quaralia.app.view;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;

import com.quaralia.app.impl.IMainStatus;
import com.quaralia.app.presenter.MainStatusPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.contract.PagingListener;
import app.home.ui.StatusPageFragment;
import app.core.util.AppSession;

@Route(path = "/activity/mainstatus")
public class MainStatusActivity extends FrmBaseActivity implements PagingListener {

    public IMainStatus.IPresenter presenter;

    public StatusPageFragment statusFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        presenter = new MainStatusPresenter(this);
        initView();
    }

    public void initView() {

        pageControl.getNavBar().hide();

        // The route result is cast to StatusPageFragment, so this route must resolve to that type.
        statusFragment = (StatusPageFragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3).navigation();
        statusFragment.setClickListener(v -> {
            showLoading();
            presenter.refreshData();
        });

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fl_container, statusFragment);
        beginTransaction.commit();
    }

    @Override
    public void onPageLoaded() {
        hideLoading();
        pageControl.toast("刷新失败");
    }

    @Override
    public void onPageEnd() {
        hideLoading();
        AppSession.getInstance().setLogin(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
    }
}
