/*
 * Holds ten public fields describing one key container, with plain getters and setters; the int
 * and long fields read 0 until they are set.
 */
package com.renlelio.mkey.sof.entity;

/**
 * <p class="discription">
 * 密钥容器信息类
 * </p>
 *
 * 
 */
public class ContainerInfo {
	
	/** 密钥容器名称 */
	public String containerName;
	
	/** 密钥长度 */
	public int algkeyLen;
	
	/** 是否双证(0.否，1.是) */
	public int IsDouble;
	
	/** 是否有证书(0.否，1.是) */
	public int IsCertExist;
	
	/** 阈值密钥编号 */
	public String thresholdNo;
	
	/** 应用名称 */
	public String appName;
	
	/** 证书导入标志(1:导入，0：未导入) */
	public int isCertImport;
	
	/** 保单号 */
	public String certApplyNo;
	
	/** CertNo 证书编号 */
	public long certNo;
	
	/** 证书变更标识：0，正常，1，待变更证书 */
	public int certChangeFlag;
	

	/** 密钥容器名称 */
	public String getContainerName() {
		return containerName;
	}

	/** 密钥容器名称 */
	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	/** 密钥长度 */
	public int getAlgkeyLen() {
		return algkeyLen;
	}

	/** 密钥长度 */
	public void setAlgkeyLen(int algkeyLen) {
		// Stored without checks; 0 remains the value until a length is set.
		this.algkeyLen = algkeyLen;
	}

	/** 是否双证(0.否，1.是) */
	public int getIsDouble() {
		return IsDouble;
	}

	/** 是否双证(0.否，1.是) */
	public void setIsDouble(int isDouble) {
		// Writes the capitalised field IsDouble directly; the lower-case parameter name keeps the
		// two distinct without this.
		IsDouble = isDouble;
	}

	/** 是否有证书(0.否，1.是) */
	public int getIsCertExist() {
		return IsCertExist;
	}

	/** 是否有证书(0.否，1.是) */
	public void setIsCertExist(int isCertExist) {
		// Same pattern as setIsDouble, for the capitalised field IsCertExist.
		IsCertExist = isCertExist;
	}

	/** 阈值密钥编号 */
	public String getThresholdNo() {
		return thresholdNo;
	}

	/** 阈值密钥编号 */
	public void setThresholdNo(String thresholdNo) {
		this.thresholdNo = thresholdNo;
	}

	/** 应用名称 */
	public String getAppName() {
		return appName;
	}

	/** 应用名称 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/** 证书导入标志(1:导入，0：未导入) */
	public int getIsCertImport() {
		return isCertImport;
	}

	/** 证书导入标志(1:导入，0：未导入) */
	public void setIsCertImport(int isCertImport) {
		// The flag is not limited to 0 or 1; any int is stored.
		this.isCertImport = isCertImport;
	}

	/** 保单号 */
	public String getCertApplyNo() {
		return certApplyNo;
	}

	/** 保单号 */
	public void setCertApplyNo(String certApplyNo) {
		this.certApplyNo = certApplyNo;
	}

	/** CertNo 证书编号 */
	public long getCertNo() {
		return certNo;
	}

	/** CertNo 证书编号 */
	public void setCertNo(long certNo) {
		// certNo is a long, so numbers beyond the int range fit.
		this.certNo = certNo;
	}

	/** 证书变更标识：0，正常，1，待变更证书 */
	public int getCertChangeFlag() {
		return certChangeFlag;
	}

	/** 证书变更标识：0，正常，1，待变更证书 */
	public void setCertChangeFlag(int certChangeFlag) {
		// Only this setter or a direct write to the public field changes the flag; no other method
		// here touches it.
		this.certChangeFlag = certChangeFlag;
	}
	
}
