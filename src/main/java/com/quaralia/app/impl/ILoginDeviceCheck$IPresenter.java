package com.quaralia.app.impl;

/**
 * Presenter contract for device check at login, with face-based trust for a login id.
 */
public interface ILoginDeviceCheck$IPresenter {

    void start();

    void addReliableByFace(String loginId);
}
