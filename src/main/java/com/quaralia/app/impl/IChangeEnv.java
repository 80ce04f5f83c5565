package com.quaralia.app.impl;

public interface IChangeEnv {

    /**
     * Presenter contract of the platform switch page: save a URL and key after checking them
     * with the server, or put the built-in pair back in the fields.
     */
    interface IPresenter {

        void start();

        void onDestroy();

        void clickSave(String platformUrl, String appKey);

        void clickReset();
    }
}
