/*
 * Declares the main chooser page's presenter: a start call and one OUBean getter.
 */
package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

public interface IChooseMainModule {

    interface IPresenter {
        void start();
        OUBean getRecentBean();
    }
}
