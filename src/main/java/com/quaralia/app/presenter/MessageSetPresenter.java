/*
 * Backs the settings screen for one message source: pin-to-top, do-not-disturb, delete all and
 * ignore all. start first shows toggles from local settings, then fetches server settings after
 * 200 ms through a Handler that onDestroy clears. The toggles map topFlag == 1 to pinned and
 * enableFlag == 0 to do-not-disturb. Each change request is skipped when the model already
 * matches, and on failure the toggles are redrawn from the model flags. Delete and ignore-all post
 * an EventMessage, set a result and finish the Activity.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.os.Handler;

import com.quaralia.app.impl.IMessageSet;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import mobile.frame.app.model.MessageSetModel;
import app.contract.PagedDataModel;
import app.contract.ToggleView;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;
import navbar.PageControl;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageSetPresenter implements IMessageSet.IPresenter {

    public PageControl control;
    public ToggleView view;
    public final PagedDataModel model;
    /**
     * Created in start and cleared in onDestroy, so a pending delayed server fetch is dropped when
     * the screen goes away.
     */
    public Handler mHandler;

    public MessageSetPresenter(PageControl control, ToggleView view) {
        this.control = control;
        this.view = view;
        model = new MessageSetModel(control.getContext().getApplicationContext(), control.getActivity().getIntent());
    }

    private void getMessageInfoFromServer() {

        model.loadServerSettings(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (control != null && view != null) {
                    control.hideLoading();
                    // The first argument is pinned (topFlag 1) and the second is do-not-disturb
                    // (enableFlag 0).
                    view.setToggles(model.getTopFlag() == 1, model.getEnableFlag() == 0);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            }
        });
    }

    @Override
    public void delete() {
        if (control != null) {
            control.showLoading();
        }
        model.deleteMessages(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (control != null) {
                    control.hideLoading();
                    Map<String, Object> action = new HashMap<>();
                    // "init" = "1" goes in the event payload; delete and ignore-all post the same
                    // code and payload.
                    action.put("init", "1");
                    EventBus.getDefault().post(new EventMessage(16640,
                            action));
                    // Delete finishes with RESULT_OK, while ignore-all below uses result code 2,
                    // so the caller can tell them apart.
                    control.getActivity().setResult(Activity.RESULT_OK);
                    control.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            }
        });
    }

    @Override
    public void ignoreAll() {
        if (control != null) {
            control.showLoading();
        }
        model.ignoreMessages(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(control.getActivity().getString(R.string.msg_ingnore_all_success));
                    Map<String, Object> action = new HashMap<>();
                    action.put("init", "1");
                    EventBus.getDefault().post(new EventMessage(16640,
                            action));
                    control.getActivity().setResult(2);
                    control.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void setNoDisturb(Boolean isNoDisturb) {
        // Skips the request when the state already matches; e.g. enableFlag 0 with isNoDisturb
        // true returns at once.
        if ((model.getEnableFlag() == 0) == isNoDisturb) {
            return;
        }
        if (control != null) {
            control.showLoading();
        }
        model.setNoDisturb(isNoDisturb, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (control != null) {
                    control.hideLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (control != null && view != null) {
                    control.hideLoading();
                    control.toast(errorMsg);
                    // Redraws the switch from the model flags so the toggle shows the model's
                    // state after the failed change.
                    view.setToggles(model.getTopFlag() == 1, model.getEnableFlag() == 0);
                }
            }
        });
    }

    @Override
    public void setTopOrNot(Boolean isTop) {
        // Same early exit for pinning: topFlag 1 with isTop true sends nothing.
        if ((model.getTopFlag() == 1) == isTop) {
            return;
        }
        if (control != null) {
            control.showLoading();
        }
        model.setTop(isTop, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (control != null) {
                    control.hideLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (control != null && view != null) {
                    control.hideLoading();
                    control.toast(errorMsg);
                    view.setToggles(model.getTopFlag() == 1, model.getEnableFlag() == 0);
                }
            }
        });
    }

    @Override
    public void start() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Local settings fill the toggles at once. The server fetch after the delay later redraws
        // them and hides the loading indicator.
        model.loadLocalSettings(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.setToggles(model.getTopFlag() == 1, model.getEnableFlag() == 0);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (control != null) {
                    control.toast(errorMsg);
                }
            }
        });

        if (control != null) {
            control.showLoading();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessageInfoFromServer();
            }
        }, 200);
    }
}
