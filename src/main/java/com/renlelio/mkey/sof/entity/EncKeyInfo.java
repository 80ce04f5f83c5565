/*
 * Adds four string fields for an encrypted key to the fields inherited from ResultVo.
 * ApplyCertResultVo extends this class, so certificate results carry these fields too.
 */
package com.renlelio.mkey.sof.entity;

/**
 * <p class="detail">
 * 密钥恢复获取的密钥信息
 * </p>
 *
 */
public class EncKeyInfo extends ResultVo{

	/** 加密密钥 */
	public String encKey;
	
	/** 对称算法 */
	public String symAlg;

	/** 密钥类型 */
	public String encKeyType;
	
	/** 双证情况下，加密证书的PFX证书保护口令 */
	public String pfxCertPin;

	/** 加密密钥 */
	public String getEncKey() {
		return encKey;
	}

	/** 对称算法 */
	public String getSymAlg() {
		return symAlg;
	}

	/** 密钥类型 */
	public String getEncKeyType() {
		return encKeyType;
	}

	/** 双证情况下，加密证书的PFX证书保护口令 */
	public String getPfxCertPin() {
		return pfxCertPin;
	}

	/** 加密密钥 */
	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	/** 对称算法 */
	public void setSymAlg(String symAlg) {
		this.symAlg = symAlg;
	}

	/** 密钥类型 */
	public void setEncKeyType(String encKeyType) {
		this.encKeyType = encKeyType;
	}

	/** 双证情况下，加密证书的PFX证书保护口令 */
	public void setPfxCertPin(String pfxCertPin) {
		// Stored as given; PinCertOperAdapter.saveCert also takes a separate pfxCertPin argument
		// alongside an EncKeyInfo.
		this.pfxCertPin = pfxCertPin;
	}
	
	
	
}
