/*
 * Reloads the page in two chained requests, contacts then recent entries, and reports to the
 * paging view once: onPageEnd when both succeed, onPageLoaded when either fails.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.IMainStatus;
import com.google.gson.JsonObject;

import app.contract.ContactLoader;
import app.contract.PagingListener;
import app.contact.StartConfigRepository;
import client.platform.core.callback.ResponseCallback;

public class MainStatusPresenter implements IMainStatus.IPresenter {
    public final PagingListener iView;
    public final ContactLoader model;

    /**
     * The model is always a new StartConfigRepository rather than one passed in.
     */
    public MainStatusPresenter(PagingListener view) {
        iView = view;
        model = new StartConfigRepository();
    }

    @Override
    public void start() {
    }

    @Override
    public void refreshData() {
        model.loadContacts(new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                iView.onPageLoaded();
            }

            @Override
            public void onResponse(Object response) {
                // The recent load starts only after the contacts load succeeds, so a contacts
                // failure never triggers it.
                model.loadRecent(new ResponseCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                        iView.onPageLoaded();
                    }

                    @Override
                    public void onResponse(Object response) {
                        iView.onPageEnd();
                    }
                });
            }
        });
    }
}
