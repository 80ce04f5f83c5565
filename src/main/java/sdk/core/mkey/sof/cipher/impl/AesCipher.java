/*
 * Holds the Context passed to attachContext and performs no operations; attachContext returns this
 * so calls can chain.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCipher;

/**
 * Aes cipher of a container (SofOperator.newSignatureVerifier).
 */
public class AesCipher implements SymmetricCipher {

    public Context context;

    public AesCipher attachContext(Context context) {
        this.context = context;
        return this;
    }
}
