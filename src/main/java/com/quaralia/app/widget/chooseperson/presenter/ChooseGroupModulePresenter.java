/*
 * Loads the groups and a chosen group's members for the group tab and passes the results to a
 * GroupView. start fetches groups unless the config asks for single choice. requestGroupList
 * refills the shared groupList in place. requestGroupMemberList stores members on the GroupBean
 * itself, so a group whose members are already held is not fetched again. groupType is sent with
 * both requests, so setGroupType has to be called before the requests it should affect.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;
import com.google.gson.JsonObject;

import app.choose.contract.ChooseConfig;
import app.choose.contract.GroupDataSource;
import app.choose.contract.GroupView;
import app.choose.data.GroupDataSourceImpl;
import app.core.util.ToastUtils;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupModulePresenter implements IChooseGroupModule.IPresenter {
    public final GroupView view;
    public final PageControl pageControl;
    /**
     * One final list, returned by getGroupList, so any holder of it sees each refill.
     */
    public final List<GroupBean> groupList = new ArrayList<>();
    public final GroupDataSource model;

    /**
     * Defaults to 1 and is passed unchanged to both data source calls.
     */
    public int groupType = 1;

    public ChooseGroupModulePresenter(GroupView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
        model = new GroupDataSourceImpl();
    }

    @Override
    public List<GroupBean> getGroupList() {
        return groupList;
    }

    @Override
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public int getGroupType() {
        return this.groupType;
    }

    /**
     * 启动
     */
    @Override
    public void start() {
        ChooseConfig config = view.getConfig();
        boolean shouldRequest = true;
        // A null config counts as multiple choice, so groups are still requested.
        if (config != null && config.isSingleChoice()) {
            shouldRequest = false;
        }
        if (shouldRequest) {
            requestGroupList();
        }
    }

    /**
     * 获取群组集合
     */
    @Override
    public void requestGroupList() {
        pageControl.showLoading();


        model.getGroups(pageControl.getContext(), groupType, new ResponseCallback<List<GroupBean>>() {
            @Override
            public void onResponse(List<GroupBean> result) {
                // Clearing first means a repeated request replaces the list instead of appending
                // to it.
                groupList.clear();
                groupList.addAll(result);
                view.showGroups(groupList);

            }

            @Override
            public void onFailure(final int errorCode, final String msg, final JsonObject result) {
                // new Handler() binds to the looper of the thread running this callback. Loading
                // is hidden and the message shown 400 ms later, after the view has been refreshed
                // below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageControl.hideLoading();
                        ToastUtils.showLongToast(msg);
                    }
                }, 400);
                // Shows the groups from the last successful load, or an empty list if none has
                // succeeded.
                view.showGroups(groupList);
                pageControl.getStatusLayout().setState(1);

            }
        });
    }

    /**
     * 获取指定群组的人员集合
     */
    @Override
    public void requestGroupMemberList(final GroupBean groupBean) {
        pageControl.showLoading();

        //依据群组人数 判断是否需要重新请求数据
        if (!TextUtils.equals(groupBean.addresscount, "0") && groupBean.groupUsers.isEmpty()) {

            model.getGroupUsers(pageControl.getContext(), groupBean.groupguid, groupType, new ResponseCallback<List<GroupUserBean>>() {
                @Override
                public void onResponse(List<GroupUserBean> result) {
                    groupBean.groupUsers.clear();
                    groupBean.groupUsers.addAll(result);
                    view.onGroupSelected(groupBean);
                }

                @Override
                public void onFailure(final int errorCode, final String msg, final JsonObject result) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageControl.hideLoading();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showLongToast(msg);
                            }
                        }
                    }, 400);
                    // The view is still told about the group, which at this point holds no
                    // members.
                    view.onGroupSelected(groupBean);
                    pageControl.getStatusLayout().setState(1);

                }
            });
        } else {//有数据直接展示
            view.onGroupSelected(groupBean);
        }

    }

}
