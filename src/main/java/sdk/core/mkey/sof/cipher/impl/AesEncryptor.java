/*
 * Keeps the Context passed to attachContext and performs no operations; attachContext returns this
 * so calls can chain.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCryptor;

/**
 * Aes encryptor of a container (SofOperator.newEncryptor).
 */
public class AesEncryptor implements SymmetricCryptor {

    public Context context;

    public AesEncryptor attachContext(Context context) {
        this.context = context;
        return this;
    }
}
