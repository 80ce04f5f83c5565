/*
 * Registers one action, a LocationAction, under the name "location".
 */
package com.quaralia.baidumap.plugin;

import app.bridge.ActionRegistry;

/**
 * 模块注册类，需在注册时加入该类。
 *
 */
public class BaiduMapProvider extends ActionRegistry {
    @Override
    public void registerActions() {
        registerAction("location",new LocationAction());
    }


}
