/*
 * Holds the result of an interface call: a numeric result code and its description, set directly
 * through the public fields or through the setters.
 */
package com.renlelio.mkey.sof.entity;

/**
 * <p class="discription">
 * 接口返回结果：结果码与结果描述
 * </p>
 */
public class ResultVo {

	/* 结果码 */
	public int resultCode;

	/* 结果描述 */
	public String resultDesc;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
