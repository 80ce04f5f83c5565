package sdk.core.mkey.sof.handle.impl;

import sdk.core.mkey.sof.handle.CertOperHandle;

/**
 * Threshold container cipher (see AsymmetricCipherImpl).
 */
public class ThresholdCertOperHandleAlt extends AsymmetricCipherImpl implements CertOperHandle {
}
