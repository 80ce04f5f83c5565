package com.quaralia.app.impl;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.widget.DrawableText;

public interface IContactDetail {

    /**
     * 联系人详情presenter逻辑层接口
     */
    interface IPresenter {

        void start();

        void onDestroy();

        /**
         * 添加快捷操作（电话、短信、消息、邮件）
         */
        void addShortcutMenu(LinearLayout menuContainer);

        /**
         * 显示姓名、部门职务、头像与详细信息
         */
        void addUserInfo(DrawableText titleView, DrawableText ouName, ImageView userHeader, TextView userName,
                         LinearLayout detailInfo);

        /**
         * 头像地址
         */
        String getHeadUrl();

        /**
         * 关闭页面前的处理
         */
        boolean finishPage();
    }
}
