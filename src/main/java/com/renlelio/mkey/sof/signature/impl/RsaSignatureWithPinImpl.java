package com.renlelio.mkey.sof.signature.impl;

/**
 * SignatureWithPinImpl for Rsa keys; the sign service knows the algorithm.
 */
public class RsaSignatureWithPinImpl extends SignatureWithPinImpl {
}
