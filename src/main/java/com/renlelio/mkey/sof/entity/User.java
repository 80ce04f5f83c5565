/*
 * Personal details passed to the personal cert operations (apply, reapply, CSR and info update):
 * name, ID card type and number, contact data, region, unit, country and group. Every field is
 * public and also has a getter and a setter, so both ways of access read and write the same value.
 * Nothing here checks, trims or defaults a value, so unset fields stay null, or 0 for the two int
 * fields.
 */
package com.renlelio.mkey.sof.entity;

/**
 * <p class="discription">
 * 个人信息
 * </p>
 */
public class User {

	/* 姓名 */
	public String userName;

	/* 证件类型 */
	public int cardType;

	/* 证件号码 */
	public String cardNo;

	/* 手机号 */
	public String mobile;

	/* 地址 */
	public String address;

	/* 邮政编码 */
	public String zipcode;

	/* 电子邮件 */
	public String email;

	/* 性别 */
	public int gender;

	/* 省 */
	public String province;

	/* 市 */
	public String city;

	/* 单位 */
	public String unit;

	/* 国家 */
	public String country;

	/* 组 */
	public String org;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The card type is an int code chosen by the caller; no range is checked here, and 0 is what
	 * an unset field returns.
	 */
	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Gender is also a plain int code with no range check; an unset field reads as 0.
	 */
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	@Override
	public String toString() {
		// Joins all thirteen fields, card number and mobile included, so the string carries the
		// person's full details wherever it ends up; null fields print as "null".
		return "User [userName=" + userName + ", cardType=" + cardType + ", cardNo=" + cardNo
				+ ", mobile=" + mobile + ", address=" + address + ", zipcode=" + zipcode
				+ ", email=" + email + ", gender=" + gender + ", province=" + province
				+ ", city=" + city + ", unit=" + unit + ", country=" + country + ", org=" + org + "]";
	}
}
