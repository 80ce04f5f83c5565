/*
 * Holds the values from one server reply as a mutable bean: every field is public and has a getter
 * and setter that read or assign it directly, with no checks, copies or conversions. Because of
 * this, direct field access and the accessors are interchangeable. The fields fall into groups:
 * local and application status, a result code and description, a device check mark, issued
 * certificate material, user and enterprise objects, SM4-related strings, PIN area identifiers and
 * a current time. Every field is a reference type, so each starts as null until assigned.
 */
package com.renlelio.mkey.sof.entity;

/**
 * 服务端返回的结果参数
 * 服务接口使用
 */
public class NetResultVo {

    /** sdk修改mkey本地状态 **/
    public String mkeyState;
    /** sdk修改mkey对应业务申请单状态 **/
    public String applicationState;
    /** 业务申请单号 **/
    public String applicationNo;

    /** sdk修改mkey本地状态 **/
    public String getMkeyState() {
        return mkeyState;
    }

    /** sdk修改mkey本地状态 **/
    public void setMkeyState(String mkeyState) {
        // Assigns without validation, so any string, including null or empty, replaces the
        // previous state.
        this.mkeyState = mkeyState;
    }

    /** 业务申请单状态 **/
    public String getApplicationState() {
        return applicationState;
    }

    /** 业务申请单状态 **/
    public void setApplicationState(String applicationState) {
        this.applicationState = applicationState;
    }

    /** 业务申请单号 **/
    public String getApplicationNo() {
        return applicationNo;
    }

    /** 业务申请单号 **/
    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    // 结果响应
    /** 结果响应码   **/
    public String resultCode;
    /** 结果响应描述   **/
    public String resultDesc;

    /** 结果响应码  **/
    public String getResultCode() {
        // The code comes back exactly as stored, so calling resultCode.equals(...) throws
        // NullPointerException when no code was set; comparing from the constant side avoids that.
        return resultCode;
    }

    /** 结果响应码  **/
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /** 结果响应描述   **/
    public String getResultDesc() {
        return resultDesc;
    }

    /** 结果响应描述   **/
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    // 状态校验
    /** APP端安全硬件及状态校验   **/
    public String checkMark;

    /** APP端安全硬件及状态校验   **/
    public String getCheckMark() {
        return checkMark;
    }

    /** APP端安全硬件及状态校验   **/
    public void setCheckMark(String checkMark) {
        this.checkMark = checkMark;
    }

    // 证书申请
    /** 证书标识   **/
    public String certNo;
    /** 签名证书BASE64   **/
    public String signCert;
    /** 加密证书BASE64   **/
    public String encCert;
    /** 加密私钥BASE64   **/
    public String encKey;
    /** pfx证书保护口令   **/
    public String pfxCertPin;

    /** 证书标识   **/
    public String getCertNo() {
        // certNo here is a String, while UserLogInfo keeps its certNo as a long, so moving a value
        // between the two needs a conversion.
        return certNo;
    }

    /** 证书标识   **/
    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    /** 签名证书BASE64   **/
    public String getSignCert() {
        return signCert;
    }

    /** 签名证书BASE64   **/
    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    /** 加密证书BASE64   **/
    public String getEncCert() {
        return encCert;
    }

    /** 加密证书BASE64   **/
    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    /** 加密私钥BASE64   **/
    public String getEncKey() {
        return encKey;
    }

    /** 加密私钥BASE64   **/
    public void setEncKey(String encKey) {
        // The value is kept as the Base64 text it was given; decoding is left to the caller.
        this.encKey = encKey;
    }

    /**
     * Returns the stored pfxCertPin string as is, with no decoding or null check.
     */
    public String getPfxCertPin() {
        return pfxCertPin;
    }

    public void setPfxCertPin(String pfxCertPin) {
        this.pfxCertPin = pfxCertPin;
    }

    // 用户信息
    /** 用户信息   **/
    public User user;
    /** 企业信息   **/
    public Enterprise enterprise;

    /** 用户信息   **/
    public User getUser() {
        // Returns the same User instance that was set, not a copy, so edits made through it are
        // seen by every holder of this result.
        return user;
    }

    /** 用户信息   **/
    public void setUser(User user) {
        this.user = user;
    }

    /** 企业信息   **/
    public Enterprise getEnterprise() {
        return enterprise;
    }

    /** 企业信息   **/
    public void setEnterprise(Enterprise enterprise) {
        // Stores the reference given, so a later change to that Enterprise object also shows up
        // here.
        this.enterprise = enterprise;
    }

    // SM4
    /** SM4算法名称 **/
    public String symAlg;
    /** SM4加密密钥数字信封 **/
    public String sm4DigitalEnvelope;
    /** 公钥BLOB类型 **/
    public String pubKeyBlobType;
    /**
     * These seven string fields each have a getter and setter below that read or assign them
     * directly, with no processing.
     */
    public String s2;
    /**
     * The field names P1 and T2 start with an uppercase letter, yet their accessors are named
     * getP1/setP1 and getT2/setT2 like the other bean-style names.
     */
    public String P1;
    public String T2;
    public String parameter;
    public String padding;
    public String s3;
    public String r;
    /** 数据保护类型 **/
    public String protectedType;

    /** SM4算法名称 **/
    public String getSymAlg() {
        return symAlg;
    }

    /** SM4算法名称 **/
    public void setSymAlg(String symAlg) {
        this.symAlg = symAlg;
    }

    /** SM4加密密钥数字信封 **/
    public String getSm4DigitalEnvelope() {
        return sm4DigitalEnvelope;
    }

    /** SM4加密密钥数字信封 **/
    public void setSm4DigitalEnvelope(String sm4DigitalEnvelope) {
        this.sm4DigitalEnvelope = sm4DigitalEnvelope;
    }

    /** 公钥BLOB类型 **/
    public String getPubKeyBlobType() {
        return pubKeyBlobType;
    }

    /** 公钥BLOB类型 **/
    public void setPubKeyBlobType(String pubKeyBlobType) {
        this.pubKeyBlobType = pubKeyBlobType;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getP1() {
        return P1;
    }

    /**
     * The parameter p1 differs from the field P1 only by case, and Java names are case-sensitive,
     * so this assigns the field.
     */
    public void setP1(String p1) {
        this.P1 = p1;
    }

    public String getT2() {
        return T2;
    }

    public void setT2(String t2) {
        this.T2 = t2;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    /** 加密有效性签名(仅对SM4加密的敏感信息进行签名) **/
    public String getS3() {
        return s3;
    }

    /** 加密有效性签名(仅对SM4加密的敏感信息进行签名) **/
    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    /** 数据保护类型 **/
    public String getProtectedType() {
        return protectedType;
    }

    /** 数据保护类型 **/
    public void setProtectedType(String protectedType) {
        this.protectedType = protectedType;
    }

    // PIN码相关
    /** PIN安全区标识 **/
    public String scsn;
    /** PIN应用区标识 **/
    public String ecsn;

    /** PIN安全区标识 **/
    public String getScsn() {
        return scsn;
    }

    /** PIN安全区标识 **/
    public void setScsn(String scsn) {
        // scsn and ecsn are separate strings, so setting one leaves the other as it was.
        this.scsn = scsn;
    }

    /** PIN应用区标识 **/
    public String getEcsn() {
        return ecsn;
    }

    /** PIN应用区标识 **/
    public void setEcsn(String ecsn) {
        this.ecsn = ecsn;
    }

    /** 当前时间 **/
    public String currentTime;

    /** 当前时间 **/
    public String getCurrentTime() {
        // The time is kept as received text; nothing here parses it or checks its format.
        return currentTime;
    }

    /** 当前时间 **/
    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
