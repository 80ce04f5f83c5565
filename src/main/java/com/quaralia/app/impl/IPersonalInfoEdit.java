package com.quaralia.app.impl;

public interface IPersonalInfoEdit {

    /**
     * Presenter contract of the page that edits one profile field.
     */
    interface IPersenter {

        void start();

        void onDestroy();

        void save(String value);
    }
}
