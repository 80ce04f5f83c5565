/*
 * Drives the password-change screen by passing the request to a PasswordEditor, reached through
 * the CertifyRepository interface, and reporting the result through the page control and the ready
 * listener. Success hides the loading indicator, shows the localized success text and calls
 * onReady. Failure hides it and shows the server's message. onDestroy clears both references, and
 * the callbacks check them first so that a reply arriving after teardown is dropped.
 */
package com.quaralia.app.project.presenter;

import com.quaralia.app.project.impl.IBztSetPassword;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.home.contract.CertifyRepository;
import app.home.contract.ReadyListener;
import app.password.PasswordEditor;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

public class BztSetPasswordPresenter implements IBztSetPassword.IPresenter
{
    public PageControl pageControl;

    public ReadyListener setPasswordView;

    public final CertifyRepository setPasswordModel;

    public BztSetPasswordPresenter(PageControl pageControl, ReadyListener setPasswordView) {
        this.pageControl = pageControl;
        this.setPasswordView = setPasswordView;
        // The model is built here rather than passed in, so every presenter owns its own
        // PasswordEditor.
        this.setPasswordModel = new PasswordEditor();

    }

    @Override
    public void start() {
    }

    @Override
    public void editPassWord(String settype, String prepwd, String newpwd) {
        if (pageControl != null) {
            // If the page is already gone, no request is sent at all.
            setPasswordModel.editPassword(pageControl.getContext(), settype, prepwd, newpwd, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // The view is checked here because onReady is called on it, while the failure
                    // path below only needs the page control.
                    if (pageControl == null || setPasswordView == null) {
                        return;
                    }
                    pageControl.hideLoading();
                    pageControl.showMessage(pageControl.getActivity().getResources().getString(R.string.change_pwd_success));
                    setPasswordView.onReady();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (pageControl == null) {
                        return;
                    }
                    pageControl.hideLoading();
                    pageControl.showMessage(errorMsg);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
        if (setPasswordView != null) {
            setPasswordView = null;
        }
    }
}
