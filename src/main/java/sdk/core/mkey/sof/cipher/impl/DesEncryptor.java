/*
 * Keeps the Context given to attachContext and has no operations; attachContext returns this so it
 * chains after construction.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCryptor;

/**
 * Des encryptor of a container (SofOperator.newEncryptor).
 */
public class DesEncryptor implements SymmetricCryptor {

    public Context context;

    public DesEncryptor attachContext(Context context) {
        this.context = context;
        return this;
    }
}
