/*
 * Holds ten public fields describing one certificate: eight strings plus issuer and subject as
 * CertDN objects, each with a plain getter and setter.
 */
package com.renlelio.mkey.sof.entity;

/**
 * <p class="discription">
 * 证书信息类
 * </p>
 *
 */
public class CertInfo {

	/** 保单号 */
	public String certApplyNo;
	
	/** 证书版本号 */
	public String version;
	
	/** 证书签名算法 */
	public String signAlg;

	/** 证书颁发着信息，包括：CN、Org、OU、S、L、Email */
	public CertDN issuer;
	
	/** 有效期开始时间 */
	public String startDate;

	/** 有效期结束时间*/
	public String endDate;
	
	/** 证书主题信息，包括：CommonName、Org、OU、S、L、Email */
	public CertDN subject;
	
	/** 主题通用名 */
	public String subjectCN;
	
	/** 公钥信息 */
	public String publicKey;
	
	/** 证书序列号 */
	public String serial;

	/** 保单号 */
	public String getCertApplyNo() {
		return certApplyNo;
	}

	/** 证书版本号 */
	public String getVersion() {
		return version;
	}

	/** 证书签名算法 */
	public String getSignAlg() {
		return signAlg;
	}

	/** 证书颁发着信息 */
	public CertDN getIssuer() {
		// Returns the stored reference, so changes made to the returned CertDN show in this object
		// as well.
		return issuer;
	}

	/** 有效期开始时间 */
	public String getStartDate() {
		return startDate;
	}

	/** 有效期结束时间 */
	public String getEndDate() {
		return endDate;
	}

	/** 证书主题信息 */
	public CertDN getSubject() {
		return subject;
	}

	/** 主题通用名 */
	public String getSubjectCN() {
		// subjectCN is a separate field; setting subject does not update it, so the two can
		// differ.
		return subjectCN;
	}

	/** 公钥信息  */
	public String getPublicKey() {
		return publicKey;
	}

	/** 证书序列号 */
	public String getSerial() {
		return serial;
	}

	/** 保单号 */
	public void setCertApplyNo(String certApplyNo) {
		this.certApplyNo = certApplyNo;
	}

	/** 证书版本号 */
	public void setVersion(String version) {
		this.version = version;
	}

	/** 证书签名算法 */
	public void setSignAlg(String signAlg) {
		this.signAlg = signAlg;
	}

	/** 证书颁发着信息 */
	public void setIssuer(CertDN issuer) {
		// Keeps the caller's CertDN reference rather than a copy, so later edits by the caller
		// show through here.
		this.issuer = issuer;
	}

	/** 有效期开始时间 */
	public void setStartDate(String startDate) {
		// Dates are stored as plain strings with no parsing or format check.
		this.startDate = startDate;
	}

	/** 有效期结束时间 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/** 证书主题信息 */
	public void setSubject(CertDN subject) {
		this.subject = subject;
	}

	/** 主题通用名 */
	public void setSubjectCN(String subjectCN) {
		this.subjectCN = subjectCN;
	}

	/** 公钥信息 */
	public void setPublicKey(String publicKey) {
		// Stored as the given string; no key decoding happens here.
		this.publicKey = publicKey;
	}

	/** 证书序列号 */
	public void setSerial(String serial) {
		this.serial = serial;
	}
	
}
