/*
 * Adds an application number and two certificate strings to the key fields inherited from
 * EncKeyInfo, so one object can carry both. Each setter stores the string as given.
 */
package com.renlelio.mkey.sof.entity;

/**
 * <p class="detail">
 * 用户申请证书成功返回结果，继承EncKeyInfo类
 * </p>
 *
 */
public class ApplyCertResultVo extends EncKeyInfo{

	/* 申请保单号 */
	public String applicationNo;
	
	/* 签名证书*/
	public String signCert;
	
	/* 加密证书 */
	public String encCert;

	/* 申请保单号 */
	public String getApplicationNo() {
		return applicationNo;
	}
	
	/* 签名证书 */
	public String getSignCert() {
		return signCert;
	}
	
	/* 加密证书 */
	public String getEncCert() {
		return encCert;
	}

	/* 申请保单号 */
	public void setApplicationNo(String applicationNo) {
		this.applicationNo = applicationNo;
	}
	
	/* 签名证书 */
	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}

	/* 加密证书 */
	public void setEncCert(String encCert) {
		this.encCert = encCert;
	}
	
	
}
