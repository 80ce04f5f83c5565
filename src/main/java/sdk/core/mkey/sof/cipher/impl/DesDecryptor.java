/*
 * Holds the Context given to attachContext and has no operations; attachContext returns this so it
 * chains after construction.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCryptor;

/**
 * Des decryptor of a container (SofOperator.newDecryptor).
 */
public class DesDecryptor implements SymmetricCryptor {

    public Context context;

    public DesDecryptor attachContext(Context context) {
        this.context = context;
        return this;
    }
}
