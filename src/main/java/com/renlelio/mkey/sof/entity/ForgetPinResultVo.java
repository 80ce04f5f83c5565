package com.renlelio.mkey.sof.entity;

/**
 * <p class="discription">
 * 忘记PIN返回实体，继承ResultVo
 * </p>
 *
 */
public class ForgetPinResultVo extends ResultVo {

	/** 证书信息 */
	public UserCert userCert;

	/** 证书信息 */
	public UserCert getUserCert() {
		// Holds the UserCert reference itself, which is null until it is set.
		return userCert;
	}

	/** 证书信息 */
	public void setUserCert(UserCert userCert) {
		this.userCert = userCert;
	}
	
}
