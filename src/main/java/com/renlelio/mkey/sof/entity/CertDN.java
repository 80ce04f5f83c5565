package com.renlelio.mkey.sof.entity;

/**
 * <p class="description">
 * 获取证书主题信息
 * </p>
 *
 */
public class CertDN extends ResultVo{
	
	/** 通用名 */
	public String CommonName;
	
	/** 通用名 */
	public String CN;

	/** 电子邮箱 */
	public String Email;
	
	/** 机构信息 */
	public String Org;
	
	/** 机构单位 */
	public String OU;
	
	/** 地理位置 */
	public String L;
	
	/** 政区 */
	public String S;

	/** 通用名 */
	public String getCommonName() {
		// CommonName and CN are separate fields; setting one never updates the other.
		return CommonName;
	}

	/** 通用名 */
	public String getCN() {
		return CN;
	}

	/** 电子邮箱 */
	public String getEmail() {
		return Email;
	}

	/** 机构信息 */
	public String getOrg() {
		return Org;
	}

	/** 机构单位 */
	public String getOU() {
		return OU;
	}

	/** 地理位置 */
	public String getL() {
		return L;
	}

	/** 政区 */
	public String getS() {
		return S;
	}

	/** 通用名 */
	public void setCommonName(String commonName) {
		CommonName = commonName;
	}

	/** 通用名 */
	public void setCN(String cN) {
		// The parameter cN differs in case from the field CN, so the bare assignment reaches the
		// field. The other setters in this class rely on the same thing.
		CN = cN;
	}

	/** 电子邮箱 */
	public void setEmail(String email) {
		Email = email;
	}

	/** 机构信息 */
	public void setOrg(String org) {
		Org = org;
	}

	/** 机构单位 */
	public void setOU(String oU) {
		OU = oU;
	}

	/** 地理位置 */
	public void setL(String l) {
		L = l;
	}

	/** 政区 */
	public void setS(String s) {
		S = s;
	}
	
}
