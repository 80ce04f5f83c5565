package com.quaralia.app.project.widget.guide;

/**
 * start runs initialization, goLogin waits for it and then navigates, and destroy cancels pending
 * work.
 */
public interface IGuide$IPresenter {

    void start();
    void goLogin();
    void destroy();
}
