package com.quaralia.app.impl;

public interface IMessageSet {

    /**
     * Presenter contract of the settings of one message type: pin, do-not-disturb, ignore all
     * and clear the history.
     */
    interface IPresenter {

        void start();

        void onDestroy();

        void setTopOrNot(Boolean isTop);

        void setNoDisturb(Boolean isNoDisturb);

        void ignoreAll();

        void delete();
    }
}
