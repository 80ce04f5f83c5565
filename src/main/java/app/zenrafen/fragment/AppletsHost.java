package app.zenrafen.fragment;

import com.quaralia.ui.widget.midevik.EPTH5NavRightView;

import ejs.midevik.page.Epth5PageView;
import app.zenrafen.presenter.AppletsPresenter;
import app.ejs.fragment.EjsPageView;

/**
 * a host of applets page
 */
public interface AppletsHost extends EjsPageView, Epth5PageView {

    /**
     * True when opened over an applets loader; the presenter then hides the nav and loads through
     * openPageUri.
     */
    boolean isApplets();

    void updateNavVisibility();

    EPTH5NavRightView getRightNavView();

    /**
     * add the left and right navigation buttons
     */
    void initNavButtons();

    AppletsPresenter getPresenter2();

}
