/*
 * Presenter contract of the main module screen. Most of its methods return nothing, so whatever
 * they fetch must reach the view by some other path. Only getCachedPortalBeans,
 * getCurrentProtalGuid and getCurrentPortal hand portal data straight back to the caller.
 */
package com.quaralia.app.project.impl;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;

import java.util.List;

public interface IBztMainModule {

    interface IPresenter {

        void start();

        void getTabList();

        void getCertCount(String userGuid);

        void refreshAppQuickStart();

        void updateAppQuickStart();

        /**
         * 获取末次停留门户区域信息
         */
        void getLastArea(double longitude, double latitude);

        void getPortal();

        List<PortalBean> getCachedPortalBeans();

        String getCurrentProtalGuid();

       PortalChildrenBean getCurrentPortal();

        void getMainpageInfo();

        void refreshApplicationCards(List<CardDetailBean> applicationCardList);

        void selectPlatform(String orguid);

        void getCertInfo();

        void getCards(String cardguid, String portalprimary);

        void refreshCardIfChange();

        void onDestroy();
    }
}
