package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

/**
 * Signer of a container whose PIN comes from the PIN screens (threshold keys; the RSA, SM2 and
 * Alt classes extend it unchanged).
 */
public class SignatureWithoutPinImpl implements SignatureWithoutPin {

    public Context context;

    public SignatureWithoutPinImpl attachContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public SignatureWithoutPin setContext(Context context) {
        return attachContext(context);
    }
}
