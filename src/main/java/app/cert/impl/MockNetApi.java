/*
 * Answers each NetService request without any network traffic by writing fixed values into one
 * shared NetResultVo and handing that object back. Most methods that take a callback pass it to
 * getSuccessResult on the caller's thread before they return, while requestSync, verifyIdentity,
 * checkIdentityResult and fetchDeviceStatus return it directly. Each method sets only its own
 * subset of fields, so an answer also carries whatever earlier calls on the same instance left in
 * the fields it does not touch. Every returned reference is the same object. The result code
 * starts as success, and only cancelCert changes it.
 */
package app.cert.impl;

import android.content.Context;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkeysdk.TestConstants;

import app.common.ResultConverter;
import app.util.Base64Util;
import app.sdk.service.NetService;

// Offline stand-in for the network service: every call answers with fixed test data.
public class MockNetApi implements NetService {


	/**
	 * Every method reuses this one answer object. It is public and shared, so anything a caller
	 * writes into it shows up in every later answer from this instance.
	 */
	public NetResultVo result;
	/**
	 * Seeds the success code and description, which every method except cancelCert leaves as they
	 * are.
	 */
	public MockNetApi() {
		result = new NetResultVo();
		result.setResultCode(ResultConverter.NET_SUCCESS.getResultCode());
		result.setResultDesc(ResultConverter.NET_SUCCESS.getResultDesc());
	}

	/**
	 * All request parameters are ignored. This sets the full group of certificate fields,
	 * including pfxCertPin, then calls back synchronously, so the callback sees these values
	 * before this method returns.
	 */
	@Override
	public void sendCertRequest(long mkey, String mKeyID, int oprationTag,
			String mKeyAttachData, String entityAttachData,
			String clientCertificate, String certSN,
			String callID, NetResultCallBack callBack) {
		result.setSignCert("sign_cert");
		result.setEncCert("enc_cert");
		result.setEncKey("enc_key");
		result.setProtectedType("1254");
		result.setSymAlg("AES_ECB");
		result.setPadding("NOPadding");
		result.setParameter("");
		result.setPfxCertPin("465614");
		result.setCertNo("11225451");
		callBack.getSuccessResult(result);
	}

	/**
	 * Unlike sendCertRequest, this does not set pfxCertPin. If sendCertRequest ran earlier on this
	 * instance, its PIN value is still in the answer.
	 */
	@Override
	public void applyEnterpriseCert(long mkey, String mKeyID,
			String mKeyAttachData, String clientCertificate, Enterprise entityVo,
			String enterpriseName, String policy,
			String callID, NetResultCallBack callBack) {
		result.setSignCert("sign_cert");
		result.setEncCert("enc_cert");
		result.setEncKey("enc_key");
		result.setProtectedType("ENC_P7");
		result.setSymAlg("AES_ECB");
		result.setPadding("NOPadding");
		result.setParameter("");
		result.setCertNo("56895325");
		callBack.getSuccessResult(result);
	}



	/**
	 * Changes nothing, so it reports whatever the last calls left; on a fresh instance that is
	 * only the success code and description.
	 */
	@Override
	public void queryCertStatus(String certSN, int certState,
			int certType, String signCert, String callID,
			String clientCertificate, String reserved,
			NetResultCallBack callBack) {
		callBack.getSuccessResult(result);
	}



	/**
	 * Only signCert, encCert and certNo are written. encKey, symAlg and the other fields keep
	 * their values from earlier calls, or stay unset on a fresh instance.
	 */
	@Override
	public void downloadCert(long mkey, int mkeyType, String mKeyID,
			String certSN, String clientCertificate, String callID,
			String p1, NetResultCallBack callBack) {
		result.setSignCert("sign_cert");
		result.setEncCert("enc_cert");
		result.setCertNo("11225451");
		callBack.getSuccessResult(result);
	}

	@Override
	public void registerEnterprise(Enterprise entityVo,
			String enterpriseName, String policy,
			String organizationNo, int mKeyType, String mkeyProtectType,
			String mKeyID, String userName, String phone, int puKeyType,
			String puKey, NetResultCallBack callBack) {
		result.setSignCert("sign_cert");
		result.setEncCert("enc_cert");
		result.setEncKey("enc_key");
		result.setProtectedType("ENC_P7");
		result.setSymAlg("AES_ECB");
		result.setPadding("NOPadding");
		result.setParameter("");
		result.setCertNo("32132343");
		callBack.getSuccessResult(result);
	}

	/**
	 * Passes the shared object back unchanged.
	 */
	@Override
	public void registerUserAccount(User userVo,
			String policy, int puKeyType, String puKey,
			String phone, String userName,
			String vercode, int isRegCert,
			NetResultCallBack callBack) {
		callBack.getSuccessResult(result);
	}

	@Override
	public void updateEnterprise(String oldCertSN,
			String oldCert, String oldEntityAttachData,
			String clientCertificate, Enterprise entityVo,
			String enterpriseName, String policy, String callID,
			String phone, NetResultCallBack callBack) {
		result.setSignCert("sign_cert");
		result.setEncCert("enc_cert");
		result.setEncKey("enc_key");
		result.setProtectedType("25645");
		result.setSymAlg("AES_ECB");
		result.setPadding("NOPadding");
		result.setParameter("");
		result.setCertNo("45862317");
		result.setPfxCertPin("12556");
		callBack.getSuccessResult(result);
	}

	/**
	 * Returns the shared instance itself rather than a copy, so a caller that edits the returned
	 * object also changes later answers.
	 */
	@Override
	public NetResultVo requestSync(String url, String jsonData,
			String certSN, String appName, String appVersion) {
		return result;
	}

	/**
	 * Adds pubKeyBlobType and keeps every other field as earlier calls left it.
	 */
	@Override
	public void getUserInfo(String forLogon,
			String userName, int mKeyType, int forBike,
			NetResultCallBack callBack) {
		result.setPubKeyBlobType("1");
		callBack.getSuccessResult(result);
	}

	@Override
	public void updateUser(User userVo, String policy,
			int puKeyType, int puKeyRand, String puKey, String userName,
			String idcardType, String idcardNo, String phone,
			int forReKey, String vercode, NetResultCallBack callBack) {
		result.setSignCert("sign_cert");
		result.setEncCert("enc_cert");
		result.setEncKey("enc_key");
		result.setProtectedType("1554");
		result.setSymAlg("AES_ECB");
		result.setPadding("NOPadding");
		result.setParameter("");
		result.setCertNo("11225489");
		result.setPfxCertPin("sfdgdfe");
		callBack.getSuccessResult(result);
	}

	/**
	 * Each of S2, S3 and R is Base64Util.encode applied to the bytes of a fixed ASCII text, so
	 * repeated calls give the same three values. ASCII text yields the same bytes under any common
	 * default charset.
	 */
	@Override
	public NetResultVo verifyIdentity(String userName, String idCardNo,
			String appName, String encryptedPin, String signatureData, String certSN,
			String callID ) {
		String s2 = "signature_data_part_2";
		String s3 = "signature_data_part_3";
		String r = "signature_data_part_r";

		byte[] abs1 = s2.getBytes();
		byte[] abs2 = s3.getBytes();
		byte[] abs3 = r.getBytes();
		String secret2 = Base64Util.encode(abs1);
		String secret3 = Base64Util.encode(abs2);
		String secretR = Base64Util.encode(abs3);
		result.setS2(secret2);
		result.setS3(secret3);
		result.setR(secretR);
		return result;
	}

	/**
	 * Sets only T2, so after verifyIdentity the answer here still holds S2, S3 and R as well.
	 */
	@Override
	public NetResultVo checkIdentityResult(String certSN, String s4,
			String clientCert, String callID, String signature, String s6 ) {
		String t2 = "encrypt_part_2";
		byte[] abs = t2.getBytes();
		String secret2 = Base64Util.encode(abs);
		result.setT2(secret2);

		return result;
	}


	/**
	 * Sets pfxCertPin along with the other certificate fields, overwriting any PIN an earlier call
	 * left.
	 */
	@Override
	public void submitUserApplication(String certSN,
			String clientCertificate, String userName,
			String password, User userVo, String policy,
			String phone, String smsCode,
			String callID, NetResultCallBack callBack) {
		result.setSignCert("sign_cert");
		result.setEncCert("enc_cert");
		result.setEncKey("enc_key");
		result.setProtectedType("125515");
		result.setSymAlg("AES_ECB");
		result.setPadding("NOPadding");
		result.setParameter("");
		result.setCertNo("12345451");
		result.setPfxCertPin("1561584");
		callBack.getSuccessResult(result);

	}

	/**
	 * Only certNo changes, and the certificate fields from earlier calls remain in the answer.
	 */
	@Override
	public void bindDevice(String userId, String appName, String code, long mKeyId,
			String mKeyPin, String entitySignData, int puKeyType,
			String puKey, NetResultCallBack callBack) {
		result.setCertNo("63214058");
		callBack.getSuccessResult(result);
	}

	/**
	 * The "0" states stay in the shared object, so a later fetchDeviceStatus call returns them
	 * too.
	 */
	@Override
	public void unbindDevice(String userId, String certSN,
			String clientCertificate, NetResultCallBack callBack) {
		result.setMkeyState("0");
		result.setApplicationState("0");
		callBack.getSuccessResult(result);
	}

	/**
	 * Returns the shared object untouched. For example, after unbindDevice it reports mkeyState
	 * and applicationState as "0"; on a fresh instance neither is set.
	 */
	@Override
	public NetResultVo fetchDeviceStatus(String userId, String certSN,
			String clientCertificate, String callID, String fillParam, String version) {
		return result;
	}

	/**
	 * Passes the shared object back unchanged, so it reports fields set by earlier calls rather
	 * than anything derived from these arguments.
	 */
	@Override
	public void renewEnterpriseCert(Enterprise entityVo, String enterpriseName,
			int puKeyType, String puKey, String phone, String vercode,
			String apply, int isRegCert, NetResultCallBack callBack) {

		callBack.getSuccessResult(result);
	}

	/**
	 * Sets only the envelope field before calling back.
	 */
	@Override
	public void uploadFile(String p1, String fileName, String fileData, String callID,
			NetResultCallBack callBack) {
		result.setSm4DigitalEnvelope("sm4_digital_envelope");
		callBack.getSuccessResult(result);

	}

	/**
	 * Picks an error code from callID and certSN before the callback runs. callID is checked
	 * first, so with callID equal to TOKEN_ERR and certSN equal to BUSI_NOT_EXISTS the answer is
	 * the token failure. When nothing matches, the success code stays and the callback reports
	 * success.
	 */
	@Override
	public void cancelCert(String certSN, String clientCertificate,
			String callID, NetResultCallBack callBack) {
		// Only the first matching branch runs; after callID, certSN is compared with five
		// constants in turn.
		if (TestConstants.TOKEN_ERR.equals(callID)) {
			result.setResultCode(ResultConverter.NET_TOKEN_VERIFY_FAILURE.getResultCode());
			result.setResultDesc(ResultConverter.NET_TOKEN_VERIFY_FAILURE.getResultDesc());
		}
		else if (TestConstants.BUSI_NOT_EXISTS.equals(certSN)) {
			result.setResultCode(ResultConverter.NET_BUSI_NOT_EXISTS.getResultCode());
			result.setResultDesc(ResultConverter.NET_BUSI_NOT_EXISTS.getResultDesc());
		}
		else if (TestConstants.MKEY_DISABLE.equals(certSN)) {
			result.setResultCode(ResultConverter.NET_MKEY_DISABLE.getResultCode());
			result.setResultDesc(ResultConverter.NET_MKEY_DISABLE.getResultDesc());
		}
		else if (TestConstants.MKEY_CANCEL.equals(certSN)) {
			result.setResultCode(ResultConverter.NET_MKEY_CANCEL.getResultCode());
			result.setResultDesc(ResultConverter.NET_MKEY_CANCEL.getResultDesc());
		}
		else if (TestConstants.APP_DISABLE.equals(certSN)) {
			result.setResultCode(ResultConverter.NET_APP_DISABLE.getResultCode());
			result.setResultDesc(ResultConverter.NET_APP_DISABLE.getResultDesc());
		}
		else if (TestConstants.APP_CANCEL.equals(certSN)) {
			result.setResultCode(ResultConverter.NET_APP_CANCEL.getResultCode());
			result.setResultDesc(ResultConverter.NET_APP_CANCEL.getResultDesc());
		}

		// The callback goes through getSuccessResult even when a failure code was just set, so
		// callers must read the result code. Once the callback returns, the success code is put
		// back, so later answers from this instance do not carry it.
		callBack.getSuccessResult(result);
		result.setResultCode(ResultConverter.NET_SUCCESS.getResultCode());
		result.setResultDesc(ResultConverter.NET_SUCCESS.getResultDesc());
	}

	/**
	 * Fills the certificate fields but not pfxCertPin, so a PIN left by an earlier call stays in
	 * the answer.
	 */
	@Override
	public void issueCert(long mkey, String certSN, String mKeyData,
			String parseP7Data, User userVo, String policy, String phone,
			String vercode, NetResultCallBack callBack) {
		result.setSignCert("sign_cert");
		result.setEncCert("enc_cert");
		result.setEncKey("enc_key");
		result.setProtectedType("ENC_P7");
		result.setSymAlg("AES_ECB");
		result.setPadding("NOPadding");
		result.setParameter("");
		result.setCertNo("23432123");
		callBack.getSuccessResult(result);
	}

	/**
	 * P1 stays set for later answers, including resetPin's, which passes the object back
	 * unchanged.
	 */
	@Override
	public void recoverPin(String userId, String certSN,
			String clientCertificate, String callID, String s2, NetResultCallBack callBack) {
		result.setP1("public_key_part_1");
		callBack.getSuccessResult(result);

	}

	@Override
	public void resetPin(String certSN, String p1, String clientCertificate,
			String callID, NetResultCallBack callBack) {
		callBack.getSuccessResult(result);
	}
	/**
	 * Fresh User and Enterprise objects are built on every call and replace any attached earlier.
	 * They stay on the shared object afterwards, so later answers carry them as well.
	 */
	@Override
	public void revokeCert(String certSNWillRevoke, String s2, String certConsult,String clientCertificate,
						   String signData, long mKeyId, NetResultCallBack callBack) {
		User user = new User();
		user.setUserName("李华");
		user.setCardType(2);
		user.setCardNo("21458745");
		Enterprise enterprise = new Enterprise();
		enterprise.setEntName("示例科技");
		enterprise.setEntCreditCode("201705120124854");
		result.setUser(user);
		result.setEnterprise(enterprise);
		callBack.getSuccessResult(result);
	}

	@Override
	public void bindContext(Context context) {
	}

	@Override
	public void checkUserExists(String userName,String vercode,NetResultCallBack callBack) {

	}

	@Override
	public void changePassword(String userName,String vercode,String password,NetResultCallBack callBack) {

	}

	@Override
	public void sendVerificationCode(String userName,String phone,String bizCode,NetResultCallBack callBack) {

	}

}
