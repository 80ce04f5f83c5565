package sdk.core.mkey.sof.handle.impl;

import sdk.core.mkey.sof.handle.CertOperHandle;

/**
 * Rsa container cipher (see AsymmetricCipherImpl).
 */
public class RsaCertOperHandleAlt extends AsymmetricCipherImpl implements CertOperHandle {
}
