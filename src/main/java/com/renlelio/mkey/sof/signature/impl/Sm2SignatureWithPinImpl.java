package com.renlelio.mkey.sof.signature.impl;

/**
 * SignatureWithPinImpl for Sm2 keys; the sign service knows the algorithm.
 */
public class Sm2SignatureWithPinImpl extends SignatureWithPinImpl {
}
