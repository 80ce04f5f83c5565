package com.renlelio.mkey.sof.entity;

/**
 * <p class="description">
 * 密钥信息类，存储MKeyId，密钥状态
 * </p>
 *
 */
public class MKeyInfo {
	
	/** MKeyId */
	public String mKeyId;
	
	/** 密钥状态，0，正常 ，1,待更新 */
	public int mKeyStatus;
	
	/** 是否已上传标识，0，未获取密钥id，1 已获取密钥id  bool:1/0*/
	public int isUpload;

	/** MKeyId */
	public String getmKeyId() {
		// Accessor names keep the field's lowercase m, as in getmKeyId and setmKeyId.
		return mKeyId;
	}

	/** 密钥状态，0，正常 ，1,待更新 */
	public int getmKeyStatus() {
		return mKeyStatus;
	}
	
	/** 是否已上传标识，0，未获取密钥id，1 已获取密钥id  bool:1/0*/
	public int getIsUpload() {
		return isUpload;
	}

	/** MKeyId */
	public void setmKeyId(String mKeyId) {
		this.mKeyId = mKeyId;
	}

	/** 密钥状态，0，正常 ，1,待更新 */
	public void setmKeyStatus(int mKeyStatus) {
		this.mKeyStatus = mKeyStatus;
	}

	/** 是否已上传标识，0，未获取密钥id，1 已获取密钥id  bool:1/0
	 * @param isUpload int,0，未上传，1，已上传
	 */
	public void setIsUpload(int isUpload) {
		// Documented as 0 or 1; any other int is stored unchanged.
		this.isUpload = isUpload;
	}
	
	
}
