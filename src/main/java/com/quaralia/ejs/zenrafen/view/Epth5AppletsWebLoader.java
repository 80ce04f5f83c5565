package com.quaralia.ejs.zenrafen.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.view.EJSWebLoader;

import java.io.Serializable;

import app.ejs.fragment.EjsFragment;
import app.webclient.WebConstants;
import app.zenrafen.fragment.AppletsFragment;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.AppletHost;
import midevik.page.Epth5BasePage;

/**
 * The applet screen: hosts an AppletsFragment for the applet in the extra "epth5bean" (page in
 * "bean"). Started by AppletLauncher; with the extra "isRAMAlive" the applet runs in its own task
 * and is kept alive in the background when closed that way.
 */
public class Epth5AppletsWebLoader extends EJSWebLoader implements AppletHost {
    /**
     * The applet fragment; the same object as ejsFragment.
     */
    public EjsFragment appHandle;
    public Epth5Bean epth5Bean;
    public boolean keepAlive = false;
    /**
     * Set once the loader was torn down for good; it no longer counts as a running applet.
     */
    public boolean recycled = false;
    public boolean closing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        keepAlive = getIntent().getBooleanExtra("isRAMAlive", false);
        Serializable bean = getIntent().getSerializableExtra("epth5bean");
        if (bean instanceof Epth5Bean) {
            epth5Bean = (Epth5Bean) bean;
        }
        super.onCreate(savedInstanceState);
        // A restored applet fragment is kept by EJSWebLoader without attachFragment.
        if (appHandle == null) {
            appHandle = ejsFragment;
        }
    }

    @Override
    public void attachFragment(int holderId) {
        AppletsFragment fragment = AppletsFragment.newInstance(ejsBean, epth5Bean);
        ejsFragment = fragment;
        appHandle = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(holderId, fragment);
        ft.commit();
    }

    /**
     * The page handles back (OnClickBack, its history, or closing the applet).
     */
    @Override
    public void onBackPressed() {
        WebConstants controller = appHandle != null ? appHandle.getController() : null;
        if (controller != null) {
            controller.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The live bean of the shown applet (with its detail once loaded), else the launch bean.
     */
    @Override
    public Epth5Bean getEpth5Bean() {
        if (appHandle instanceof AppletsFragment) {
            AppletsFragment fragment = (AppletsFragment) appHandle;
            if (fragment.getPresenter2() != null && fragment.getPresenter2().getEpth5Bean() != null) {
                return fragment.getPresenter2().getEpth5Bean();
            }
        }
        return epth5Bean;
    }

    @Override
    public boolean isKeepAlive() {
        return keepAlive;
    }

    @Override
    public String getAppId() {
        Epth5Bean bean = getEpth5Bean();
        return bean != null ? bean.getAppid() : "";
    }

    @Override
    public void close() {
        closing = true;
        finish();
    }

    public boolean isClosing() {
        return closing;
    }

    /**
     * Still showing its applet: not closing, finishing or recycled.
     */
    public boolean isActive() {
        return !closing && !recycled && !isFinishing();
    }

    /**
     * Sends the applet's task to the background, alive, and shows the app again.
     */
    public void moveToBackKeepAlive() {
        moveTaskToBack(true);
        AppletActivityManager.bringCurrentTaskToFront();
    }

    /**
     * The applet was closed but stays alive: it goes to the background and its start page is
     * loaded again for the next time it is shown.
     */
    public void restartLoading() {
        moveToBackKeepAlive();
        WebConstants controller = appHandle != null ? appHandle.getController() : null;
        if (controller instanceof Epth5BasePage) {
            Epth5BasePage page = (Epth5BasePage) controller;
            if (page.getPluginCache() != null) {
                page.openCachedPage();
            }
        }
    }
}
