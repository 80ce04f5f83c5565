package sdk.core.mkey.sof.handle.impl;

import sdk.core.mkey.sof.handle.CertOperProcessor;

/**
 * Threshold container cipher (see AsymmetricCipherImpl).
 */
public class ThresholdCertOperProcessor extends AsymmetricCipherImpl implements CertOperProcessor {
}
