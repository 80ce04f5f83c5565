package com.quaralia.app.project.impl;

import com.quaralia.app.project.bean.PlatformBean;

import java.util.List;

/**
 * 选择所属平台
 *
 */
public interface  IBztChoosePlatform$IPresenter {
   void start();

   void getTabList();

   void getplatforms(double lang, double lot, String hjmc);

   void getPortal(List<PlatformBean> portallist, String orgguid);

   /**
    * The index is a position in the platform list; orguid is passed along with it.
    */
   void selectplatform(int index, String orguid);

   void onDestroy();
}
