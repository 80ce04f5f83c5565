package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;

import java.util.List;

public interface IChooseGroupModule {

    /**
     * Presenter of the group page: the group list of one type and the members of a group.
     */
    interface IPresenter {
        void start();

        List<GroupBean> getGroupList();

        /**
         * 1 public groups, 0 personal groups.
         */
        void setGroupType(int groupType);

        int getGroupType();

        /**
         * 获取群组集合
         */
        void requestGroupList();

        /**
         * 获取指定群组的人员集合
         */
        void requestGroupMemberList(GroupBean groupBean);
    }
}
