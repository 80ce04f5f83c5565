/*
 * Implements SignService with fixed answers and no native calls, so results never depend on the
 * input. signData and verifySignData return Android Base64 of two different fixed ASCII texts,
 * using NO_WRAP so the output is one line without breaks. parseP7Data and parseP7Sign each return
 * a new P7SignDataInfo holding algorithm 65538 and Base64Util-encoded fixed byte strings.
 */
package app.cert.impl;

import android.util.Base64;

import com.renlelio.mkey.sof.entity.P7SignDataInfo;

import app.sdk.service.SignService;
import app.util.Base64Util;

// Signer that returns fixed test values instead of calling the native library.
public class StubP7Signer implements SignService {
	@Override
	public String signData(byte[] eccSignatureBlob, Integer eccSignatureBlobLen,
           byte[] cert, String inputData, int algorithm) {
		 String str = Base64.encodeToString("encap_p7_attached_signature_data".getBytes(), Base64.NO_WRAP);
		 return str;
	}

	@Override
	public P7SignDataInfo parseP7Data(byte[] p7Data) {
		 P7SignDataInfo p7SignDataInfo= new P7SignDataInfo();
		 p7SignDataInfo.setAlgorithm(65538);
		 String certStr = "cert";
		 byte[] cert = certStr.getBytes();
		 p7SignDataInfo.setCert(Base64Util.encode(cert));
		 // Lengths are raw byte counts taken before encoding: "cert" gives 4 here, and
		 // "bare_signature_value" gives 20 below.
		 p7SignDataInfo.setCertLen(cert.length);
		 
		 String signBlobStr = "bare_signature_value";
		 byte[] signBlob = signBlobStr.getBytes();
		 p7SignDataInfo.setSignBlob(Base64Util.encode(signBlob));
		 p7SignDataInfo.setSignBlobLen(signBlob.length);
		 
		 
		 return p7SignDataInfo;
	}


	@Override
	public P7SignDataInfo parseP7Sign(byte[] p7Data ) {
		 P7SignDataInfo p7SignDataInfo= new P7SignDataInfo();
		 p7SignDataInfo.setAlgorithm(65538);
		 String certStr = "cert";
		 byte[] cert = certStr.getBytes();
		 p7SignDataInfo.setCert(Base64Util.encode(cert));
		 p7SignDataInfo.setCertLen(cert.length);
		 
		 // getBytes uses the default charset, which on Android is UTF-8, so these two characters
		 // give six bytes. No plain data length is recorded.
		 String plainDataStr = "你好";
		 byte[] plainData = plainDataStr.getBytes();
		 p7SignDataInfo.setPlainData(Base64Util.encode(plainData));
		 
		 String signBlobStr = "bare_signature_value";
		 byte[] signBlob = signBlobStr.getBytes();
		 p7SignDataInfo.setSignBlob(Base64Util.encode(signBlob));
		 p7SignDataInfo.setSignBlobLen(signBlob.length);
		 
		 
		 return p7SignDataInfo;
        
	}


	@Override
	public String verifySignData(byte[] eccSignatureBlob, byte[] p7Data,String inputData,int algorithm) {
		 String str = Base64.encodeToString("encap_p7_detached_signature_data".getBytes(), Base64.NO_WRAP);
		 return str;
		
	}


	/**
	 * Empty, as there is nothing to release.
	 */
	@Override
	public void finalize() throws Throwable {

	}

}
