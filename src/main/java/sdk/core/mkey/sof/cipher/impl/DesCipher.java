/*
 * Holds the Context passed to attachContext and has no operations; attachContext returns this so
 * it chains after construction.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCipher;

/**
 * Des cipher of a container (SofOperator.newSignatureVerifier).
 */
public class DesCipher implements SymmetricCipher {

    public Context context;

    public DesCipher attachContext(Context context) {
        this.context = context;
        return this;
    }
}
