/*
 * Groups the parts of one signature record: an int algorithm id, the certificate, the plain data
 * and the signature blob as strings, and int lengths for the certificate and blob. The accessors
 * copy nothing and check nothing.
 */
package com.renlelio.mkey.sof.entity;

/**
 * p7签名数据结构
 */
public class P7SignDataInfo {

    public int algorithm;
    public String cert;
    /**
     * Nothing here compares certLen with cert or signBlobLen with signBlob; each value stays
     * exactly as set.
     */
    public int certLen;
    public String plainData;
    public String signBlob;
    public int signBlobLen;

    public int getAlgorithm() {
        return algorithm;
    }

    public String getCert() {
        return cert;
    }

    public int getCertLen() {
        return certLen;
    }

    public String getPlainData() {
        return plainData;
    }

    public String getSignBlob() {
        return signBlob;
    }

    public int getSignBlobLen() {
        return signBlobLen;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCertLen(int certLen) {
        this.certLen = certLen;
    }

    public void setPlainData(String plainData) {
        this.plainData = plainData;
    }

    public void setSignBlob(String signBlob) {
        this.signBlob = signBlob;
    }

    public void setSignBlobLen(int signBlobLen) {
        this.signBlobLen = signBlobLen;
    }

}
