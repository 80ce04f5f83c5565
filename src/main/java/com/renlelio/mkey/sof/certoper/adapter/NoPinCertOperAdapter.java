/*
 * Forwards each no-PIN certificate operation to the certOper object inherited from CertOperBase.
 * It passes the caller's arguments unchanged and appends appHandle, cast to the callback interface
 * for that operation. None of the operations return a value, so certOper receives the callback to
 * report through. The three context methods, attachContext, setContext and bindContext, all end in
 * CertOperBase.attachContext and return this same adapter, so a caller can chain an operation
 * right after binding.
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

public class NoPinCertOperAdapter extends CertOperBase implements CertOperWithoutPin{

	public NoPinCertOperAdapter(){
		super();
	}
	
	@Override
	public CertOperBase attachContext(Context context){
		// Delegates to bindContext, which calls super.attachContext; if bindContext called
		// this.attachContext instead, the two methods would call each other until the stack
		// overflows.
		return bindContext(context);
	}

	
	@Override
	public void applyEnterpriseCert(Enterprise enterprise,
			int keyLength, String csrContainer) {
		// The cast throws ClassCastException if appHandle does not implement
		// ApplyEnterpriseCertCallBack; a null appHandle passes the cast and arrives as null.
		certOper.applyEnterpriseCert(enterprise, keyLength, csrContainer, (ApplyEnterpriseCertCallBack) appHandle);
	}

	@Override
	public void applyUserCert(User user, int keyLegnth, String csrContainer) {
		// Uses the Simple variant on certOper, while the alternative adapter sends the same three
		// arguments to applyUserCertByType.
		certOper.applyUserCertSimple(user, keyLegnth, csrContainer, (ApplyUserCertCallBack) appHandle);
	}

	public NoPinCertOperAdapter bindContext(Context context){
		super.attachContext(context);
		return this;
	}
	
	@Override
	public void finalize(){
		super.finalize();
	}
	
	@Override
	public void genEnterpriseCSR(Enterprise enterprise) {
		certOper.genEnterpriseCsrDirect(enterprise, (GenEnterpriseCSRCallBack) appHandle);
	}
	
	@Override
	public void genUserCSR(User user) {
		certOper.genUserCsr(user, (GenUserCSRCallBack) appHandle);
	}

	@Override
	public void reApplyEnterpriseCert(Enterprise enterprise,
			String oldCertApplyNo, String oldContainerName) {
		certOper.reapplyEnterpriseCertSimple(enterprise, oldCertApplyNo, oldContainerName, (ReApplyEnterpriseCertCallBack) appHandle);
		
	}

	@Override
	public void reApplyUserCert(User user, String oldCertApplyNo,
			String oldContainerName) {
		// Same shape as the enterprise re-apply: the old application number and the old container
		// name go through as given.
		certOper.reapplyUserCertAlt(user, oldCertApplyNo, oldContainerName, (ReApplyUserCertCallBack) appHandle);
	}

	@Override
	public void saveCert(String certApplyNo, String certificate,
			EncKeyInfo encKeyInfo, String containerName) {
		certOper.saveCert(certApplyNo, certificate, encKeyInfo, containerName, (SaveCertCallBack) appHandle);
	}


	@Override
	public CertOperWithoutPin setContext(Context context){
		return this.bindContext(context);
	}
	
	@Override
	public void updateCert(int oldCertType,
			String oldContainerName) {
		// oldCertType passes through unchanged; the PIN adapter's version of this call also
		// carries a new PIN.
		certOper.updateCert(oldCertType, oldContainerName, (UpdateCertCallBack) appHandle);
	}

	@Override
	public void updateEntInfo(Enterprise enterprise, String oldContainerName) {
		certOper.updateEnterpriseInfo(enterprise, oldContainerName, (UpdateEntInfoCallBack) appHandle);
	}

	@Override
	public void updateUserInfo(User user, String oldContainerName) {
		certOper.updateUserInfo(user, oldContainerName, (UpdateUserInfoCallBack) appHandle);
	}

}
