/*
 * Keeps the Context passed to attachContext and offers no operations; attachContext returns this
 * so calls can chain.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCryptor;

/**
 * Sm4 encryptor of a container (SofOperator.newEncryptor).
 */
public class Sm4Encryptor implements SymmetricCryptor {

    public Context context;

    public Sm4Encryptor attachContext(Context context) {
        this.context = context;
        return this;
    }
}
