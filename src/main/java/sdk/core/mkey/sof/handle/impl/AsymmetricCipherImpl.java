package sdk.core.mkey.sof.handle.impl;

import android.content.Context;

import app.cert.api.TokenStore;
import app.sdk.crypto.key.asymmetric.AsymmetricCipher;
import app.sdk.impl.ServiceProviderImpl;

/**
 * Asymmetric operations of the container SofOperator prepared last: they run in the device
 * manager (TokenStore), which SofOperator told the container, its key algorithm and handles
 * when it made this object. The RSA, SM2 and threshold classes differ only in name; the key
 * algorithm recorded there picks the operation.
 */
public abstract class AsymmetricCipherImpl implements AsymmetricCipher {

    public Context context;

    public AsymmetricCipherImpl bindContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public AsymmetricCipher setContext(Context context) {
        return bindContext(context);
    }

    public TokenStore tokenStore() {
        return ServiceProviderImpl.getDefaultInstance().getDeviceManager();
    }

    @Override
    public String priKeyDecrypt(String data, String pin) {
        return tokenStore().readToken(data, pin);
    }

    @Override
    public String priKeyDecryptWithEncode(String pin, String data) {
        return tokenStore().readSecret(data, pin);
    }

    @Override
    public String pubKeyEncrypt(String cert, String data) {
        return tokenStore().writeToken(cert, data);
    }
}
