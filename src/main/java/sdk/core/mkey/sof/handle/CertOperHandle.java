package sdk.core.mkey.sof.handle;

import app.sdk.crypto.key.asymmetric.AsymmetricCipher;

/**
 * Asymmetric cipher of a cert container, as returned by SdkFactory.newCertOperHandle(Alt).
 */
public interface CertOperHandle extends AsymmetricCipher {
}
