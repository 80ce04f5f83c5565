package com.quaralia.app.impl;

public interface IMainStatus {

    /**
     * Presenter contract for the tab-list failure page: reload the data needed by the main page.
     */
    interface IPresenter {
        void start();

        void refreshData();
    }
}
