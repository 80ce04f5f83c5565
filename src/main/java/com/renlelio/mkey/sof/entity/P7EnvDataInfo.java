/*
 * Carries one enveloped data record as a mutable bean: a certificate, an encrypted key and the
 * ciphertext, each a byte array with a separate int length, plus two int algorithm identifiers.
 * Arrays are stored and returned by reference, and no code here ties a length to its array, so
 * whoever fills the object sets both.
 */
package com.renlelio.mkey.sof.entity;

/**
 * p7加密数据结构
 */
public class P7EnvDataInfo {

    public byte[] cert;
    /**
     * certLen is independent of cert.length: setting a 512-byte cert leaves certLen at 0 until
     * setCertLen(512) is called.
     */
    public int certLen;
    public byte[] keyCipherData;
    public int keyCipherDataLen;
    public byte[] cipherData;
    public int cipherDataLen;
    /**
     * Both algorithm identifiers are raw ints with no constants or range checks here, and they
     * default to 0.
     */
    public int asyAlgorithm;
    public int symAlgorithm;

    public int getAsyAlgorithm() {
        return asyAlgorithm;
    }

    public byte[] getCert() {
        return cert;
    }

    public int getCertLen() {
        return certLen;
    }

    public byte[] getCipherData() {
        return cipherData;
    }

    public int getCipherDataLen() {
        return cipherDataLen;
    }

    public byte[] getKeyCipherData() {
        return keyCipherData;
    }

    public int getKeyCipherDataLen() {
        return keyCipherDataLen;
    }

    public int getSymAlgorithm() {
        return symAlgorithm;
    }

    public void setAsyAlgorithm(int asyAlgorithm) {
        this.asyAlgorithm = asyAlgorithm;
    }

    public void setCert(byte[] cert) {
        // Keeps the caller's array itself, so later writes into that array change what getCert
        // returns.
        this.cert = cert;
    }

    public void setCertLen(int certLen) {
        this.certLen = certLen;
    }

    public void setCipherData(byte[] cipherData) {
        this.cipherData = cipherData;
    }

    public void setCipherDataLen(int cipherDataLen) {
        this.cipherDataLen = cipherDataLen;
    }

    public void setKeyCipherData(byte[] keyCipherData) {
        this.keyCipherData = keyCipherData;
    }

    public void setKeyCipherDataLen(int keyCipherDataLen) {
        this.keyCipherDataLen = keyCipherDataLen;
    }

    public void setSymAlgorithm(int symAlgorithm) {
        this.symAlgorithm = symAlgorithm;
    }

}
