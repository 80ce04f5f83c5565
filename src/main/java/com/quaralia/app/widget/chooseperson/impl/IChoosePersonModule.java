/*
 * Declares the chooser's department-browsing presenter: a settable root OUBean, a chooser type
 * int, the parent department list, and a request that loads one department's contents.
 */
package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

public interface IChoosePersonModule {

    interface IPresenter {
        void start();

        OUBean getRootBean();

        void setRootBean(OUBean rootou);

        /**
         * 设置人员选择器的选择类型
         */
        void setType(int type);

        /**
         * 获取人员选择器的类型
         */
        int getType();

        List<OUBean> getParentOUList();

        /**
         * 获取对应部门底下的数据
         */
        void requestOUBeanData(OUBean ou);
    }
}
