package com.quaralia.app.impl;

import com.quaralia.app.bean.SettingItemBean;

import java.util.List;

public interface IMainMine {

    /**
     * 我的presenter逻辑层接口
     */
    interface IPresenter {

        /**
         * Lifecycle entry point; onDestroy is its counterpart when the page goes away.
         */
        void start();

        void onDestroy();

        /**
         * 获取页面所有设置项
         * @return
         */
        List<SettingItemBean> getSettingItems();

        /**
         * 检查是否还存在第二套编制体系
         */
        void checkSecondOu();

        /**
         * 切换编制体系
         */
        void changeOU(int position);

        void ouChangedSuccess();
    }
}
