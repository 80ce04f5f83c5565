/*
 * Holds ten public fields of app-level state, each with a getter that returns it and a setter that
 * stores the argument without checks. Because the fields are public, code can also read or write
 * them directly and bypass these accessors.
 */
package com.renlelio.mkey.sof.entity;

/**
 * <p class="description">
 * App信息类
 * </p>
 *
 */
public class AppInfo {
	
	/** 应用标识 */
	public String appName;
	
	/** PIN解锁时间 */
	public String pinLockTimeST;
	
	/** PIN失败计数 */
	public int appStatus;
	
	/** PIN缓存时间 */
	public String pinCacheTimeST;
	
	/** 业务用户名 */
	public String BusinessUserName;
	
	/** PIN */
	public String pin;
	
	/** 是否上传标识 */
	public int appIsUpload;
	
	/** 业务流水号 */
	public String businessNo;
	
	/** 是否设置PIN标识 */
	public int isPinSet;

	/** 保单号 */
	public String applicationNo;

	/** 应用名称 */
	public String getAppName() {
		return appName;
	}

	/** PIN解锁时间 */
	public String getPinLockTimeST() {
		return pinLockTimeST;
	}

	/** PIN失败计数 */
	public int getAppStatus() {
		// appStatus is an int, so an instance that was never set reads 0.
		return appStatus;
	}

	/** PIN缓存时间 */
	public String getPinCacheTimeST() {
		return pinCacheTimeST;
	}

	/** 业务用户名 */
	public String getBusinessUserName() {
		return BusinessUserName;
	}

	/** PIN */
	public String getPin() {
		return pin;
	}

	/** 是否上传标识 */
	public int getAppIsUpload() {
		return appIsUpload;
	}

	/** 业务流水号 */
	public String getBusinessNo() {
		return businessNo;
	}

	/** 是否设置PIN标识 */
	public int getIsPinSet() {
		return isPinSet;
	}

	/** 保单号 */
	public String getApplicationNo() {
		return applicationNo;
	}

	/** 应用名称 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/** PIN解锁时间 */
	public void setPinLockTimeST(String pinLockTimeST) {
		this.pinLockTimeST = pinLockTimeST;
	}

	/** PIN失败计数 */
	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	/** PIN缓存时间
	 * @param pinCacheTimeST 字符格式yyyy/MM/dd HH:mm:ss
	 */
	public void setPinCacheTimeST(String pinCacheTimeST) {
		// The format in the parameter note is not enforced; any string, or null, is stored.
		this.pinCacheTimeST = pinCacheTimeST;
	}

	/** 业务用户名 */
	public void setBusinessUserName(String businessUserName) {
		// No this. is needed because the field BusinessUserName differs in case from the parameter
		// businessUserName.
		BusinessUserName = businessUserName;
	}

	/** PIN */
	public void setPin(String pin) {
		this.pin = pin;
	}

	/** 是否上传标识 */
	public void setAppIsUpload(int appIsUpload) {
		// Stored as given; the field reads 0 until it is set.
		this.appIsUpload = appIsUpload;
	}

	/** 业务流水号 */
	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}

	/** 是否设置PIN标识
	 * @param isPinSet 0，未设置，1，已设置
	 */
	public void setIsPinSet(int isPinSet) {
		// Values other than 0 and 1 are accepted and stored as given.
		this.isPinSet = isPinSet;
	}

	/** 保单号 */
	public void setApplicationNo(String applicationNo) {
		this.applicationNo = applicationNo;
	}

}
