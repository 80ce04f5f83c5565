package com.quaralia.app.impl;

import java.util.Map;

public interface IContact {

    /**
     * 通讯录presenter逻辑层接口：组织机构浏览（全部、我的部门、指定部门）与最近联系人
     */
    interface IPresenter {

        void start();

        void onDestroy();

        /**
         * 页面类型：0 全部组织，1 我的部门，2 最近联系人，3 指定部门
         */
        int getType();

        void initData();

        /**
         * 刷新当前部门
         */
        void updateData();

        /**
         * 刷新最近联系人
         */
        void updateRecent();

        /**
         * 回到我的部门
         */
        void refreshMyOu();

        /**
         * 返回上一级部门，已在最顶层时返回false
         */
        boolean locate2ParentOU();

        /**
         * 进入指定部门
         */
        void locate2OU(Map<String, String> map);

        /**
         * 长按最近联系人
         */
        void longClickRecentContact(int position);
    }
}
