/*
 * Holds the Context passed to attachContext and declares no operations of its own; attachContext
 * returns this so calls chain.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCipher;

/**
 * TripleDes cipher of a container (SofOperator.newSignatureVerifier).
 */
public class TripleDesCipher implements SymmetricCipher {

    public Context context;

    public TripleDesCipher attachContext(Context context) {
        this.context = context;
        return this;
    }
}
