/*
 * Loads the notification-setting items and shows them after a 200 ms delay posted on a Handler.
 * onDestroy removes callbacks from that Handler and drops the view and control. onSetting reads an
 * item's "isenable" value and asks the model to apply the target state for that position. On
 * failure it redraws the list from the model's data.
 */
package com.quaralia.app.presenter;

import android.os.Handler;

import com.google.gson.JsonObject;

import mobile.frame.app.model.NotificationSettingModel;
import app.contract.DataLoader;
import app.contract.ItemListView;
import app.contract.ScreenLifecycle;
import app.core.util.StringUtils;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

import java.util.Map;

/**
 * 通知设置、接收通知设置
 */
public class NotificationSettingPresenter implements ScreenLifecycle {
    public ItemListView view;
    public PageControl control;
    public final DataLoader model;
    /**
     * Cleared in onDestroy, so the delayed showItems is removed and the success callback skips
     * posting.
     */
    public Handler handler = new Handler();

    public NotificationSettingPresenter(ItemListView view, PageControl control) {
        this.view = view;
        this.control = control;
        model = new NotificationSettingModel(control.getContext());
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void onInit() {
        if (control != null) {
            control.showLoading();
        }
        model.refreshData(new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            }

            @Override
            public void onResponse(Object response) {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (control != null && view != null) {
                                control.hideLoading();
                                view.showItems(model.getDataList());
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    public void onSetting(Boolean targetState, int pos) {

        // pos must be a valid index into the model's list; it is not checked.
        Map<String, Object> item = model.getDataList().get(pos);
        boolean currentState;
        if (item.containsKey("isenable")) {
            // "isenable" converted to int 1 means enabled; a missing key counts as disabled. E.g.
            // isenable 1 with targetState true goes on, with false returns.
            currentState = StringUtils.toInt(item.get("isenable")) == 1;
        } else {
            currentState = false;
        }
        // 仅当当前状态与传入状态一致时才提交
        if (!Boolean.valueOf(currentState).equals(targetState)) {
            return;
        }

        // With no control attached the change is not sent at all.
        if (control != null) {
            control.showLoading();
            model.loadData(targetState, pos, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (control != null && view != null) {
                        control.hideLoading();
                        view.showItems(model.getDataList());
                    }
                }
            });
        }
    }
}
