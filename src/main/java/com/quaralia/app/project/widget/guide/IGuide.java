/*
 * Presenter contract of the guide screen: start, going to login, teardown.
 */
package com.quaralia.app.project.widget.guide;

public interface IGuide {

    interface IPresenter {

        void start();
        void goLogin();
        void destroy();
    }
}
