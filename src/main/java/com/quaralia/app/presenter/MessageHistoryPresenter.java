/*
 * Drives the message-history list for one message source, read from the fragment arguments
 * "typeid", "typename" and "type". Loads go through the model, and each result ends in
 * refreshView, which passes the model's items, hasMore flag and message type to the view. A tapped
 * item is routed to an applet, a bridge-opened page or a named Activity, and its index is kept so
 * updateMessage can mark it read when the page returns. onDestroy drops the view and control, so
 * callbacks that arrive later skip their UI work.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.baidumap.R;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.google.gson.JsonObject;

import mobile.frame.app.model.MessageHistoryModel;
import app.contract.SearchResultView;
import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import lib.frame.ui.widget.dialog.DialogHelper;
import midevik.applet.host.AppletLauncher;
import navbar.PageControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHistoryPresenter implements IMessageHistory.IPresenter {
    public PageControl control;
    public SearchResultView view;
    public MessageHistoryModel model;

    /**
     * Also set as the model keyword in initData, and passed on to the settings screen.
     */
    public String typeId;// 消息来源ID
    public String typeName;// 消息来源标题

    /**
     * Index of the last tapped item; -1 means none. updateMessage uses it once and then resets it.
     */
    public int lastClickIndex = -1;
    /**
     * Guard against overlapping loads. It is set before loadFirst and cleared in both callbacks,
     * so a second call while a request is pending does nothing.
     */
    public Boolean isGetting = false;

    public MessageHistoryPresenter(PageControl control, SearchResultView view) {
        this.control = control;
        this.view = view;
        Bundle bundle = control.getFragment().getArguments();
        typeId = bundle.getString("typeid");
        typeName = bundle.getString("typename");
        // The "type" argument defaults to -1 when absent.
        model = new MessageHistoryModel(control.getContext(), typeId , bundle.getInt("type", -1));
    }

    @Override
    public void clearData() {
        model.resetList();
    }

    @Override
    public void getMoreMsgList() {
        if (isGetting) {
            return;
        }
        isGetting = true;
        // Both outcomes end in refreshView; the success flag only tells the view whether the load
        // failed.
        model.loadFirst(new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isGetting = false;
                if (control != null) {
                    control.toast(errorMsg);
                }
                refreshView(false);
            }

            @Override
            public void onResponse(Object response) {
                isGetting = false;
                refreshView(true);
            }
        });
    }

    @Override
    public void initData() {
        model.setKeyword(typeId);
        if (control != null) {
            control.setTitle(typeName);
        }
        // A fresh load clears the pending read-mark, so a stale index is not applied to the new
        // list.
        lastClickIndex = -1;
        updateList();
    }

    @Override
    public void onClickNbRight() {
        if (control != null) {
            // Passes the model keyword (the typeId set in initData) and the constant 1.
            MessageSetActivity.go(control.getFragment(), model.getKeyword(), 1);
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
    public void onMsgItemClick(int index) {
        // Only the upper bound is checked here.
        if (index >= model.getItems().size()) {
            return;
        }
        lastClickIndex = index;
        Map<String, Object> itemData = model.getItems().get(index);
        // Items without a "pushinfo" map do nothing on tap.
        if (itemData.get("pushinfo") instanceof Map) {
            Map pushinfoData = (Map<String, String>) itemData.get("pushinfo");
            String enterName = "";
            String url = "";
            String urlType = "";
            if (pushinfoData.containsKey("androidenter")) {
                enterName = pushinfoData.get("androidenter").toString();
            }
            if (pushinfoData.containsKey("url")) {
                url = pushinfoData.get("url").toString();
            }
            if (pushinfoData.containsKey("urltype")) {
                urlType = pushinfoData.get("urltype").toString();
            }

            // 如果能解析为小程序URL，则直接跳转
            Epth5UriBean bean = Epth5UriBean.parse(url);
            if (bean != null) {
                AppletLauncher.openAppletBean(control.getContext(), bean, true);
                return;
            }

            // 如果是自定义链接类型，直接带着这个链接打开全局通用组件
            if (TextUtils.equals("custom", urlType)) {
                Map<String, String> params = new HashMap<>();
                params.put("pageurl", url);
                BridgeDispatcher.getInstance().invokeByName(control.getContext(), "ejs.provider.openNewPage", params, null);
                return;
            }

            if (!TextUtils.isEmpty(enterName)) {
                // 如果有模块跳转地址，则直接跳转，否则通过 JS 打开外链
                try {
                    Class<?> cls;
                    cls = Class.forName(enterName);
                    if (cls != null && control != null) {
                        Intent intent = new Intent(control.getContext(), cls);
                        // "params" may be a map copied key by key into extras, or a list of {name,
                        // value} maps; e.g. [{name:"id", value:5}] becomes extra "id" = "5".
                        Object args = pushinfoData.get("params");
                        if (args instanceof Map) {
                            Map<String, String> argsMap = (Map<String, String>) pushinfoData.get("params");
                            for (String key : argsMap.keySet()) {
                                intent.putExtra(key, argsMap.get(key));
                            }
                        } else if (args instanceof List) {
                            List<Object> argsList = (List) args;
                            for (Object item : argsList) {
                                if (item instanceof Map) {
                                    Map<String, String> curParam = (Map<String, String>) item;
                                    if (curParam.get("name") != null) {
                                        // Entries without a name are skipped; a null value is put
                                        // as a null String extra.
                                        intent.putExtra(curParam.get("name").toString(), curParam.get("value") == null ? null : String.valueOf(curParam.get("value")));
                                    }
                                }
                            }
                        }
                        control.getContext().startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    // An unknown class name only logs; nothing is opened.
                    e.printStackTrace();
                }
            } else if (URLUtil.isValidUrl(url)) {
                if (control != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("pageurl", url);
                    BridgeDispatcher.getInstance().invokeByName(control.getContext(), "ejs.provider.openNewPage", params, null);
                }
            }
        }
    }

    @Override
    public void onMsgItemLongClick(int index) {
        DialogHelper.showListDialog(control.getContext(),
                new String[]{
                        control.getContext().getString(R.string.delete)
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog has one entry, so 0 is the only delete choice.
                        if (which == 0) {
                            if (control != null) {
                                control.showLoading();
                            }
                            model.deleteItem(index, new ResponseCallback() {
                                @Override
                                public void onResponse(Object response) {
                                    if (control != null) {
                                        control.hideLoading();
                                    }
                                    refreshView(true);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                                    // On failure the list is not redrawn, so the item stays
                                    // visible.
                                    if (control != null) {
                                        control.hideLoading();
                                        control.toast(errorMsg);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void refreshView(boolean isSuccess) {
        // Needs both references, so nothing is drawn after onDestroy.
        if (view != null && control != null) {
            control.hideLoading();
            view.showResult(isSuccess, model.hasMore(), model.getItems(), model.getMessageType());
        }
    }

    @Override
    public void setPageIndex(int index) {
        model.setPageIndex(index);
    }

    @Override
    public void start() {
        initData();
    }

    @Override
    public boolean swipeRefresh() {
        // Resetting to page 1 comes before the load. If a load is already running, only the page
        // index changes.
        model.setPageIndex(1);
        getMoreMsgList();
        return true;
    }

    @Override
    public void updateList() {
        getMoreMsgList();
    }

    @Override
    public void updateMessage() {
        if (lastClickIndex < 0) {
            return;
        }
        // Failures are ignored, and the index is cleared right away rather than in the callback,
        // so each tap is marked at most once.
        model.markItemRead(lastClickIndex, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                refreshView(true);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
            }
        });
        lastClickIndex = -1;
    }
}
