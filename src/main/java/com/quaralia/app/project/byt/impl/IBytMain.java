/*
 * Declares the main page presenter contract: it returns tab beans, takes an updated tab list with
 * an index, starts, and releases its resources.
 */
package com.quaralia.app.project.byt.impl;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

public interface IBytMain {

    //与主页面有关的数据的处理
    interface IPresenter {
        //1.获取控制器数据
        List<TabsBean> getTabsBean();

        //2.释放控制器占用的资源
        void onDestroy();

        //3.更新控制器数据
        void setPageList(List<TabsBean> list, int index);

        //4.开始执行控制器
        void start();
    }
}
