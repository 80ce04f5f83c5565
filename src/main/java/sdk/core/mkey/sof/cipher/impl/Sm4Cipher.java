/*
 * Stores the Context passed to attachContext and performs no operations; attachContext returns
 * this so calls can chain.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCipher;

/**
 * Sm4 cipher of a container (SofOperator.newSignatureVerifier).
 */
public class Sm4Cipher implements SymmetricCipher {

    public Context context;

    public Sm4Cipher attachContext(Context context) {
        this.context = context;
        return this;
    }
}
