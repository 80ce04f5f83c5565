package sdk.core.mkey.sof.handle.impl;

import sdk.core.mkey.sof.handle.CertOperHandle;

/**
 * Rsa container cipher (see AsymmetricCipherImpl).
 */
public class RsaCertOperHandle extends AsymmetricCipherImpl implements CertOperHandle {
}
