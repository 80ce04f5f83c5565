/*
 * Declares the contract of the person chooser's presenter, which exposes one BaseChooseFragment
 * per ChooseScope and the running selection of departments or groups, users and chat groups. Each
 * selection is returned as a LinkedHashSet, so it holds no equal entries twice and iterates in
 * insertion order. Results are passed on through an Activity and a ResponseCallback, and onDestroy
 * ends the presenter.
 */
package com.quaralia.app.widget.chooseperson.impl;

import android.app.Activity;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import app.choose.contract.ChooseScope;
import app.chooseperson.base.BaseChooseFragment;
import client.platform.core.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

public interface IChoosePerson {

    /**
     * Disabled users come back from getUnableUserGuids as GUID strings rather than UserBean
     * objects, so callers match them by GUID. syncOrderResultData takes the selections as
     * ArrayList parameters.
     */
    interface IPresenter {
    
        /**
         * 获得分页组件的Fragment
         */
        BaseChooseFragment getFragment(ChooseScope scope);
    
        /**
         * 启动函数
         */
        void start();

        /**
         * 是否已有选择的值
         */
        boolean hasChoosed();

        /**
         * 是否正在选择（已有选择的值）
         */
        boolean isChoosing();

        /**
         * 返回选择的部门/群组结果
         */
        LinkedHashSet<OUBean> getChoosedOuBean();
    

        /**
         * 返回选择的人员结果
         */
        LinkedHashSet<UserBean> getChoosedUser();

        /**
         * 获取所有被禁用的用户GUID列表
         */
        ArrayList<String> getUnableUserGuids();

        /**
         * 返回选择的群组结果
         */
        LinkedHashSet<ChatGroupBean> getChoosedChatGroup();

        /**
         * 组装返回需要提供的数据
         */
        void setBackResultData(Activity activity, ResponseCallback callback);
    
        /**
         * 对回调的数据进行分析处理
         */
        void analysisBuilder(ResponseCallback callback);
    
    
    
        /**
         * 对源人员数据根据选中选中列表进行排序操作
         */
        void syncOrderResultData(ArrayList<OUBean> selectedOuList, ArrayList<UserBean> selectedUserList, ArrayList<ChatGroupBean> selectedChatGroup);
    
        /**
         * 获得被选中的人的总数
         */
        int getChoosedCount();
    
        /**
         * 销毁
         */
        void onDestroy();
    
        /**
         * 获得scope与对应fragment对象的映射
         */
        Map<ChooseScope, BaseChooseFragment> getFragments();
    }
}
