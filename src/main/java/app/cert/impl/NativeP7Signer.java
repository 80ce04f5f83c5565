/*
 * Builds and parses signed P7 packages through the native routines of the ASN1Methods singleton
 * fetched in the constructor. signData and verifySignData create packages with
 * SKFCreateP7AttachedSignPkg and SKFCreateP7DetachedSignPkg. parseP7Data and parseP7Sign split a
 * package back into signature blob, certificate and, for the attached form, plain data. Each
 * method allocates fixed output buffers and treats a native return code of 0 as success, turning
 * each result buffer and its length into a String with Base64Util.decode; any other code gives
 * null.
 */
package app.cert.impl;

import android.util.Base64;

import com.renlelio.SecureCredential.CoreComponent.ASN1Methods;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;

import app.sdk.service.SignService;
import app.util.Base64Util;
import app.util.DebugLog;

public class NativeP7Signer implements SignService {
	
	/**
	 * Public and read at every call, so assigning another ASN1Methods here redirects all four
	 * methods.
	 */
	public ASN1Methods asn1 = null;
	public NativeP7Signer() {
		asn1 = ASN1Methods.getInstance();
	}
	
	/**
	 * eccSignatureBlobLen is unboxed for the native call and the log line, so a null value throws
	 * NullPointerException, as does a null cert at cert.length.
	 */
	@Override
	public String signData(byte[] eccSignatureBlob, Integer eccSignatureBlobLen,
           byte[] cert, String inputData, int algorithm) {
		// The signed length travels in a one-element array. Its slot 0 is read after the native
		// call as the length of the package written into SignedMessage.
		int[] SignedMessageLen = {258};
		byte[] SignedMessage = new byte[2048];
		
		
		DebugLog.log("-------eccSignatureBlob---->", Base64.encodeToString(eccSignatureBlob, 0, eccSignatureBlobLen, Base64.DEFAULT) + "....");
		DebugLog.log("-------eccSignatureBlobLen---->", eccSignatureBlobLen + "....");
		DebugLog.log("-------inputData---->", inputData + "....");
		DebugLog.log("-------cert---->", Base64.encodeToString(cert, 0, cert.length, Base64.DEFAULT) + "....");
		DebugLog.log("-------cert.length---->", cert.length + "....");
		DebugLog.log("-------algorithm---->", algorithm + "....");
		
		int error = asn1.SKFCreateP7AttachedSignPkg(eccSignatureBlob, eccSignatureBlobLen, inputData, cert, cert.length, algorithm,SignedMessage, SignedMessageLen);
		
		// Any non-zero native code gives null, so callers must check for null before using the
		// result.
		if(error == 0)
		 {
			 return Base64Util.decode(SignedMessage, SignedMessageLen[0]);
		 }
		return null;
	}


	/**
	 * On success, fills algorithm, certificate and signature blob with their lengths. Unlike
	 * parseP7Sign it leaves plain data unset. A null p7Data throws at p7Data.length.
	 */
	@Override
	public P7SignDataInfo parseP7Data(byte[] p7Data) {
		Integer eccSignatureBlobLen = new Integer(263);
        byte[] eccSignatureBlob = new byte[700];
        
        Integer algorithm = new Integer(267);
        Integer certLen = new Integer(261);
        byte[] cert = new byte[2000];
        
        
		// The native parser writes into a 700-byte blob buffer and a 2000-byte certificate buffer.
		// eccSignatureBlobLen and certLen are then read back as the lengths of those two results.
		int error = asn1.SKFAnalysisP7DetachedSignPkg(p7Data,p7Data.length,eccSignatureBlob, eccSignatureBlobLen,cert, certLen);
		
		
		if (error == 0) {
			P7SignDataInfo p7SignDataInfo = new P7SignDataInfo();
			
			p7SignDataInfo.setAlgorithm(algorithm.intValue());
			String certDecode = Base64Util.decode(cert,certLen.intValue());
			p7SignDataInfo.setCert(certDecode);
			p7SignDataInfo.setCertLen(certLen.intValue());

			String eccSignatureBlobDecode = Base64Util.decode(eccSignatureBlob,eccSignatureBlobLen.intValue());
			p7SignDataInfo.setSignBlob(eccSignatureBlobDecode);
			p7SignDataInfo.setSignBlobLen(eccSignatureBlobLen.intValue());
			return p7SignDataInfo;

		}
		else {
			return null;
		}
        
	}


	/**
	 * Follows the same steps as parseP7Data over the attached form and adds plain data from its
	 * own 700-byte buffer. Only the decoded text of the plain data is stored, not its length.
	 */
	@Override
	public P7SignDataInfo parseP7Sign(byte[] p7Data ) {

        Integer eccSignatureBlobLen = new Integer(311);
        byte[] eccSignatureBlob = new byte[700];
        
        Integer plainDataLen = new Integer(312);
        byte[] plainData = new byte[700];
        
        Integer certLen = new Integer(313);
        byte[] cert = new byte[2000];
        
        Integer algorithm = new Integer(314);
        
        
		int error = asn1.SKFAnalysisP7AttachedSignPkg(p7Data,p7Data.length,eccSignatureBlob, eccSignatureBlobLen,plainData,plainDataLen,cert, certLen);
		
		if (error == 0) {

			P7SignDataInfo p7SignDataInfo= new P7SignDataInfo();
			
			p7SignDataInfo.setAlgorithm(algorithm.intValue());
			
			String certDecode = Base64Util.decode(cert,certLen.intValue());
			p7SignDataInfo.setCert(certDecode);
			p7SignDataInfo.setCertLen(certLen.intValue());
			
			String plainDataDecode = Base64Util.decode(plainData,plainDataLen.intValue());
			p7SignDataInfo.setPlainData(plainDataDecode);

			String eccSignatureBlobDecode = Base64Util.decode(eccSignatureBlob,eccSignatureBlobLen.intValue());
			p7SignDataInfo.setSignBlob(eccSignatureBlobDecode);
			p7SignDataInfo.setSignBlobLen(eccSignatureBlobLen.intValue());
			return p7SignDataInfo;
		}
		else {
			return null;
		}
        
	}

	/**
	 * Passes the whole eccSignatureBlob and p7Data arrays with their full lengths. p7Data sits in
	 * the argument position where signData passes cert, and the log lines label it cert.
	 */
	@Override
	public String verifySignData(byte[] eccSignatureBlob, byte[] p7Data, String inputData, int algorithm) {
		
		Integer SignedMessageLen = 268;
		byte[] SignedMessage = new byte[2048];
		
		
		DebugLog.log("-------eccSignatureBlob---->", Base64.encodeToString(eccSignatureBlob, 0, eccSignatureBlob.length, Base64.DEFAULT) + "....");
		DebugLog.log("-------eccSignatureBlobLen---->", eccSignatureBlob.length + "....");
		DebugLog.log("-------inputData---->", inputData + "....");
		DebugLog.log("-------cert---->", Base64.encodeToString(p7Data, 0, p7Data.length, Base64.DEFAULT) + "....");
		DebugLog.log("-------cert.length---->", p7Data.length + "....");
		DebugLog.log("-------algorithm---->", algorithm + "....");
		
		int error = asn1.SKFCreateP7DetachedSignPkg(eccSignatureBlob,eccSignatureBlob.length,inputData,p7Data,p7Data.length,algorithm,SignedMessage, SignedMessageLen);
		
		if(error == 0)
		 {
			 // SignedMessageLen is unboxed here to give decode its length.
			 return  Base64Util.decode(SignedMessage, SignedMessageLen);
		 }
		return null;
		
		
	}


	/**
	 * Empty, so no native resource is released when the object is collected.
	 */
	@Override
	public void finalize() throws Throwable {

	}

}
