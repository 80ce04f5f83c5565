package com.quaralia.app.impl;

import java.io.File;

public interface IInit {

    /**
     * Presenter contract for the launch page, covering the advertise jump and hot start.
     */
    interface IPresenter {

        void start();

        void jumpAdvertiseDeal();

        void recoverJumpAdvertiseDeal();
        void onDestroy();
        void clickOnJump ();

        void appHotStart();

        boolean getIsFull();

        File getLanuchPicFile();

        long getDuring();
    }
}
