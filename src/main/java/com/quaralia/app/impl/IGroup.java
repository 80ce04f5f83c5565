package com.quaralia.app.impl;

import android.content.Intent;

public interface IGroup {

    /**
     * 个人通讯录分组presenter逻辑层接口：我的分组与公共分组
     */
    interface IPresenter {

        void start();

        void onDestroy();

        void updateData();

        /**
         * 切换页签（0 我的分组，1 公共分组）
         */
        void changeTab(int index, boolean isUpdateData);

        void clickItem(int groupPosition, int childPosition);

        /**
         * childPosition小于0时为长按分组本身
         */
        void longClickItem(int groupPosition, int childPosition);

        /**
         * 选人结果
         */
        void intentResult(int requestCode, Intent intent);

        /**
         * 新建分组
         */
        void createGroup();
    }
}
