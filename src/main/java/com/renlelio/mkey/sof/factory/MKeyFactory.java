/*
 * Hands out one shared MKeyWithPin, created on first request.
 */
package com.renlelio.mkey.sof.factory;

import com.renlelio.mkey.sof.mkey.MKeyWithPin;

/**
 * Entry of the mobile-key SDK.
 */
public class MKeyFactory {

    private static MKeyWithPin mKeyWithPin;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized MKeyWithPin getMKeyWithPinInstance() {
        if (mKeyWithPin == null) {
            mKeyWithPin = new MKeyWithPin();
        }
        return mKeyWithPin;
    }
}
