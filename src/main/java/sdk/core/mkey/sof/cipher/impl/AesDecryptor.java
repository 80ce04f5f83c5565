/*
 * Holds the Context given to attachContext and performs no operations; attachContext returns this
 * so calls can chain.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCryptor;

/**
 * Aes decryptor of a container (SofOperator.newDecryptor).
 */
public class AesDecryptor implements SymmetricCryptor {

    public Context context;

    public AesDecryptor attachContext(Context context) {
        this.context = context;
        return this;
    }
}
