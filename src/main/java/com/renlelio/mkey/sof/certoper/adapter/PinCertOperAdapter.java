/*
 * Adapts the PIN-based certificate interface onto the certOper object inherited from CertOperBase.
 * Compared with the no-PIN adapters, the apply calls take an existing application number and cert
 * type, the CSR calls take a container name, and the re-apply, save and update calls also carry a
 * PIN. Most methods return void and append appHandle, cast to the matching callback interface.
 * exportUserCert, exportExChangeUserCert and getCertInfo instead return a string straight from
 * certOper with no callback. Every context route ends in CertOperBase.attachContext and returns
 * this adapter.
 */
package com.renlelio.mkey.sof.certoper.adapter;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

public class PinCertOperAdapter extends CertOperBase implements CertOperWithPin{
	
	public PinCertOperAdapter(){
		super();
	}
	
	@Override
	public CertOperBase attachContext(Context context){
		// Delegates to bindContext, which must keep calling super.attachContext so the two methods
		// do not recurse into each other.
		return bindContext(context);
	}

	@Override
	public void applyEnterpriseCert(Enterprise enterprise, String certApplyNo, int certType, String containerName){
		// certApplyNo and certType pass through unchanged; the no-PIN adapters send a key length
		// in this position instead.
		certOper.applyEnterpriseCertWithTag(enterprise, certApplyNo, certType, containerName, (ApplyEnterpriseCertCallBack) appHandle);
	}
	
	@Override
	public void applyUserCert(User user, String certApplyNo, int certType, String containerName){
		certOper.applyUserCert(user, certApplyNo, certType, containerName, (ApplyUserCertCallBack) appHandle);
	}

	public PinCertOperAdapter bindContext(Context context){
		super.attachContext(context);
		return this;
	}
	
	@Override
	public void finalize(){
		super.finalize();
	}
	
	@Override
	public void genEnterpriseCSR(Enterprise enterprise, String csrContainer){
		certOper.genEnterpriseCsr(enterprise, csrContainer, (GenEnterpriseCSRCallBack) appHandle);
	}
	
	@Override
	public void genUserCSR(User user, String csrContainer){
		certOper.genUserCsrWithPin(user, csrContainer, (GenUserCSRCallBack) appHandle);
	}

	@Override
	public void reApplyEnterpriseCert(Enterprise enterprise,
			String certPIN, String oldCertApplyNo, String oldContainerName) {
		certOper.reapplyEnterpriseCert(enterprise, certPIN, oldCertApplyNo, oldContainerName, (ReApplyEnterpriseCertCallBack) appHandle);
	}

	@Override
	public void reApplyUserCert(User user, String certPIN,
			String oldCertApplyNo, String oldContainerName) {
		certOper.reapplyUserCert(user, certPIN, oldCertApplyNo, oldContainerName, (ReApplyUserCertCallBack) appHandle);
	}

	@Override
	public void saveCert(String certApplyNo, String certificate,
			EncKeyInfo encKeyInfo, String pfxCertPin, String containerName) {
		// pfxCertPin goes as its own argument even though EncKeyInfo also has a pfxCertPin field;
		// both reach certOper as given.
		certOper.saveCertWithKeyAndTag(certApplyNo, certificate, encKeyInfo, pfxCertPin, containerName, (SaveCertCallBack) appHandle);
	}


	@Override
	public CertOperWithPin setContext(Context context){
		return this.bindContext(context);
	}
	
	@Override
	public void updateCert(String newPin, int oldCertType, String oldCertContainerName) {
		// The interface takes newPin first, but certOper receives oldCertType first and newPin
		// second; swapping them back would not compile, because one is an int and the other a
		// String.
		certOper.updateCertByType(oldCertType, newPin, oldCertContainerName, (UpdateCertCallBack) appHandle);
	}

	@Override
	public void updateEntInfo(Enterprise enterprise, String newPin, String oldContainerName) {
		certOper.updateEnterpriseContact(enterprise, newPin, oldContainerName, (UpdateEntInfoCallBack) appHandle);
	}

	@Override
	public void updateUserInfo(User user, String newPin, String oldContainerName) {
		certOper.updateUserContact(user, newPin, oldContainerName, (UpdateUserInfoCallBack) appHandle);
	}


	@Override
	public void delayCert(int month, String parameter) {
		// month and parameter go through with no range or null checks here.
		certOper.delayCert(month, parameter, (DelayCertCallBack) appHandle);
	}

	/**
	 * No callback is involved; whatever string certOper returns is handed back as is.
	 */
	@Override
	public String exportUserCert() {
		// The cert service answers the sign cert through getVersion.
		return certOper.getVersion();
	}

	@Override
	public String exportExChangeUserCert() {
		// The cert service answers the exchange cert through getSerialNumber.
		return certOper.getSerialNumber();
	}

	@Override
	public String getCertInfo(int item) {
		// item is passed to getStringByCode unchanged; this adapter does not check which codes are
		// valid.
		return certOper.getStringByCode(item);
	}

}
