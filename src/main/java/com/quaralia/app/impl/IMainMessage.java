package com.quaralia.app.impl;

import android.util.Pair;

import lib.frame.core.event.EventMessage;

import java.util.List;
import java.util.Map;

public interface IMainMessage {

    /**
     * 消息页presenter逻辑层接口
     */
    interface IPresenter {
        //登录IM
        void loginIM();

        //更新IM消息
        void updateIMMsg();

        //更新通知消息
        void updateTipMsg();

        /**
         * Each message type pairs an integer type id with a string; getTypePair looks one up by that
         * id.
         */
        List<Pair<Integer, String>> getMessageTypes();

        void onClickMessageItem(Map<String, Object> clickData);

        void onLongClickMessageItem(Map<String, Object> clickData);

        Pair<Integer, String> getTypePair(int typeID);

        void dealReceivedMessage(EventMessage message);

        int getTips();

        //刷新头像信息
        void updateHeadPhoto(boolean isPromptLogin);

        void onImAuthChange();

        void getPCStatus();

        void onDestroy();

        void start();

        void updateAppQuickStart();
    }
}
