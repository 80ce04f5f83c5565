package com.renlelio.mkey.sof.signature.impl;

/**
 * See SignatureWithoutPinImpl.
 */
public class RsaSignatureWithoutPinImpl extends SignatureWithoutPinImpl {
}
