package com.quaralia.app.impl;

import java.util.List;
import java.util.Map;

public interface IChatGroup {

    /**
     * 聊天群列表presenter逻辑层接口：群组与讨论组的加载、打开与变动
     */
    interface IPresenter {

        void start();

        void onDestroy();

        /**
         * 重新加载群列表
         */
        void updateData();

        /**
         * 打开指定分区（0 群组，1 讨论组）中的一项
         */
        void clickItem(List<List<Map<String, String>>> memberList, int parent, int pos);

        void clickItem(int parent, int pos);

        List<List<Map<String, String>>> getPublicGroupMemberList();

        List<List<Map<String, String>>> getMemberList();

        /**
         * 新建群组成功
         */
        void onCreateSuccess(Map<String, String> groupInfo);

        /**
         * 群组信息更新
         */
        void onUpdate(Map<String, String> groupInfo);

        /**
         * 群组被删除或退出
         */
        void onDelete(String groupId, String type);

        /**
         * 群列表获取完成
         */
        void onGetAllGroupsDone();
    }
}
