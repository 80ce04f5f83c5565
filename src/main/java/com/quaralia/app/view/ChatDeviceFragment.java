/*
 * Shows the device-chat page as a fragment. When the computer entry is tapped, it asks the IM
 * module over the bridge to open a chat page using the signed-in user's sequence id and display
 * name. The static startChatWithComputer needs only a PageControl, so it can be called from
 * outside this fragment.
 */
package com.quaralia.app.view;

import android.os.Bundle;

import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.helper.ImChannel;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;
import client.platform.core.callback.ResponseCallback;
import app.frame.base.BaseFragment;
import navbar.PageControl;

import java.util.HashMap;
import java.util.Map;

public class ChatDeviceFragment extends BaseFragment {

    public static ChatDeviceFragment newInstance() {
        ChatDeviceFragment fragment = new ChatDeviceFragment();
        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_chatdevice_fragment);
        // The layout is set before bindChatView, which asks pageControl to load data.
        bindChatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pageControl is released when the fragment is destroyed, so later calls through it from
        // this fragment would fail.
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public void bindChatView() {
        pageControl.loadData();
    }

    /**
     * The view id for this handler is supplied by ChatDeviceFragment_ViewBinding, which attaches
     * it to ll_computer.
     */
    @OnClick
    public void clickComputer() {
        startChatWithComputer(pageControl);
    }

    public static void startChatWithComputer(final PageControl pageControl) {
        // The bridge channel is ccim or qim depending on ImChannel; the same openNewPage action is
        // invoked on either.
        final String channel = ImChannel.getInstance().isCcim() ? "ccim" : "qim";
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        params.put("sequenceid", AppSession.getInstance().getUserInfo().optString("sequenceid"));
        params.put("name", AppSession.getInstance().getUserInfo().optString("displayname"));
        params.put("usertype", "7");
        // Only failures are handled, by showing the message on the page; a successful response
        // needs no further action here.
        BridgeDispatcher.getInstance().invokeAction(pageControl.getPageContext(), channel, "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String message, JsonObject object) {
                pageControl.showError(message);
            }

            @Override
            public void onResponse(JsonObject result) {
            }
        });
    }
}
