package com.renlelio.mkey.sof.entity;

/**
 * <p class="description">
 * 非对称解密实体
 * </p>
 *
 */
public class AsymdencryptResultVo extends ResultVo {

	/** 加密摘要 */
	public String data;
	
	/** 摘要 */
	public byte[] plainData;

	/** 加密摘要 */
	public String getData() {
		return data;
	}

	/** 加密摘要
	 * @param data 摘要
	 */
	public void setData(String data) {
		this.data = data;
	}

	/** 摘要 */
	public byte[] getPlainData() {
		// Returns the stored array itself, so changes made by the caller show up in this object.
		return plainData;
	}

	/** 摘要 */
	public void setPlainData(byte[] plainData) {
		this.plainData = plainData;
	}
	
	
}
