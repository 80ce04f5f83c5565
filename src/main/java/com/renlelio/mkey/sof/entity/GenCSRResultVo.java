package com.renlelio.mkey.sof.entity;

/**
 * <p class="discription">
 *	生成CSR实体，继承ResultVo
 * </p>
 *
 */
public class GenCSRResultVo extends ResultVo {

	/** 申请保单号 */
	public String applicationNo;
	
	/** CSR */
	public String csr;
	
	/** 申请保单号 */
	public String getApplicationNo() {
		return applicationNo;
	}

	/** CSR */
	public String getCsr() {
		// The CSR is held as a String, and its encoding is not checked here.
		return csr;
	}

	/** 申请保单号 */
	public void setApplicationNo(String applicationNo) {
		this.applicationNo = applicationNo;
	}

	/** CSR */
	public void setCsr(String csr) {
		this.csr = csr;
	}

}
