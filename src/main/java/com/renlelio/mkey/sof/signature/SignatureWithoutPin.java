package com.renlelio.mkey.sof.signature;

import android.content.Context;

/**
 * Signs with the key of one cert container, the PIN collected by the PIN screens.
 */
public interface SignatureWithoutPin {

    SignatureWithoutPin setContext(Context context);
}
