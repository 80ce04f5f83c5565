package com.quaralia.app.impl;

public interface ILoginDeviceCheck {

    /**
     * Presenter contract for device check at login, with face-based trust for a login id.
     */
    interface IPresenter {

        void start();

        void addReliableByFace(String loginId);
    }
}
