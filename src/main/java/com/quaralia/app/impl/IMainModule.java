package com.quaralia.app.impl;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;

import java.util.List;

public interface IMainModule {

    /**
     * Presenter contract for the module page: portals, cards per module code, quick-start entries,
     * plus cached portals.
     */
    interface IPresenter {

        void start();

        List<PortalBean> getCachedPortalBeans();

        PortalChildrenBean getCurrentPortal();

        void getPortal();

        void getCards(String portalGuid);

        void onDestroy();

        void refreshCardIfChange();

        void refreshApplicationCards(List<CardDetailBean> cards);

        void updateAppQuickStart();

        void refreshAppQuickStart();

        String getCurrentProtalGuid();
    }
}
