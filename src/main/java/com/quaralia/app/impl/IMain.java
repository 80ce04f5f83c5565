package com.quaralia.app.impl;

import com.quaralia.app.bean.TabsBean;

import app.contract.TabsModel;
import lib.frame.core.event.EventMessage;

import java.util.List;

public interface IMain {

    /**
     * Presenter contract for the main page: tabs, update check, user checks, unread counts and
     * incoming event messages.
     */
    interface IPresenter {

        void start();

        void checkUpdateApp();

        List<TabsBean> getTabsBean();

        void showPageFragment();

        void setPageList(List<TabsBean> pageList, int pageSelectedIndex);

        void onDestroy();

        void appHotStart();

        void checkUser();

        void checkModifyInitPwd();

        void getAppQuickStart();

        /**
         * 获取未读消息数
         */
        void getUnreadMessage();

        void showTipDialog();

        void onReceiveMsg(EventMessage msg);

        TabsModel getMainModel();

        TabsBean getMainPage(int pageIndex);
    }
}
