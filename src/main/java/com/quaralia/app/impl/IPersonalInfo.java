package com.quaralia.app.impl;

import android.widget.LinearLayout;

import java.util.Map;

public interface IPersonalInfo {

    /**
     * Presenter contract of the personal info page: the info rows, the masked values, the head
     * photo and signing out.
     */
    interface IPresenter {

        void start();

        void onDestroy();

        void addUserInfo(LinearLayout layout, Map<String, String> info);

        String getEntryptInfo(String info);

        void quitLogin();

        void updateInfo(LinearLayout layout, String tag, String info);

        void updatePhoto(String path);
    }
}
