package com.renlelio.mkey.sof.signature.impl;

/**
 * See SignatureWithoutPinImpl.
 */
public class Sm2SignatureWithoutPinAltImpl extends SignatureWithoutPinImpl {
}
