/*
 * Loads the default launch data through LaunchService and, once it arrives, tells the login
 * navigator to go to the login page. On failure it hides the loading indicator and shows the
 * failure text, or a string resource when that text is empty. After refresh() has been called,
 * each failure posts message 0 to the handler two seconds later, and the handler answers by
 * requesting the config again, so retries repeat until a load succeeds. onDestroy drops the view
 * and page references and clears any pending handler messages.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.app.impl.InitStatus;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.contract.LoginNavigator;
import app.contact.LaunchService;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

public class InitStatusPresenter implements InitStatus.IPresenter {
    public LoginNavigator iView;
    public PageControl pageControl;
    /**
     * Set only by refresh() and never cleared here; while it is true, every failed load schedules
     * another attempt.
     */
    public boolean refresh = false;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 triggers a reload, and it is the one message the failure path below
            // posts.
            if (msg.what == 0) {
                requestConfig();
            }
        }
    };
    public final LaunchService model;

    public InitStatusPresenter(PageControl pageControl, LoginNavigator iView) {
        model = new LaunchService();
        this.iView = iView;
        this.pageControl = pageControl;
    }

    @Override
    public void start() {
        requestConfig();
    }

    @Override
    public void onDestroy() {
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void refresh() {
        refresh = true;
    }

    @Override
    public void requestConfig() {
        model.loadDefaultLaunch(new ResponseCallback() {
            @Override
            public void onFailure(int code, String desc, JsonObject ext) {
                // Once onDestroy has run, pageControl is null, so a late failure shows nothing and
                // schedules no retry.
                if (pageControl != null) {
                    pageControl.hideLoading();

                    desc = TextUtils.isEmpty(desc) ? pageControl.getContext().getString(R.string.app_error_data) : desc;
                    pageControl.showMessage(desc);
                    if (refresh) {
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }

            @Override
            public void onResponse(Object data) {
                if (iView != null) {
                    iView.goLogin();
                }
            }
        });
    }
}
