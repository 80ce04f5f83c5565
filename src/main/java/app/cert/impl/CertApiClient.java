/*
 * Builds request maps for a certificate service's network calls and hands them to NetworkUtil,
 * either with a NetResultCallBack or by returning the NetResultVo from a synchronous send. Each
 * public method copies its arguments into a fresh HashMap under fixed server keys, often under a
 * key of a different name, skipping most strings that StringUtil.isEmpty reports empty and, in
 * some methods, strings over a length limit. User and Enterprise objects first pass through
 * encryptFields, which rewrites their identifying fields in place before they are put in the map.
 * The Context in the context field, set by the constructor or replaced through bindContext, is
 * read on each call and passed to NetworkUtil, and unbindDevice and cancelCert also read device or
 * package data from it.
 */
package app.cert.impl;

import android.content.Context;
import android.provider.Settings;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.sdk.service.NetService;
import app.util.CryptoUtil;
import app.util.DebugLog;
import app.util.DeviceInfo;
import app.util.NetworkUtil;
import app.util.StringUtil;
import app.sdk.client.core.util.api.ApiCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state besides the Context, so each call builds its map from scratch and no request data
 * carries over from one call to the next.
 */
public class CertApiClient implements NetService {
	/**
	 * Public and mutable; every request uses whatever Context this holds when the request is
	 * built, and cancelCert calls getPackageName on it, so it must be non-null before that call.
	 */
	public Context context;

	public CertApiClient(Context context) {
		this.context = context;
	}

	// Encrypts the identifying fields of a User or Enterprise in place before it is sent
	public final Object encryptFields(Object object) {
		// Works on the object passed in, not a copy: setters are called on it and the same
		// instance is returned, so the caller's User or Enterprise holds the encrypted values
		// afterwards, and passing it in again would run the already-encrypted values through
		// encrypt a second time.
		CryptoUtil secure = CryptoUtil.getInstance();
		User encryptedUser = null;
		Enterprise encryptedEnterprise = null;

		// Compares the exact runtime class, so a subclass of User or Enterprise, or any other
		// type, skips both branches and comes back unchanged from the final return.
		if (object.getClass() == User.class) {
			User user = (User) object;
			if (user != null) {
				String userName = user.getUserName();
				String cardNo = user.getCardNo();
				String mobile = user.getMobile();

				System.out.println("------user加密前------>>");
				DebugLog.log("------user加密前------>>", ":");

				try {

					// Each field is encrypted only when StringUtil.isEmpty says it has content; an
					// empty field is left as it was.
					if (!StringUtil.isEmpty(userName))
						user.setUserName(secure.encrypt(userName));

					if (!StringUtil.isEmpty(cardNo))
						user.setCardNo(secure.encrypt(cardNo));

					if (!StringUtil.isEmpty(mobile))
						user.setMobile(secure.encrypt(mobile));

					encryptedUser = user;
				} catch (Exception e) {
					// Any encryption failure stops the request build with an unchecked exception,
					// and fields done before the failure stay encrypted on the caller's object;
					// for example, if cardNo fails, userName has already been replaced.
					throw new IllegalStateException("user encryption failed", e);
				}
			} else {
				encryptedUser = user;
			}

			// Runs after the fields were replaced, so this log line and the println after it show
			// the encrypted values through toString.
			DebugLog.log("------user加密后------>>", ":" + encryptedUser.toString());

			System.out.println("------user加密后------>>" + encryptedUser.toString());
			return encryptedUser;
		} else if (object.getClass() == Enterprise.class) {
			Enterprise enterprise = (Enterprise) object;
			if (enterprise != null) {
				DebugLog.log("------企业加密前------>>", ":");
				System.out.println("------企业加密前------>>");
				String creditCode = enterprise.getEntCreditCode();
				String regNo = enterprise.getEntRegNo();
				String orgCode = enterprise.getEntOrgCode();
				String tinNo = enterprise.getEntTINNo();

				try {

					// Same rule as for users: the four codes are encrypted in this order, each
					// only when non-empty, so a failure at orgCode leaves creditCode and regNo
					// already encrypted on the caller's object.
					if (!StringUtil.isEmpty(creditCode))
						enterprise.setEntCreditCode(secure.encrypt(creditCode));

					if (!StringUtil.isEmpty(regNo))
						enterprise.setEntRegNo(secure.encrypt(regNo));

					if (!StringUtil.isEmpty(orgCode))
						enterprise.setEntOrgCode(secure.encrypt(orgCode));

					if (!StringUtil.isEmpty(tinNo))
						enterprise.setEntTINNo(secure.encrypt(tinNo));

					encryptedEnterprise = enterprise;
				} catch (Exception e) {
					throw new IllegalStateException("enterprise encryption failed", e);
				}

			} else {
				encryptedEnterprise = enterprise;
			}
			System.out.println("------企业加密后------>>" + encryptedEnterprise.toString());
			DebugLog.log("------企业加密后------>>", ":" + encryptedEnterprise.toString());
			return encryptedEnterprise;
		}

		// Reached for any class other than User and Enterprise.
		return object;
	}

	@Override
	public void bindContext(Context context) {
		// Replaces the Context for all later calls on this instance; requests already passed to
		// NetworkUtil keep the Context they were given.
		this.context = context;
	}

	@Override
	public void applyEnterpriseCert(long certNo, String publicKey, String certApplyNo, String busiNo, Enterprise enterprise, String configKey, String ak, String appName, NetResultCallBack callback) {
		// certNo is a primitive long, so it is always sent, zero included; publicKey, certApplyNo,
		// busiNo, ak (as mkeyNo) and appName (as applicationName) are added only when non-empty.
		Map<String, Object> requestData = new HashMap<>();
		requestData.put("certNo", certNo);
		if (!StringUtil.isEmpty(publicKey)) {
			requestData.put("publicKey", publicKey);
		}
		if (!StringUtil.isEmpty(certApplyNo)) {
			requestData.put("certApplyNo", certApplyNo);
		}
		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}
		if (enterprise != null) {
			// Encrypted in place before the put, so the map entry and the caller's enterprise are
			// the same encrypted object.
			enterprise = (Enterprise) encryptFields(enterprise);
			requestData.put("enterprise", enterprise);
		}
		// configKey is sent under parameter with an empty string as default, so that key is always
		// present; a null configKey yields parameter set to an empty string.
		if (StringUtil.isEmpty(configKey)) {
			configKey = "";
		}
		if (!StringUtil.isEmpty(ak)) {
			requestData.put("mkeyNo", ak);
		}
		if (!StringUtil.isEmpty(appName)) {
			requestData.put("applicationName", appName);
		}
		requestData.put("parameter", configKey);

		NetworkUtil.sendRequest(context, ApiCodes.APPLY_ENTERPRISE_CERT, requestData, callback);
	}

	@Override
	public void queryCertStatus(String certNo, int state, int certStatus, String failReason, String code, String time, String parameter, NetResultCallBack callback) {
		// certNo is sent under busiUserName, and state and certStatus are always sent as operation
		// and result.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(certNo)) {
			requestData.put("busiUserName", certNo);
		}
		requestData.put("operation", state);
		requestData.put("result", certStatus);
		// The two keys cross over: failReason fills code only when non-empty, while the code
		// argument always fills failReason, defaulting to an empty string.
		if (!StringUtil.isEmpty(failReason)) {
			requestData.put("code", failReason);
		}
		if (StringUtil.isEmpty(code)) {
			code = "";
		}
		requestData.put("failReason", code);

		if (StringUtil.isEmpty(parameter)) {
			parameter = "";
		}
		// time is checked only for null, so an empty time is sent as it is; operationTime and
		// parameter are both always present.
		if (null == time) {
			time = "";
		}
		requestData.put("operationTime", time);
		requestData.put("parameter", parameter);
		NetworkUtil.sendRequest(context, ApiCodes.QUERY_CERT_STATUS, requestData, callback);
	}

	@Override
	public void downloadCert(long validity, int field1, String certApplyNo, String busiNo, String configKey, String ak, String appName, NetResultCallBack callback) {
		// validity is sent as certNo and field1 as month, both always present; configKey becomes
		// parameter with an empty default, as in applyEnterpriseCert.
		Map<String, Object> requestData = new HashMap<>();
		requestData.put("certNo", validity);
		requestData.put("month", field1);
		if (!StringUtil.isEmpty(certApplyNo)) {
			requestData.put("certApplyNo", certApplyNo);
		}
		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}
		if (StringUtil.isEmpty(configKey)) {
			configKey = "";
		}
		if (!StringUtil.isEmpty(ak)) {
			requestData.put("mkeyNo", ak);
		}
		if (!StringUtil.isEmpty(appName)) {
			requestData.put("applicationName", appName);
		}
		requestData.put("parameter", configKey);
		NetworkUtil.sendRequest(context, ApiCodes.DOWNLOAD_CERT, requestData, callback);
	}

	@Override
	public void registerEnterprise(Enterprise enterprise, String publicKey, String certApplyNo, String identifyType, int callFrom, String configKey, String ak, String appName, String busiNo, int field1, String securityKey, NetResultCallBack callback) {
		// Several arguments go under keys of other names: certApplyNo becomes containerName,
		// configKey mkeyNo, ak applicationName and appName certApplyNo.
		Map<String, Object> requestData = new HashMap<>();

		if (enterprise != null) {
			enterprise = (Enterprise) encryptFields(enterprise);
			requestData.put("enterprise", enterprise);
		}

		if (!StringUtil.isEmpty(publicKey)) {
			requestData.put("publicKey", publicKey);
		}

		if (!StringUtil.isEmpty(certApplyNo)) {
			requestData.put("containerName", certApplyNo);
		}
		// identifyType is put even when null or empty, unlike the optional strings around it;
		// callFrom is sent as certType and field1 as month, both always present.
		requestData.put("algType", identifyType);
		requestData.put("certType", callFrom);

		if (!StringUtil.isEmpty(configKey)) {
			requestData.put("mkeyNo", configKey);
		}
		if (!StringUtil.isEmpty(ak)) {
			requestData.put("applicationName", ak);
		}
		if (!StringUtil.isEmpty(appName)) {
			requestData.put("certApplyNo", appName);
		}
		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}
		requestData.put("month", field1);
		// securityKey fills parameter with an empty default, so parameter is always in this
		// request.
		if (StringUtil.isEmpty(securityKey)) {
			securityKey = "";
		}
		requestData.put("parameter", securityKey);
		NetworkUtil.sendRequest(context, ApiCodes.REGISTER_ENTERPRISE, requestData, callback);
	}

	@Override
	public void registerUserAccount(User user, String publicKey, int attr, String externalUserId, String securityKey, String accountId, String certParameter, int field1, NetResultCallBack callback) {
		// Sends no parameter key; publicKey becomes containerName, externalUserId mkeyNo,
		// securityKey applicationName, accountId busiNo and certParameter certApplyNo, while attr
		// and field1 always go as algType and certType.
		Map<String, Object> requestData = new HashMap<>();
		if (user != null) {
			user = (User) encryptFields(user);
			requestData.put("user", user);
		}
		if (!StringUtil.isEmpty(publicKey)) {
			requestData.put("containerName", publicKey);
		}
		requestData.put("algType", attr);
		if (!StringUtil.isEmpty(externalUserId)) {
			requestData.put("mkeyNo", externalUserId);
		}
		if (!StringUtil.isEmpty(securityKey)) {
			requestData.put("applicationName", securityKey);
		}
		if (!StringUtil.isEmpty(accountId)) {
			requestData.put("busiNo", accountId);
		}
		if (!StringUtil.isEmpty(certParameter)) {
			requestData.put("certApplyNo", certParameter);
		}
		requestData.put("certType", field1);

		NetworkUtil.sendRequest(this.context, ApiCodes.REGISTER_USER_ACCOUNT, requestData, callback);
	}

	@Override
	public void checkUserExists(String busiNo, String busiUserName, NetResultCallBack callback) {
		Map<String, Object> params = new HashMap<>();
		if (!StringUtil.isEmpty(busiNo)) {
			// Values over the limit are dropped, not cut: a 17-character busiNo leaves busiNo out
			// and the request is still sent without it.
			if (busiNo.length() <= 16) {
				params.put("busiNo", busiNo);
			}
		}
		if (!StringUtil.isEmpty(busiUserName)) {
			// busiUserName goes under mobile with an 11-character limit; if both values are
			// dropped, the map is empty and the call still goes out.
			if (busiUserName.length() <= 11) {
				params.put("mobile", busiUserName);
			}
		}
		NetworkUtil.sendRequest(this.context, ApiCodes.CHECK_USER_EXISTS, params, callback);
	}

	@Override
	public void updateEnterprise(String certNo, String publicKey, String certApplyNo, String busiNo, Enterprise enterprise, String configKey, String ak, String appName, String accountId, NetResultCallBack callback) {
		Map<String, Object> requestData = new HashMap<>();
		// certNo is put under scsn unconditionally, so a null or empty certNo is still a key in
		// the map.
		requestData.put("scsn", certNo);
		if (!StringUtil.isEmpty(publicKey)) {
			requestData.put("publicKey", publicKey);
		}

		if (!StringUtil.isEmpty(certApplyNo)) {
			requestData.put("certApplyNo", certApplyNo);
		}

		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}

		if (enterprise != null) {
			enterprise = (Enterprise) encryptFields(enterprise);
			requestData.put("enterprise", enterprise);
		}

		if (!StringUtil.isEmpty(configKey)) {
			requestData.put("mkeyNo", configKey);
		}

		if (!StringUtil.isEmpty(ak)) {
			requestData.put("applicationName", ak);
		}

		// appName is sent as containerName, configKey as mkeyNo and ak as applicationName.
		if (!StringUtil.isEmpty(appName)) {
			requestData.put("containerName", appName);
		}

		// accountId fills parameter with an empty default, so parameter is always present.
		if (StringUtil.isEmpty(accountId)) {
			accountId = "";
		}
		requestData.put("parameter", accountId);

		NetworkUtil.sendRequest(context, ApiCodes.UPDATE_ENTERPRISE, requestData, callback);
	}

	@Override
	public NetResultVo requestSync(String busiNo, String externalUserId, String certParameter, String publicKey, String signedMessage) {
		// Returns the NetResultVo from NetworkUtil.sendRequestSync directly instead of reporting
		// through a callback; no Context-derived fields are added.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(busiNo)) {
			if (busiNo.length() <= 16) {
				requestData.put("busiNo", busiNo);
			}
		}
		if (!StringUtil.isEmpty(externalUserId)) {
			// externalUserId is sent as applicationNo and allowed up to 19 characters; a
			// 20-character value is left out.
			if (externalUserId.length() <= 19) {
				requestData.put("applicationNo", externalUserId);
			}
		}
		if (!StringUtil.isEmpty(certParameter)) {
			if (certParameter.length() <= 44) {
				requestData.put("containerName", certParameter);
			}
		}
		if (!StringUtil.isEmpty(publicKey)) {
			// publicKey is sent as signData with a 4096-character limit, so a 5000-character value
			// is omitted and the request goes out without signData.
			if (publicKey.length() <= 4096) {
				requestData.put("signData", publicKey);
			}
		}
		if (!StringUtil.isEmpty(signedMessage)) {
			// signedMessage is sent as busiUserName, limited to 50 characters.
			if (signedMessage.length() <= 50) {
				requestData.put("busiUserName", signedMessage);
			}
		}
		return NetworkUtil.sendRequestSync(context, ApiCodes.REQUEST_SYNC, requestData);
	}

	@Override
	public void changePassword(String busiNo, String applicationNo, String containerName, NetResultCallBack callback) {
		// Limits are 16 characters for busiNo and 44 for applicationNo and containerName; any
		// longer value is omitted without an error.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(busiNo)) {
			if (busiNo.length() <= 16) {
				requestData.put("busiNo", busiNo);
			}
		}
		if (!StringUtil.isEmpty(applicationNo)) {
			if (applicationNo.length() <= 44) {
				requestData.put("applicationNo", applicationNo);
			}
		}
		if (!StringUtil.isEmpty(containerName)) {
			if (containerName.length() <= 44) {
				requestData.put("containerName", containerName);
			}
		}
		NetworkUtil.sendRequest(context, ApiCodes.CHANGE_PASSWORD, requestData, callback);
	}

	@Override
	public void getUserInfo(String certApplyNo, String busiNo, int attr, int city, NetResultCallBack callback) {
		Map<String, Object> map = new HashMap<>();
		if (!StringUtil.isEmpty(certApplyNo)) {
			map.put("certApplyNo", certApplyNo);
		}
		if (!StringUtil.isEmpty(busiNo)) {
			map.put("busiNo", busiNo);
		}
		// attr is sent as algType unchanged; city is used only to choose algKeyLen.
		map.put("algType", attr);
		// key length in bits -> server code, 0 for any other length
		int identifyType = 0;
		// For example, city 2048 gives 3, while 512 matches no branch and keeps the initial 0.
		if (city == 256) {
			identifyType = 1;
		} else if (city == 1024) {
			identifyType = 2;
		} else if (city == 2048) {
			identifyType = 3;
		}
		map.put("algKeyLen", identifyType);
		NetworkUtil.sendRequest(context, ApiCodes.GET_USER_INFO, map, callback);
	}

	@Override
	public void updateUser(User entPublicKey, String enterprise, int enterpriseType, int mobile, String userId, String mobileType, String cardMobile, String publicKey, String configKey, int publicKeyType, String cardName, NetResultCallBack callback) {
		// Arguments are sent under other keys: enterprise as containerName, enterpriseType as
		// algType, mobile as certType, userId as mkeyNo, mobileType as applicationName, cardMobile
		// as certApplyNo, configKey as busiNo and publicKeyType as month.
		Map<String, Object> requestData = new HashMap<>();

		if (entPublicKey != null) {
			entPublicKey = (User) encryptFields(entPublicKey);
			requestData.put("user", entPublicKey);
		}

		if (!StringUtil.isEmpty(enterprise)) {
			requestData.put("containerName", enterprise);
		}

		requestData.put("algType", enterpriseType);

		requestData.put("certType", mobile);

		if (!StringUtil.isEmpty(userId)) {
			requestData.put("mkeyNo", userId);
		}

		if (!StringUtil.isEmpty(mobileType)) {
			requestData.put("applicationName", mobileType);
		}

		if (!StringUtil.isEmpty(cardMobile)) {
			requestData.put("certApplyNo", cardMobile);
		}

		if (!StringUtil.isEmpty(publicKey)) {
			requestData.put("publicKey", publicKey);
		}

		if (!StringUtil.isEmpty(configKey)) {
			requestData.put("busiNo", configKey);
		}

		requestData.put("month", publicKeyType);

		// cardName fills parameter with an empty default, so parameter is always present.
		if (StringUtil.isEmpty(cardName)) {
			cardName = "";
		}

		requestData.put("parameter", cardName);

		NetworkUtil.sendRequest(context, ApiCodes.UPDATE_USER, requestData, callback);
	}

	@Override
	public NetResultVo verifyIdentity(String publicKey, String enterprise, String userId, String signData, String originalText, String keyName, String identityNo) {
		// Synchronous: the result comes back as the return value, and each string field has its
		// own length limit, from 32 to 100 characters.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(publicKey)) {
			if (publicKey.length() <= 44) {
				requestData.put("containerName", publicKey);
			}
		}
		if (!StringUtil.isEmpty(enterprise)) {
			if (enterprise.length() <= 44) {
				requestData.put("applicationName", enterprise);
			}
		}
		if (!StringUtil.isEmpty(userId)) {
			if (userId.length() <= 32) {
				requestData.put("mkeyNo", userId);
			}
		}
		if (!StringUtil.isEmpty(signData)) {
			// signData goes in as partSignValue with no length check, making it the one field in
			// this request that is sent at any length.
			requestData.put("partSignValue", signData);
		}
		if (!StringUtil.isEmpty(originalText)) {
			if (originalText.length() <= 100) {
				requestData.put("abstractValue", originalText);
			}
		}
		if (!StringUtil.isEmpty(keyName)) {
			if (keyName.length() <= 100) {
				requestData.put("pin", keyName);
			}
		}
		if (!StringUtil.isEmpty(identityNo)) {
			if (identityNo.length() <= 32) {
				requestData.put("serialNumber", identityNo);
			}
		}
		return NetworkUtil.sendRequestSync(context, ApiCodes.VERIFY_IDENTITY, requestData);
	}

	@Override
	public void sendVerificationCode(String busiNo, String busiUserName, String busiParameter, NetResultCallBack callback) {
		// Limits are 16 for busiNo, 11 for busiUserName sent as mobile, and 6 for busiParameter
		// sent as smsVeriCode; a 7-digit code is left out.
		Map<String, Object> params = new HashMap<>();
		if (!StringUtil.isEmpty(busiNo)) {
			if (busiNo.length() <= 16) {
				params.put("busiNo", busiNo);
			}
		}
		if (!StringUtil.isEmpty(busiUserName)) {
			if (busiUserName.length() <= 11) {
				params.put("mobile", busiUserName);
			}
		}
		if (!StringUtil.isEmpty(busiParameter)) {
			if (busiParameter.length() <= 6) {
				params.put("smsVeriCode", busiParameter);
			}
		}
		NetworkUtil.sendRequest(this.context, ApiCodes.SEND_VERIFICATION_CODE, params, callback);
	}

	@Override
	public NetResultVo checkIdentityResult(String publicKey, String enterpriseNo, String enterprisePublicKey, String publicKeyModuleString, String identifyType, String city) {
		// Synchronous like verifyIdentity and with the same limits, but publicKeyModuleString goes
		// under T1, and every field here has a length check.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(publicKey)) {
			if (publicKey.length() <= 44) {
				requestData.put("containerName", publicKey);
			}
		}
		if (!StringUtil.isEmpty(enterpriseNo)) {
			if (enterpriseNo.length() <= 44) {
				requestData.put("applicationName", enterpriseNo);
			}
		}
		if (!StringUtil.isEmpty(enterprisePublicKey)) {
			if (enterprisePublicKey.length() <= 32) {
				requestData.put("mkeyNo", enterprisePublicKey);
			}
		}
		if (!StringUtil.isEmpty(publicKeyModuleString)) {
			if (publicKeyModuleString.length() <= 100) {
				requestData.put("T1", publicKeyModuleString);
			}
		}
		if (!StringUtil.isEmpty(identifyType)) {
			if (identifyType.length() <= 100) {
				requestData.put("pin", identifyType);
			}
		}
		if (!StringUtil.isEmpty(city)) {
			if (city.length() <= 32) {
				requestData.put("serialNumber", city);
			}
		}
		return NetworkUtil.sendRequestSync(context, ApiCodes.CHECK_IDENTITY_RESULT, requestData);
	}

	@Override
	public void submitUserApplication(String certNo, String publicKey, String certApplyNo, String busiNo, User user, String configKey, String ak, String appName, String accountId, NetResultCallBack callback) {
		// Same keys and defaults as updateEnterprise, but carries an encrypted User under user and
		// uses SUBMIT_USER_APPLICATION.
		Map<String, Object> requestData = new HashMap<>();
		requestData.put("scsn", certNo);
		if (!StringUtil.isEmpty(publicKey)) {
			requestData.put("publicKey", publicKey);
		}

		if (!StringUtil.isEmpty(certApplyNo)) {
			requestData.put("certApplyNo", certApplyNo);
		}

		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}

		if (user != null) {
			user = (User) encryptFields(user);
			requestData.put("user", user);
		}

		if (!StringUtil.isEmpty(configKey)) {
			requestData.put("mkeyNo", configKey);
		}

		if (!StringUtil.isEmpty(ak)) {
			requestData.put("applicationName", ak);
		}

		if (!StringUtil.isEmpty(appName)) {
			requestData.put("containerName", appName);
		}

		if (StringUtil.isEmpty(accountId)) {
			accountId = "";
		}
		requestData.put("parameter", accountId);

		NetworkUtil.sendRequest(context, ApiCodes.SUBMIT_USER_APPLICATION, requestData, callback);
	}

	@Override
	public void bindDevice(String scSerialNumber, String applicationNo, String mkeyId, long containerName, String enterprise, String enterpriseNo, int certStatus, String enterpriseType, NetResultCallBack callback) {
		// containerName is a long sent as certNo and certStatus an int, both always present; the
		// string arguments go in only when non-empty.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(scSerialNumber)) {
			requestData.put("containerName", scSerialNumber);
		}
		if (!StringUtil.isEmpty(applicationNo)) {
			requestData.put("applicationName", applicationNo);
		}
		if (!StringUtil.isEmpty(mkeyId)) {
			requestData.put("mkeyNo", mkeyId);
		}
		requestData.put("certNo", containerName);
		if (!StringUtil.isEmpty(enterprise)) {
			requestData.put("certApplyNo", enterprise);
		}
		if (!StringUtil.isEmpty(enterpriseNo)) {
			requestData.put("busiNo", enterpriseNo);
		}
		requestData.put("certStatus", certStatus);
		// enterpriseType is put under parameter as given, with no empty-string default, so it may
		// be null or empty.
		requestData.put("parameter", enterpriseType);

		NetworkUtil.sendRequest(context, ApiCodes.BIND_DEVICE, requestData, callback);
	}

	@Override
	public void unbindDevice(String busiNo, String mkeyNo, String applicationName, NetResultCallBack callback) {
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}
		if (!StringUtil.isEmpty(mkeyNo)) {
			requestData.put("mkeyNo", mkeyNo);
		}
		if (!StringUtil.isEmpty(applicationName)) {
			requestData.put("applicationName", applicationName);
		}
		// 获得设备信息
		try {
			// All device values are read before any is put, so if a DeviceInfo call throws, none
			// of the five device keys is added; the exception is only printed and the request is
			// still sent with the optional keys.
			DeviceInfo deviceinfo = new DeviceInfo(context);
			String model = deviceinfo.getModel();
			String osVer = deviceinfo.getOsVersion();
			String maker = deviceinfo.getMaker();
			String imei = deviceinfo.getImei();
			// An empty IMEI is replaced by the ANDROID_ID from Settings.Secure, so imei carries
			// one of the two identifiers.
			if (StringUtil.isEmpty(imei)) {
				// 设备标识
				imei = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			requestData.put("imei", imei);
			requestData.put("maker", maker);
			// os here is the text Android, whereas cancelCert sends the number 1 under the same
			// key.
			requestData.put("os", "Android");
			requestData.put("osVersion", osVer);
			requestData.put("model", model);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		NetworkUtil.sendRequest(context, ApiCodes.UNBIND_DEVICE, requestData, callback);
	}

	@Override
	public NetResultVo fetchDeviceStatus(String mkeyNo, String mac, String mobile, String pkiDeviceId, String mkeyId, String imsi) {
		// Synchronous; pkiDeviceId is sent as newPin and mkeyId as oldPin, each up to 100
		// characters, and mobile as mkeyNo up to 32.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(mkeyNo)) {
			if (mkeyNo.length() <= 44) {
				requestData.put("containerName", mkeyNo);
			}
		}
		if (!StringUtil.isEmpty(mac)) {
			if (mac.length() <= 44) {
				requestData.put("applicationName", mac);
			}
		}
		if (!StringUtil.isEmpty(mobile)) {
			if (mobile.length() <= 32) {
				requestData.put("mkeyNo", mobile);
			}
		}
		if (!StringUtil.isEmpty(pkiDeviceId)) {
			if (pkiDeviceId.length() <= 100) {
				requestData.put("newPin", pkiDeviceId);
			}
		}
		if (!StringUtil.isEmpty(mkeyId)) {
			if (mkeyId.length() <= 100) {
				requestData.put("oldPin", mkeyId);
			}
		}
		if (!StringUtil.isEmpty(imsi)) {
			if (imsi.length() <= 100) {
				requestData.put("serialNumber", imsi);
			}
		}
		return NetworkUtil.sendRequestSync(context, ApiCodes.FETCH_DEVICE_STATUS, requestData);
	}

	@Override
	public void renewEnterpriseCert(Enterprise enterprise, String containerName, int algType, String mkeyNo, String applicationName, String busiNo, String certApplyNo, int certType, NetResultCallBack callback) {
		// Sends no parameter key; algType and certType are always present, and enterprise is
		// encrypted in place before it is added.
		Map<String, Object> requestData = new HashMap<>();

		if (enterprise != null) {
			enterprise = (Enterprise) encryptFields(enterprise);
			requestData.put("enterprise", enterprise);
		}

		if (!StringUtil.isEmpty(containerName)) {
			requestData.put("containerName", containerName);
		}

		requestData.put("algType", algType);
		if (!StringUtil.isEmpty(mkeyNo)) {
			requestData.put("mkeyNo", mkeyNo);
		}
		if (!StringUtil.isEmpty(applicationName)) {
			requestData.put("applicationName", applicationName);
		}
		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}
		if (!StringUtil.isEmpty(certApplyNo)) {
			requestData.put("certApplyNo", certApplyNo);
		}

		requestData.put("certType", certType);

		NetworkUtil.sendRequest(context, ApiCodes.RENEW_ENTERPRISE_CERT, requestData, callback);
	}

	@Override
	public void uploadFile(String signature, String envelopeFormatVersion, String pubKey, String fileText, NetResultCallBack callback) {
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(signature)) {
			requestData.put("symKey", signature);
		}
		// envelopeFormatVersion goes under algModel even when null or empty, while signature as
		// symKey and fileText as sm1DigitalEnvelope go in only when non-empty.
		requestData.put("algModel", envelopeFormatVersion);
		if (!StringUtil.isEmpty(pubKey)) {
			requestData.put("publicKey", pubKey);
		}
		if (!StringUtil.isEmpty(fileText)) {
			requestData.put("sm1DigitalEnvelope", fileText);
		}
		NetworkUtil.sendRequest(context, ApiCodes.UPLOAD_FILE, requestData, callback);
	}

	@Override
	public void cancelCert(String busiNo, String busiUserName, String signedMessage, NetResultCallBack callback) {
		// busiUserName is sent as businessUserName and signedMessage as appToken.
		Map<String, Object> map = new HashMap<>();
		if (!StringUtil.isEmpty(busiNo)) {
			map.put("busiNo", busiNo);
		}
		if (!StringUtil.isEmpty(busiUserName)) {
			map.put("businessUserName", busiUserName);
		}
		if (!StringUtil.isEmpty(signedMessage)) {
			map.put("appToken", signedMessage);
		}
		// 唯一标识
		map.put("uniqueValue", this.context.getPackageName());
		// 平台
		map.put("os", 1);
		// uniqueValue is the app's package name, read from the context, so every cancel request
		// from the same app carries the same value.
		NetworkUtil.sendRequest(this.context, ApiCodes.CANCEL_CERT, map, callback);
	}

	@Override
	public void issueCert(long certNo, String publicKey, String certApplyNo, String busiNo, User user, String certParameter, String ak, String scSerialNumber, NetResultCallBack callback) {
		// Mirrors applyEnterpriseCert with a User in place of an Enterprise: ak is sent as mkeyNo
		// and scSerialNumber as applicationName.
		Map<String, Object> requestData = new HashMap<>();
		requestData.put("certNo", certNo);
		if (!StringUtil.isEmpty(publicKey)) {
			requestData.put("publicKey", publicKey);
		}

		if (!StringUtil.isEmpty(certApplyNo)) {
			requestData.put("certApplyNo", certApplyNo);
		}

		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}

		if (user != null) {
			user = (User) encryptFields(user);
			requestData.put("user", user);
		}

		// certParameter fills parameter with an empty default, so parameter is always present.
		if (StringUtil.isEmpty(certParameter)) {
			certParameter = "";
		}

		if (!StringUtil.isEmpty(ak)) {
			requestData.put("mkeyNo", ak);
		}

		if (!StringUtil.isEmpty(scSerialNumber)) {
			requestData.put("applicationName", scSerialNumber);
		}

		requestData.put("parameter", certParameter);

		NetworkUtil.sendRequest(context, ApiCodes.ISSUE_CERT, requestData, callback);

	}

	@Override
	public void recoverPin(String pkiDeviceId, String mkeyId, String imsi, String enterprise, String enterprisePublicKey, NetResultCallBack callback) {
		// Length limits: 44 for pkiDeviceId as containerName and mkeyId as applicationName, 32 for
		// imsi as mkeyNo and enterprisePublicKey as serialNumber, 100 for enterprise as pin.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(pkiDeviceId)) {
			if (pkiDeviceId.length() <= 44) {
				requestData.put("containerName", pkiDeviceId);
			}
		}
		if (!StringUtil.isEmpty(mkeyId)) {
			if (mkeyId.length() <= 44) {
				requestData.put("applicationName", mkeyId);
			}
		}
		if (!StringUtil.isEmpty(imsi)) {
			if (imsi.length() <= 32) {
				requestData.put("mkeyNo", imsi);
			}
		}
		if (!StringUtil.isEmpty(enterprise)) {
			if (enterprise.length() <= 100) {
				requestData.put("pin", enterprise);
			}
		}
		if (!StringUtil.isEmpty(enterprisePublicKey)) {
			if (enterprisePublicKey.length() <= 32) {
				requestData.put("serialNumber", enterprisePublicKey);
			}
		}
		NetworkUtil.sendRequest(context, ApiCodes.RECOVER_PIN, requestData, callback);
	}

	@Override
	public void resetPin(String busiNo, String busiUserName, String identifyType, String mobile, NetResultCallBack callback) {
		Map<String, Object> requestData = new HashMap<>();
		// busiNo and busiUserName swap keys: busiNo is sent as busiUserName and busiUserName as
		// busiNo; identifyType becomes mkeyNo and mobile applicationName.
		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiUserName", busiNo);
		}
		if (!StringUtil.isEmpty(busiUserName)) {
			requestData.put("busiNo", busiUserName);
		}
		if (!StringUtil.isEmpty(identifyType)) {
			requestData.put("mkeyNo", identifyType);
		}
		if (!StringUtil.isEmpty(mobile)) {
			requestData.put("applicationName", mobile);
		}

		NetworkUtil.sendRequest(context, ApiCodes.RESET_PIN, requestData, callback);
	}

	@Override
	public void revokeCert(String mobile, String reason, String appToken, String key, String busiNo, long remark, NetResultCallBack callback) {
		// mobile is sent as applicationName, reason as mkeyNo, appToken as containerName and key
		// as certApplyNo; remark is a long and always goes in as certNo.
		Map<String, Object> requestData = new HashMap<>();
		if (!StringUtil.isEmpty(mobile)) {
			requestData.put("applicationName", mobile);
		}
		if (!StringUtil.isEmpty(reason)) {
			requestData.put("mkeyNo", reason);
		}
		if (!StringUtil.isEmpty(appToken)) {
			requestData.put("containerName", appToken);
		}
		if (!StringUtil.isEmpty(key)) {
			requestData.put("certApplyNo", key);
		}
		if (!StringUtil.isEmpty(busiNo)) {
			requestData.put("busiNo", busiNo);
		}
		requestData.put("certNo", remark);

		NetworkUtil.sendRequest(context, ApiCodes.REVOKE_CERT, requestData, callback);
	}

	@Override
	public void sendCertRequest(long interval, String mac, int time, String mobile, String signData, String userId, String mobileType, String idNumber, NetResultCallBack callback) {
		Map<String, Object> requestData = new HashMap<>();

		// interval is sent as certNo and time as month, both always present.
		requestData.put("certNo", interval);
		// Logs mac before the empty check, so a null mac still produces a log line.
		DebugLog.log("-------publicKey-------->", mac + "...");

		if (!StringUtil.isEmpty(mac)) {
			requestData.put("publicKey", mac);
		}

		requestData.put("month", time);

		if (!StringUtil.isEmpty(mobile)) {
			requestData.put("certApplyNo", mobile);
		}

		if (!StringUtil.isEmpty(signData)) {
			requestData.put("busiNo", signData);
		}

		// userId fills parameter with an empty default; mobile becomes certApplyNo, signData
		// busiNo, mobileType mkeyNo and idNumber applicationName.
		if (StringUtil.isEmpty(userId)) {
			userId = "";
		}

		if (!StringUtil.isEmpty(mobileType)) {
			requestData.put("mkeyNo", mobileType);
		}

		if (!StringUtil.isEmpty(idNumber)) {
			requestData.put("applicationName", idNumber);
		}

		requestData.put("parameter", userId);
		NetworkUtil.sendRequest(context, ApiCodes.SEND_CERT_REQUEST, requestData, callback);
	}
}
