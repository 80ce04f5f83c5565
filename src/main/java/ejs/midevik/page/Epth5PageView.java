package ejs.midevik.page;

import com.quaralia.ejs.zenrafen.bean.NavStyleConfig;

import midevik.page.Epth5Source;

/**
 * @func: 跟H外框界面，导航栏相关的操作接口
 */
public interface Epth5PageView {
    /**
     * 设置导航样式
     */
    void setNavStyle(NavStyleConfig navStyleConfig);

    /**
     * 设置导航样式
     */
    void applyNavStyle(NavStyleConfig navBarConfig, boolean isSplitMode);

    /**
     * 获取presenter
     */
    Epth5Source getPresenter();

    /**
     * 隐藏loading界面
     */
    void hideLoading();

    /**
     * 页面结束
     */
    void onLoadFinished();
}
