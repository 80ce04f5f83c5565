package com.quaralia.pagerouter.core.template;

import android.os.Bundle;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

/**
 * @description : func 路由的实现，navigation 到 func 路径时被调用
 */
public interface IFunc {

    /**
     * @param object 发起跳转的对象（Context、Fragment），可能为空
     * @param mate   本次路由的元数据
     * @param bundle postcard 携带的参数
     */
    void invoke(Object object, AbsMate mate, Bundle bundle);
}
