package com.renlelio.mkey.sof.signature.impl;

/**
 * See SignatureWithoutPinImpl.
 */
public class RsaSignatureWithoutPinAltImpl extends SignatureWithoutPinImpl {
}
