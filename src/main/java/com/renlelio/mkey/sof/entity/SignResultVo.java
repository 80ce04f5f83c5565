/*
 * Extends ResultVo with the certificate and signature data of a signing operation, both as strings
 * with plain accessors.
 */
package com.renlelio.mkey.sof.entity;

/**
 * 签名结果实体
 */
public class SignResultVo extends ResultVo{

    /** 证书 **/
    public String cert;

    /** 签名数据 **/
    public String signData;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
