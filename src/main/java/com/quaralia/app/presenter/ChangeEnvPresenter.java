/*
 * Lets the user view, save or reset the platform URL and app key held by the AppSession singleton.
 * start fills the view with the model's initial pair. clickSave shows loading, writes the entered
 * pair into the session and then asks the model for the default launch config. On success the pair
 * is stored in PlatformUrlStore and the search view is cleared; on failure the error text is shown
 * and resetConfig puts the model's initial pair back into the session. clickReset only refreshes
 * the view with the pair from string resources. onDestroy drops the view and page references.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.bean.PlatFormBean;
import app.contact.LaunchService;
import app.contract.ContactSearchView;
import app.contract.LaunchModel;
import app.helper.PlatformUrlStore;
import com.quaralia.app.impl.IChangeEnv;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.mobileframenew.mshield.shandong.R;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取平台配置Presenter
 */
public class ChangeEnvPresenter implements IChangeEnv.IPresenter {

    /**
     * Set to null by onDestroy; only the requestAppConfig callbacks check it for null, so the
     * other methods assume it is still set.
     */
    public ContactSearchView view;
    public final LaunchModel model;
    public PageControl pageControl;

    public ChangeEnvPresenter(PageControl pageControl, ContactSearchView view) {
        this.pageControl = pageControl;
        this.view = view;
        // The model is built here rather than passed in, so start, resetConfig and the launch
        // request all go to one LaunchService instance.
        this.model = new LaunchService();
    }

    @Override
    public void start() {
        view.showSearchResult(model.getInitialPlatformUrl(), model.getInitialAppKey());
    }

    @Override
    public void onDestroy() {
        if (null != view) {
            view = null;
        }

        if (null != pageControl) {
            pageControl = null;
        }
    }

    @Override
    public void clickSave(String platformUrl, String appKey) {
        // The session is written before the request, so it holds the pair being tried while
        // loadDefaultLaunch runs; a failed request rolls it back through resetConfig.
        pageControl.showLoading();
        AppSession.getInstance().setPlatformUrl(platformUrl);
        AppSession.getInstance().setAppKey(appKey);
        requestAppConfig();
    }

    @Override
    public void clickReset() {
        // Reads the string resources named platform_url and app_key, where a missing resource
        // gives an empty string. Only the view changes: the session keeps its values until the
        // next save.
        String defaultPlatformUrl = getDefaultPlatformUrl();
        String defaultAppKey = getDefaultAppKey();
        view.showSearchResult(defaultPlatformUrl, defaultAppKey);
    }

    private void checkMobileVersion() {

        model.loadLaunch(new ResponseCallback() {

            @Override
            public void onResponse(Object o) {
                if (AppSession.getInstance().isFeatureEnabled("sso")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("method", "destroySsoModel");
                    BridgeDispatcher.getInstance()
                            .invokeByName(pageControl.getContext(), "sso.provider.localOperation", param, null);
                }
                view.clearSearch();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {

                if (errorCode == 0 && !TextUtils.isEmpty(errorMessage)) {
                    pageControl.hideLoading();
                    int versionId = ResManager.getStringInt("mobile_version_support");
                    String supportVersion = (versionId == 0) ? ""
                            : AppContext.getInstance()
                            .getString(versionId);
                    DialogHelper.showDialog(pageControl.getContext(),
                            R.mipmap.img_update_pic,
                            "mobile version:" + supportVersion,
                            errorMessage,
                            true,
                            "确定",
                            null,
                            null);
                }

                if (AppSession.getInstance().isFeatureEnabled("sso")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("method", "destroySsoModel");
                    BridgeDispatcher.getInstance()
                            .invokeByName(pageControl.getContext(), "sso.provider.localOperation", param, null);
                }
                view.clearSearch();
            }
        });
    }

    private void requestAppConfig() {
        model.loadDefaultLaunch(new ResponseCallback() {

            @Override
            public void onResponse(Object o) {
                // PlatformUrlStore receives the session URL as its key and, as the value, the
                // bean's toStrings text built from the URL and app key.
                PlatFormBean platFormBean = new PlatFormBean(AppSession.getInstance()
                        .getPlatformUrl(), AppSession.getInstance().getAppKey());
                PlatformUrlStore.addPlatformUrl(AppSession.getInstance().getPlatformUrl(),
                        platFormBean.toStrings(platFormBean));
                if (null != view) {
                    view.clearSearch();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                // The error text goes into the view first, then the session is reverted so that a
                // pair the server rejected is not kept.
                if (null != view) {
                    view.showSearchKeyword(errorMessage);
                }
                resetConfig();
            }
        });
    }

    /**
     * Restores the session to the model's getInitialPlatformUrl/getInitialAppKey pair, the same pair start() puts
     * in the view.
     */
    public void resetConfig() {
        AppSession.getInstance().setPlatformUrl(model.getInitialPlatformUrl());
        AppSession.getInstance().setAppKey(model.getInitialAppKey());
    }

    /**
     * ResManager returns id 0 when no string named platform_url exists; in that case an empty
     * default is returned without calling getString.
     */
    private String getDefaultPlatformUrl() {
        int resIdPlatFormUrl = ResManager.getStringInt("platform_url");

        return (resIdPlatFormUrl == 0) ? "" : AppContext.getInstance().getString(resIdPlatFormUrl);
    }

    private String getDefaultAppKey() {
        int resIdAppKey = ResManager.getStringInt("app_key");
        return (resIdAppKey == 0) ? "" : AppContext.getInstance().getString(resIdAppKey);
    }
}
