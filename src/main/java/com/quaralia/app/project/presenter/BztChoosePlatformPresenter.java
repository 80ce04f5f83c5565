/*
 * Builds the list of platforms a user can choose from and saves the choice, through a
 * PlatformRepository behind the HomeRepository interface. getplatforms shows loading and, when a
 * location is known, first fetches nearby platforms and labels each with the recommended-section
 * string. getPortal then appends one entry per portal child, grouped by parent portal guid. Both
 * steps fill the same list, which reaches the view through onPlatformsLoaded. getTabList stores a
 * changed tab list in ConfigManager and posts a refresh event either way.
 */
package com.quaralia.app.project.presenter;

import android.text.TextUtils;

import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.impl.IBztChoosePlatform;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.home.contract.HomeRepository;
import app.home.contract.PlatformSelectListener;
import app.password.PlatformRepository;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;
import navbar.PageControl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BztChoosePlatformPresenter implements IBztChoosePlatform.IPresenter {

    public HomeRepository model;
    public PageControl control;
    public PlatformSelectListener view;
    /**
     * Kept from the constructor, but getplatforms and getPortal use their own tabGuid argument
     * instead of this field.
     */
    public String tabGuid;

    public BztChoosePlatformPresenter(PageControl control, PlatformSelectListener view, String tabGuid) {
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        this.model = new PlatformRepository();
    }

    @Override
    public void getPortal(List<PlatformBean> allplatforms, String tabGuid) {
        if (model != null) {
            model.fetchPortals(tabGuid, new ResponseCallback<List<PortalBean>>() {
                @Override
                public void onResponse(List<PortalBean> response) {
                    if (null != response) {
                        for (int i = 0; i < response.size(); i++) {
                            // Each portal child becomes a PlatformBean whose sort letters are its
                            // parent portal guid, so the children of one portal share a section. A
                            // portal with two children adds two entries.
                            int length = response.get(i).children.size();
                            for (int j = 0; j < length; j++) {
                                PlatformBean platform = new PlatformBean();
                                platform.setSortLetters(response.get(i).children.get(j).parentportalguid);
                                platform.setPlatformcode(response.get(i).children.get(j).portalguid);
                                platform.setPlatformname(response.get(i).children.get(j).portalname);
                                allplatforms.add(platform);
                            }
                        }
                        // The view is told only when the response is non-null; a null response
                        // leaves the list undelivered.
                        if (view != null) {
                            view.onPlatformsLoaded(allplatforms);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                    // On failure the list is delivered only if nearby platforms were already
                    // gathered, and only while the control is still attached.
                    if (control != null) {
                        control.hideLoading();
                        if (allplatforms.size() > 0) {
                            if (view != null) {
                                view.onPlatformsLoaded(allplatforms);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void getTabList() {
        model.fetchHomeConfig(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                // The tab list is written back only when its JSON text differs from the stored
                // value, so an unchanged list causes no write.
                if (null != json && json.has("tablist")) {
                    String tabListJson = json.get("tablist").getAsJsonArray().toString();
                    if (!TextUtils.equals(tabListJson, ConfigManager.getConfigValue("tabList"))) {
                        ConfigManager.setConfigValue("tabList", tabListJson);
                    }
                }
                // 通知刷新标签页
                EventBus.getDefault().post(new EventMessage(1114119));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                EventBus.getDefault().post(new EventMessage(1114119));
            }
        });

    }

    @Override
    public void getplatforms(double lastLat, double lastLong, String tabGuid) {
        // In this class hideLoading is called only on failure paths.
        control.showLoading();
        List<PlatformBean> allplatforms = new ArrayList<>();
        if (model != null) {
            // A zero latitude or longitude counts as no known location and skips the nearby
            // lookup. For example, (0, 117.0) goes straight to getPortal with an empty list.
            if (lastLat == 0 || lastLong == 0) {
                getPortal(allplatforms, tabGuid);
            } else {
                model.fetchPlatforms(lastLat, lastLong, new ResponseCallback<List<PlatformBean>>() {
                    @Override
                    public void onResponse(List<PlatformBean> response) {
                        // A null response or a detached control ends the chain here, so getPortal
                        // is not called and the view gets no list.
                        if (null != response && control != null) {
                            allplatforms.addAll(response);
                            // Every nearby platform gets the same recommended-section label, so
                            // they form one group listed before the portal entries that are added
                            // next.
                            for (int i = 0; i < allplatforms.size(); i++) {
                                allplatforms.get(i).setSortLetters(control.getContext().getString(R.string.bzt_choose_platform_recommend));
                            }
                            getPortal(allplatforms, tabGuid);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject json) {
                        // If the nearby lookup fails, the portal entries are still loaded, into a
                        // list that is still empty.
                        if (control != null) {
                            control.hideLoading();
                            getPortal(allplatforms, tabGuid);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void selectplatform(final int index, String platformName) {
        if (model != null) {
            model.saveSetting(index, platformName, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject json) {
                    if (view != null) {
                        view.onPlatformSelected(index);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                    if (control != null) {
                        control.showToast(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void start() {

    }
}
