package com.renlelio.mkey.sof.signature.impl;

/**
 * See SignatureWithoutPinImpl.
 */
public class Sm2SignatureWithoutPinImpl extends SignatureWithoutPinImpl {
}
