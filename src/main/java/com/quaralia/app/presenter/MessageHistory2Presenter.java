/*
 * Adds a long-press menu to the message history list inherited from MessageHistoryPresenter. The
 * chosen row's "status" decides whether the menu offers delete only, or delete plus mark-as-read.
 * The chosen action runs through the model behind a loading indicator, and success posts event
 * 16640.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;

import com.quaralia.baidumap.R;
import com.google.gson.JsonObject;

import app.contract.SearchResultView;
import lib.frame.core.event.EventMessage;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageHistory2Presenter extends MessageHistoryPresenter {
    public MessageHistory2Presenter(PageControl pageControl, SearchResultView view) {
        super(pageControl, view);
    }

    @Override
    public void onMsgItemLongClick(final int position) {
        // Positions past the end of the model's list are ignored; for example, a long press at 5
        // on a 5-row list returns here.
        if (position >= model.getMessageList().size()) {
            return;
        }
        if (control != null) {
            Map<String, Object> msgInfo = model.getMessageList().get(position);
            // A row without "status" counts as "0". The test is a substring check on its string
            // form, so 1, "1" and 10 all leave only delete, while 0 shows both items with index 1
            // meaning mark-as-read.
            Object statusObj = "0";
            if (msgInfo.containsKey("status")) {
                statusObj = msgInfo.get("status");
            }
            String[] items;
            if (String.valueOf(statusObj).contains("1")) {
                items = new String[]{control.getContext().getString(R.string.delete)};
            } else {
                items = new String[]{control.getContext().getString(R.string.delete),
                        control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_info_read)};
            }
            DialogHelper.showItemsDialog(control.getContext(), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // control is read again in every callback rather than captured. Loading is
                    // shown before either action and hidden on both outcomes, and failures also
                    // toast the server message.
                    if (control != null) {
                        control.showLoading();
                    }
                    if (which == 0) {
                        // Both actions pass the long-pressed list index, not a message id, to the
                        // model.
                        model.deleteMessage(position, new ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                if (control != null) {
                                    control.hideLoading();
                                }
                                EventBus.getDefault().post(new EventMessage(16640));
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                                if (control != null) {
                                    control.hideLoading();
                                    control.toast(errorMessage);
                                }
                            }
                        });
                    } else if (which == 1) {
                        model.markMessageRead(position, new ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                if (control != null) {
                                    control.hideLoading();
                                }
                                // The read event carries "init" = "1" only when the model's
                                // message type is 1, while the delete event carries no data.
                                int msgType = model.getMessageType();
                                Map<String, Object> data = new HashMap<>();
                                if (msgType == 1) {
                                    data.put("init", "1");
                                }
                                EventMessage event = new EventMessage(16640, data);
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                                if (control != null) {
                                    control.hideLoading();
                                    control.toast(errorMessage);
                                }
                            }
                        });
                    }
                }
            });
        }

    }
}
