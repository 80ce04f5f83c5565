/*
 * Holds an Android Context for a symmetric cryptor; attachContext stores it and returns the same
 * object, so the call can be chained.
 */
package sdk.core.mkey.sof.cipher.impl;

import android.content.Context;

import sdk.core.mkey.sof.cipher.SymmetricCryptor;

/**
 * TripleDes encryptor of a container (SofOperator.newEncryptor).
 */
public class TripleDesEncryptor implements SymmetricCryptor {

    public Context context;

    public TripleDesEncryptor attachContext(Context context) {
        this.context = context;
        return this;
    }
}
