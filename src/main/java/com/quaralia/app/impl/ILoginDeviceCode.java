package com.quaralia.app.impl;

public interface ILoginDeviceCode {

    /**
     * Presenter contract for trusting this device by the code shown on an old device.
     */
    interface IPresenter {

        void start();

        /**
         * 添加可信设备
         */
        void addReliableDevice(String authCode);
    }
}
