/*
 * Keeps the Context given to attachContext and declares no operations of its own; attachContext
 * returns this so calls chain.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCryptor;

/**
 * TripleDes decryptor of a container (SofOperator.newDecryptor).
 */
public class TripleDesDecryptor implements SymmetricCryptor {

    public Context context;

    public TripleDesDecryptor attachContext(Context context) {
        this.context = context;
        return this;
    }
}
