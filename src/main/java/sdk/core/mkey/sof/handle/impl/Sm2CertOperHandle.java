package sdk.core.mkey.sof.handle.impl;

import sdk.core.mkey.sof.handle.CertOperHandle;

/**
 * Sm2 container cipher (see AsymmetricCipherImpl).
 */
public class Sm2CertOperHandle extends AsymmetricCipherImpl implements CertOperHandle {
}
