package sdk.core.mkey.sof.handle.impl;

import sdk.core.mkey.sof.handle.CertOperProcessor;

/**
 * Rsa container cipher (see AsymmetricCipherImpl).
 */
public class RsaCertOperProcessor extends AsymmetricCipherImpl implements CertOperProcessor {
}
