/*
 * Implements the same no-PIN certificate interface as NoPinCertOperAdapter but routes every
 * operation to a different certOper method, such as applyUserCertByType, saveEncCert and
 * renewCert. Arguments pass through unchanged, with appHandle appended after a cast to the
 * callback interface that matches the operation. The context methods attachContext, setContext and
 * bindContext all end in CertOperBase.attachContext and return this adapter. Choosing between the
 * two no-PIN adapters therefore only changes which certOper methods run.
 */
package com.renlelio.mkey.sof.certoper.adapter;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

public class NoPinCertOperAltAdapter extends CertOperBase implements CertOperWithoutPin {

	/**
	 * The implicit super call still runs CertOperBase's no-argument constructor, as the explicit
	 * super() does in the other adapters.
	 */
	public NoPinCertOperAltAdapter(){
	}
	
	@Override
	public CertOperBase attachContext(Context context){
		// Goes through bindContext so the return type is this adapter; bindContext must call
		// super.attachContext and not this override, or the two would recurse.
		return bindContext(context);
	}
	
	@Override
	public void applyEnterpriseCert(Enterprise enterprise, int keyLength,
			String containerName) {
			// A mismatched appHandle fails here with ClassCastException, before certOper is
			// called.
			certOper.applyEnterpriseCertByType(enterprise, keyLength, containerName, (ApplyEnterpriseCertCallBack) appHandle);
	}

	@Override
	public void applyUserCert(User user, int keyLength, String containerName) {
		certOper.applyUserCertByType(user, keyLength, containerName, (ApplyUserCertCallBack) appHandle);
	}

	public NoPinCertOperAltAdapter bindContext(Context context){
		super.attachContext(context);
		return this;
	}
	
	@Override
	public void finalize() {
		super.finalize();
	}
	
	@Override
	public void genEnterpriseCSR(Enterprise enterprise) {
		certOper.genEnterpriseCsrBasic(enterprise, (GenEnterpriseCSRCallBack) appHandle);
	}
	
	@Override
	public void genUserCSR(User user) {
		certOper.genUserCsrDirect(user, (GenUserCSRCallBack) appHandle);
	}

	@Override
	public void reApplyEnterpriseCert(Enterprise enterprise,
			String oldCertApplyNo, String oldContainerName) {
		certOper.reapplyEnterpriseCertWithTag(enterprise, oldCertApplyNo, oldContainerName, (ReApplyEnterpriseCertCallBack) appHandle);
	}

	@Override
	public void reApplyUserCert(User user, String oldCertApplyNo,
			String oldContainerName) {
		certOper.reapplyUserCertWithTag(user, oldCertApplyNo, oldContainerName, (ReApplyUserCertCallBack) appHandle);
	}

	@Override
	public void saveCert(String certApplyNo, String certificate,
			EncKeyInfo encKeyInfo, String containerName) {
		// Goes to saveEncCert; encKeyInfo is handed over as the same reference the caller passed.
		certOper.saveEncCert(certApplyNo, certificate, encKeyInfo, containerName, (SaveCertCallBack) appHandle);
	}


	@Override
	public CertOperWithoutPin setContext(Context context){
		return this.bindContext(context);
	}
	
	@Override
	public void updateCert(int oldCertType,
			String oldContainerName) {
		// Routes to renewCert, where the other no-PIN adapter uses updateCert.
		certOper.renewCert(oldCertType, oldContainerName, (UpdateCertCallBack) appHandle);
	}

	@Override
	public void updateEntInfo(Enterprise enterprise, String oldContainerName) {
		// The enterprise and the old container name go to updateEnterpriseName unchanged.
		certOper.updateEnterpriseName(enterprise, oldContainerName, (UpdateEntInfoCallBack) appHandle);
	}

	@Override
	public void updateUserInfo(User user, String oldContainerName) {
		certOper.updateUserName(user, oldContainerName, (UpdateUserInfoCallBack) appHandle);
	}

}
