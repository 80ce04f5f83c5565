package sdk.core.mkey.sof.handle.impl;

import sdk.core.mkey.sof.handle.CertOperProcessor;

/**
 * Sm2 container cipher (see AsymmetricCipherImpl).
 */
public class Sm2CertOperProcessor extends AsymmetricCipherImpl implements CertOperProcessor {
}
