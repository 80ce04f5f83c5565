/*
 * Holds twenty-three public fields describing an enterprise and its contact person, twenty-one
 * strings and two ints, each with a plain getter and setter. The adapters pass an Enterprise to
 * certOper for CSR generation, certificate application, re-application and info updates, without
 * reading its fields themselves. toString lists every field and is the only method here that does
 * more than a single read or write.
 */
package com.renlelio.mkey.sof.entity;

/**
 * <p class="discription">
 * 企业信息
 * </p>
 *
 */
public class Enterprise {

	/* 企业名称 */
	public String entName;
	
	/* 企业统一信用代码 */
	public String entCreditCode;
	
	/* 工商注册号 */
	public String entRegNo;
	
	/* 企业组织机构代码 */
	public String entOrgCode;
	
	/* 企业纳税人识别号 */
	public String entTINNo;
	
	/* 市 */
	public String city;
	
	/* 省 */
	public String province;

	/* 国家 */
	public String country;

	/* 邮政编码 */
	public String zipCode;

	/* 电子邮件 */
	public String email;

	/* 传真 */
	public String fax;

	/* 联系人姓名 */
	public String contactMan;

	/* 联系人证件类型 */
	public int contactCardType;

	/* 联系人证件号码*/
	public String contactCardNo;

	/* 联系人姓别 */
	public int contactGender;

	/* 联系人邮箱 */
	public String contactEmail;

	/* 联系人手机号 */
	public String contactMoblie;

	/* 联系人地址 */
	public String contactAddress;

	/* 联系人邮编 */
	public String contactZipCode;

	/* 联系人所在省 */
	public String contactProvince;

	/* 联系人所在市 */
	public String contactCity;

	/* 联系人单位 */
	public String contactUnit;

	/* 联系人部门 */
	public String contactOrg;
	
 	/** 企业名称 */
	public String getEntName() {
		// Returns the field as is; direct writes to the public field are seen here too.
		return entName;
	}

	/** 企业统一信用代码 */
	public String getEntCreditCode() {
		return entCreditCode;
	}

	/** 工商注册号 */
	public String getEntRegNo() {
		return entRegNo;
	}

	/** 企业组织机构代码 */
	public String getEntOrgCode() {
		return entOrgCode;
	}

	/** 企业纳税人识别号 */
	public String getEntTINNo() {
		return entTINNo;
	}

	/** 市 */
	public String getCity() {
		return city;
	}

	/** 省 */
	public String getProvince() {
		return province;
	}

	/** 国家 */
	public String getCountry() {
		return country;
	}

	/** 邮政编码 */
	public String getZipCode() {
		return zipCode;
	}

	/** 电子邮件 */
	public String getEmail() {
		return email;
	}

	/** 传真 */
	public String getFax() {
		return fax;
	}

	/** 联系人姓名 */
	public String getContactMan() {
		return contactMan;
	}

	/** 联系人证件类型 */
	public int getContactCardType() {
		// contactCardType is an int, so an unset value reads 0, not null.
		return contactCardType;
	}

	/** 联系人证件号码 */
	public String getContactCardNo() {
		return contactCardNo;
	}

	/** 联系人姓别 */
	public int getContactGender() {
		// Like contactCardType, this int reads 0 when it was never set.
		return contactGender;
	}

	/** 联系人邮箱 */
	public String getContactEmail() {
		return contactEmail;
	}

	/** 联系人手机号 */
	public String getContactMoblie() {
		// The getter keeps the field's spelling contactMoblie, so callers must use that name.
		return contactMoblie;
	}

	/** 联系人地址 */
	public String getContactAddress() {
		return contactAddress;
	}

	/** 联系人邮编 */
	public String getContactZipCode() {
		return contactZipCode;
	}

	/** 联系人所在省 */
	public String getContactProvince() {
		return contactProvince;
	}

	/** 联系人所在市 */
	public String getContactCity() {
		return contactCity;
	}

	/** 联系人单位 */
	public String getContactUnit() {
		return contactUnit;
	}

	/** 联系人部门 */
	public String getContactOrg() {
		return contactOrg;
	}

	/** 企业名称 */
	public void setEntName(String entName) {
		// Stored as given; the setters here do no trimming, null checks or format checks.
		this.entName = entName;
	}

	/** 企业统一信用代码 */
	public void setEntCreditCode(String entCreditCode) {
		// No validation of any kind; the string is kept as passed.
		this.entCreditCode = entCreditCode;
	}

	/** 工商注册号 */
	public void setEntRegNo(String entRegNo) {
		this.entRegNo = entRegNo;
	}

	
	/** 企业组织机构代码 */
	public void setEntOrgCode(String entOrgCode) {
		this.entOrgCode = entOrgCode;
	}

	/** 企业纳税人识别号 */
	public void setEntTINNo(String entTINNo) {
		this.entTINNo = entTINNo;
	}

	/** 市 */
	public void setCity(String city) {
		// This city belongs to the enterprise; the contact person's city has its own field,
		// contactCity.
		this.city = city;
	}

	/** 省 */
	public void setProvince(String province) {
		this.province = province;
	}

	/** 国家 */
	public void setCountry(String country) {
		this.country = country;
	}

	/** 邮政编码 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/** 电子邮件 */
	public void setEmail(String email) {
		this.email = email;
	}

	/** 传真 */
	public void setFax(String fax) {
		this.fax = fax;
	}

	/** 联系人姓名 */
	public void setContactMan(String contactMan) {
		this.contactMan = contactMan;
	}

	/** 联系人证件类型 */
	public void setContactCardType(int contactCardType) {
		// Any int is accepted; no mapping of card types exists in this class.
		this.contactCardType = contactCardType;
	}

	
	/** 联系人证件号码 */
	public void setContactCardNo(String contactCardNo) {
		this.contactCardNo = contactCardNo;
	}

	/** 联系人姓别 */
	public void setContactGender(int contactGender) {
		// Any int is accepted, with no restriction to a fixed set of codes.
		this.contactGender = contactGender;
	}

	/** 联系人邮箱 */
	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	/** 联系人手机号 */
	public void setContactMoblie(String contactMoblie) {
		// Stored as given; no phone-number format is checked.
		this.contactMoblie = contactMoblie;
	}
	
	/** 联系人地址 */
	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	/** 联系人邮编 */
	public void setContactZipCode(String contactZipCode) {
		this.contactZipCode = contactZipCode;
	}

	/** 联系人所在省 */
	public void setContactProvince(String contactProvince) {
		this.contactProvince = contactProvince;
	}

	/** 联系人所在市 */
	public void setContactCity(String contactCity) {
		this.contactCity = contactCity;
	}
	
	/** 联系人单位 */
	public void setContactUnit(String contactUnit) {
		this.contactUnit = contactUnit;
	}

	/** 联系人部门 */
	public void setContactOrg(String contactOrg) {
		// Last setter; toString ends with this field.
		this.contactOrg = contactOrg;
	}
	
	/**
	 * Builds a bracketed list of all twenty-three fields in declaration order; null strings print
	 * as null and the two ints print as numbers.
	 */
	@Override
	public String toString() {
		// Example: with only entName set to X, the result begins Enterprise [entName=X,
		// entCreditCode=null and shows contactCardType=0. Each call builds a new string, so the
		// output follows the current field values.
		return "Enterprise [entName=" + entName + ", entCreditCode="
				+ entCreditCode + ", entRegNo=" + entRegNo + ", entOrgCode="
				+ entOrgCode + ", entTINNo=" + entTINNo + ", city=" + city
				+ ", province=" + province + ", country=" + country
				+ ", zipCode=" + zipCode + ", email=" + email + ", fax=" + fax
				+ ", contactMan=" + contactMan + ", contactCardType="
				+ contactCardType + ", contactCardNo=" + contactCardNo
				+ ", contactGender=" + contactGender + ", contactEmail="
				+ contactEmail + ", contactMoblie=" + contactMoblie
				+ ", contactAddress=" + contactAddress + ", contactZipCode="
				+ contactZipCode + ", contactProvince=" + contactProvince
				+ ", contactCity=" + contactCity + ", contactUnit="
				+ contactUnit + ", contactOrg=" + contactOrg + "]";
	}
	
	 
	
}
