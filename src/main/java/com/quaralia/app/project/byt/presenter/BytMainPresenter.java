/*
 * Keeps the main page's tab data and hands it to the view. The constructor creates a tab data
 * source that lives as long as the presenter. setPageList stores a tab list and selected index in
 * that source, and start then sends the source's cached tabs and selected index to the view
 * listener, so setPageList should run first. onDestroy only drops the view and page controller
 * references, after which start does nothing.
 */
package com.quaralia.app.project.byt.presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.byt.impl.IBytMain;

import app.tab.contract.TabDataSource;
import app.tab.contract.TabSelectionListener;
import app.tab.data.CachedTabDataSource;
import navbar.PageControl;

import java.util.List;

//数据处理类
public class BytMainPresenter implements IBytMain.IPresenter {
//    页面管理器
    public PageControl pageControl;
//    本地保存的Activiyt
    public AppCompatActivity activity;
//    主页面视图
    public TabSelectionListener mainView;
//    主页面数据
    public final TabDataSource mainModel;

    public BytMainPresenter(AppCompatActivity appCompatActivity, PageControl pageControl, TabSelectionListener mainView) {
        this.activity = appCompatActivity;
        this.pageControl = pageControl;
        this.mainView = mainView;
        mainModel = new CachedTabDataSource();
    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }

    @Override
    public void onDestroy() {
        if (mainView != null) {
            mainView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void setPageList(List<TabsBean> pageList, int currentIndex) {
        // The source is created in the constructor, so it is never null here; it keeps the list
        // and index for the later start call.
        mainModel.updateTabs(pageList, currentIndex);
    }

    @Override
    public void start() {
        // mainView is null after onDestroy, so a late start call is skipped and no view callback
        // fires.
        if (mainView != null) {
            mainView.onTabsUpdated(mainModel.getCachedTabs(), mainModel.getSelectedIndex());
        }
    }
}
