package com.quaralia.app.impl;

public interface InitStatus {

    /**
     * Presenter contract for the start-parameter failure page: reload the start parameters, and
     * keep retrying after a failure once refresh is on.
     */
    interface IPresenter {
        void start();

        void onDestroy();

        void refresh();

        void requestConfig();
    }
}
