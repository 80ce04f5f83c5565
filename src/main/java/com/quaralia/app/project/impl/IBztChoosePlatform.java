/*
 * Presenter contract of the platform-choosing screen: loading tabs and platforms, fetching a
 * portal from a platform list, and selecting a platform.
 */
package com.quaralia.app.project.impl;

import com.quaralia.app.project.bean.PlatformBean;

import java.util.List;

public interface IBztChoosePlatform {

    /**
     * 选择所属平台
     *
     */
    interface IPresenter {
       void start();

       void getTabList();

       void getplatforms(double lang, double lot, String hjmc);

       void getPortal(List<PlatformBean> portallist, String orgguid);

       void selectplatform(int index, String orguid);

       void onDestroy();
    }
}
