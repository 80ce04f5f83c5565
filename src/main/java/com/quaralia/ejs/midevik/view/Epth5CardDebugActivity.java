package com.quaralia.ejs.midevik.view;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.view.EJSWebLoader;

import app.ui.view.callback.PageCallback;
import ejs.midevik.page.Epth5CardFragment;

import java.io.Serializable;

/**
 * Screen for a card under debugging ({@code h5://<appkey>.carddebug/...}, started by
 * AppletLauncher): the card runs full screen in a card page, so the card's own rules (card-only
 * APIs, loading and error views in the host's container) apply as they do on the home page.
 */
public class Epth5CardDebugActivity extends EJSWebLoader implements PageCallback {
    public Epth5Bean epth5Bean;
    public ViewGroup contentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Serializable bean = getIntent().getSerializableExtra("epth5bean");
        if (bean instanceof Epth5Bean) {
            epth5Bean = (Epth5Bean) bean;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void attachFragment(int holderId) {
        contentContainer = findViewById(holderId);
        Epth5CardFragment fragment = Epth5CardFragment.newInstance(ejsBean, ViewGroup.LayoutParams.MATCH_PARENT, 0, this);
        if (epth5Bean != null && fragment.getArguments() != null) {
            fragment.getArguments().putSerializable("epth5bean", epth5Bean);
        }
        ejsFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(holderId, fragment);
        ft.commit();
    }

    @Override
    public ViewGroup getContentContainer() {
        return contentContainer;
    }
}
