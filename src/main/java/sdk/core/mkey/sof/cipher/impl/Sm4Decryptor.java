/*
 * Stores the Context given to attachContext and performs no operations; attachContext returns this
 * so calls can chain.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCryptor;

/**
 * Sm4 decryptor of a container (SofOperator.newDecryptor).
 */
public class Sm4Decryptor implements SymmetricCryptor {

    public Context context;

    public Sm4Decryptor attachContext(Context context) {
        this.context = context;
        return this;
    }
}
