package com.renlelio.mkey.sof.certoper.adapter;

import android.content.Context;

import app.cert.api.CertService;
import app.sdk.impl.ServiceProviderImpl;

/**
 * Base of the cert operation adapters: certOper is the cert service (CertManager) that runs the
 * operations, appHandle the callback object of the caller, which is the context it binds.
 */
public class CertOperBase {

    public CertService certOper;
    public Object appHandle;
    public Context context;

    public CertOperBase() {
        certOper = ServiceProviderImpl.getDefaultInstance().getStateService();
    }

    public CertOperBase attachContext(Context context) {
        this.context = context;
        this.appHandle = context;
        return this;
    }

    @Override
    public void finalize() {
    }
}
