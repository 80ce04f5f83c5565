package com.quaralia.pagerouter.core.callback;

import com.quaralia.pagerouter.core.Postcard;

/**
 * @description : 页面跳转回调
 */
public interface NavigationCallback {

    /**
     * 没有找到 postcard 的 path 对应的路由
     */
    void onLost(Postcard postcard);
}
