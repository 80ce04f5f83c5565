package app.cert.apply;

import android.content.Context;
import app.sdk.main.core.biz.device.api.CertParser;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.sdk.main.core.biz.service.cert.CertService;
import app.sdk.main.core.constant.AlgorithmType;
import app.sdk.main.core.constant.ApplyType;
import app.sdk.main.core.constant.BizStage;
import app.sdk.main.core.constant.ErrorCode;
import app.sdk.main.core.constant.ResultConverter;
import app.sdk.main.core.util.Base64Util;
import app.sdk.main.core.util.DebugLog;
import app.sdk.main.core.util.NetworkUtil;
import app.sdk.main.core.util.StringUtil;
import app.sdk.main.core.util.log.OperationLogger;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state of one certificate operation in public fields. Each entry point sets opType
 * before calling on, and the asynchronous handlers read these fields when the network result
 * arrives, not when the request is made.
 */
public class CertManager implements CertService {
	public String certTag;
	public String algorithm;
	public String businessUserName;
	public String appName;
	public String certApplyNo;
	public String businessNo;
	public String containerName;
	public long certNo = -1L;
	public String csrString;
	public String algorithmName;
	public int algorithmType;
	public int keyLength;
	public int certType;
	public Long appHandle;
	public Long containerHandle;
	public boolean isDouble;
	public GenCSRResultVo csrResult;
	public ApplyCertResultVo applyResult;
	public ApplyCertResultVo cachedApplyResult;
	public Context context;
	public DeviceService sofApi;
	public CertParser certParser;
	public NetService certNetwork;

	public User user;
	public Enterprise enterprise;

	public byte[] cachedPublicKey = null;
	public int opType;

	/**
	 * Recovers the threshold key part over the network, generates the key pair on the device, then
	 * either applies for a new certificate or updates an existing one.
	 */
	public final void requestApplyCert(final String type, final String containerPin, final String thresholdNo, final String uuid, final ApplyEnterpriseCertCallBack enterpriseCertCallBack,
								  final ApplyUserCertCallBack applyUserCertCallBack, final UpdateCertCallBack updateCertCallBack) {

		certNetwork.recoverPin(containerName, appName, certTag, containerPin, thresholdNo, new NetResultCallBack() {

			@Override
			public void getSuccessResult(NetResultVo netResultVo) {
				byte[] part1 = null;
				DebugLog.log("---申请证书--->>>", "---SM2门限--部分公钥p1-->>" + netResultVo.getP1());
				try {
					part1 = Base64Util.decode(netResultVo.getP1());
				} catch (Exception e1) {
					CertManager.getLastApplyResult(CertManager.this).setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
					CertManager.getLastApplyResult(CertManager.this).setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
					if (enterpriseCertCallBack != null) {
						enterpriseCertCallBack.applyEnterpriseCertCallBack(CertManager.getLastApplyResult(CertManager.this));
						return;
					} else if (applyUserCertCallBack != null) {
						applyUserCertCallBack.applyUserCertCallBack(CertManager.getLastApplyResult(CertManager.this));
						return;
					} else if (updateCertCallBack != null) {
						updateCertCallBack.updateCertCallBack(CertManager.getLastApplyResult(CertManager.this));
						return;
					}
				}
				DebugLog.log("---门限算法申请证书-->>>", "---门限算法唯一标识thresholdNo--->>>" + thresholdNo);
				// The container record is written with -1L and -1 before the device call below, so
				// it exists even when key generation returns non-zero.
				CertManager.getDbHelper(CertManager.this).createContainer(CertManager.getAppId(CertManager.this), CertManager.getAlias(CertManager.this), -1L, -1, thresholdNo);
				// pulicKey is a fixed 300-byte buffer filled by verifyDeviceSignature. The update
				// path gets the raw buffer with outReal, while the apply path gets only its Base64
				// text.
				final byte[] pulicKey = new byte[300];
				Integer outReal = new Integer(237);
				DebugLog.log("---申请证书--->>>", "---SM2门限--生成秘钥对--pin-->>******");
				DebugLog.log("---申请证书--->>>", "---SM2门限--生成秘钥对--p1-->>" + Arrays.toString(part1));
				DebugLog.log("---申请证书--->>>", "---SM2门限--生成秘钥对--p1Len-->>" + part1.length);
				DebugLog.log("---申请证书--->>>", "---SM2门限--容器句柄-->>" + CertManager.getOwnerId(CertManager.this));
				int result = CertManager.getStorage(CertManager.this).verifyDeviceSignature(CertManager.getOwnerId(CertManager.this), containerPin, part1, part1.length, pulicKey, outReal);

				DebugLog.log("---申请证书--->>>", "---SM2门限--生成秘钥对结果-->>" + result);
				if (result == 0) {

					String publicKey = Base64Util.encode(pulicKey, outReal);
					DebugLog.log("---申请证书--->>>", "---SM2门限--公钥-->>" + publicKey);
					// Routing is by which callbacks are non-null. Update runs only when both apply
					// callbacks are null, and apply wins whenever either one is set.
					if (enterpriseCertCallBack == null && applyUserCertCallBack == null) {
						if (updateCertCallBack != null) {
							CertManager.handlerUpdate(CertManager.this, containerPin, type, pulicKey, outReal, uuid, updateCertCallBack);
						}
					} else {
						DebugLog.log("---申请证书--->>>", "---SM2门限--申请证书--pin-->>******");
						CertManager manager = CertManager.this;
						Enterprise currentEnterprise = CertManager.getEnterprise(manager);
						CertManager.handlerApply(manager, currentEnterprise, CertManager.getUser(CertManager.this), containerPin, type, publicKey,
								CertManager.getAlias(CertManager.this), CertManager.getKeyAlgorithmType(CertManager.this),
								CertManager.getCertificateType(CertManager.this), CertManager.getSignCert(CertManager.this),
								CertManager.getAppId(CertManager.this), CertManager.getApplicationId(CertManager.this),
								CertManager.getGroupId(CertManager.this), CertManager.getPushPinSwitch(CertManager.this),
								uuid, enterpriseCertCallBack, applyUserCertCallBack);
					}
				} else {
					CertManager.getLastApplyResult(CertManager.this).setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
					CertManager.getLastApplyResult(CertManager.this).setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
					if (enterpriseCertCallBack != null) {
						enterpriseCertCallBack.applyEnterpriseCertCallBack(CertManager.getLastApplyResult(CertManager.this));
					} else if (applyUserCertCallBack != null) {
						applyUserCertCallBack.applyUserCertCallBack(CertManager.getLastApplyResult(CertManager.this));
					} else if (updateCertCallBack != null) {
						updateCertCallBack.updateCertCallBack(CertManager.getLastApplyResult(CertManager.this));
					}
				}
			}

			// A network failure is converted to a ResultVo and reported to the same single
			// callback that the success path would have used.
			@Override
			public void getFailureResult(NetResultVo netResultVo) {
				ResultVo res = ResultConverter.convert(netResultVo);
				CertManager.getLastApplyResult(CertManager.this).setResultCode(res.getResultCode());
				CertManager.getLastApplyResult(CertManager.this).setResultDesc(res.getResultDesc());
				if (enterpriseCertCallBack != null) {
					enterpriseCertCallBack.applyEnterpriseCertCallBack(CertManager.getLastApplyResult(CertManager.this));
				} else if (applyUserCertCallBack != null) {
					applyUserCertCallBack.applyUserCertCallBack(CertManager.getLastApplyResult(CertManager.this));
				} else if (updateCertCallBack != null) {
					updateCertCallBack.updateCertCallBack(CertManager.getLastApplyResult(CertManager.this));
				}
			}
		});
	}

	public final void applyCertWithKey(String pin, String pinType, String signCert, String encCert, final EncKeyInfo encInfo, final ApplyUserCertCallBack applyUserCertCallBack) {
		String encKey = encInfo.getEncKey();
		String encKeyType = encInfo.getEncKeyType();
		encInfo.getPfxCertPin();
		final ApplyCertResultVo applyResult = new ApplyCertResultVo();

		DebugLog.log("----------------pin-------------------->", "---------<<******");
		DebugLog.log("----------------pinType-------------------->", "---------<<" + pinType);
		DebugLog.log("----------------signCert-------------------->", "---------<<" + signCert);
		DebugLog.log("----------------encCert-------------------->", "---------<<" + encCert);
		DebugLog.log("----------------encKey-------------------->", "---------<<******");
		DebugLog.log("----------------encKeyType-------------------->", "---------<<" + encKeyType);

		byte[] bCertEnc = null;
		byte[] bCertSign = null;
		byte bCertEnc2[] = null;
		// Both certificates are parsed here only to log their public keys, but a parse failure
		// still aborts the whole import with SAR_UNKNOWN_ERR. A null encCert is skipped at this
		// stage.
		try {
            DebugLog.log("************sm2门限算法申请证书************", "*********************************");
            DebugLog.log("************sm2门限算法返回签名证书************>", "---------<<" + signCert);

            DebugLog.log("************sm2门限算法返回签名公钥************>", "---------<<" + certParser.parse(Base64Util.decode(signCert)).getPublicKey());

            DebugLog.log("************sm2门限算法返回加密证书************>", "---------<<" + encCert);
            if (encCert != null) {
                DebugLog.log("************sm2门限算法返回加密公钥************>", "---------<<" + certParser.parse(Base64Util.decode(encCert)).getPublicKey());
            }
        } catch (Exception e1) {
			e1.printStackTrace();
			applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
			applyUserCertCallBack.applyUserCertCallBack(applyResult);
			return;
		}
		DebugLog.log("----------------isDouble-------------------->", "---------<<" + isDouble);
		DebugLog.log("----------------alg-------------------->", "---------<<" + algorithmName);
		DebugLog.log("----------------symAlg-----1--------------->", "---------<<" + encInfo.getSymAlg());
		// symAlg stays 0 when the request names no symmetric algorithm; it is only used by the
		// ENC_P7 import.
		int symAlg = 0;
		if (!StringUtil.isEmpty(encInfo.getSymAlg())) {
			symAlg = AlgorithmType.getSymAlgId(encInfo.getSymAlg());
			DebugLog.log("----------------symAlg-----2--------------->", "---------<<" + symAlg);
		}
		// A single certificate is stored with a null encryption certificate; encKey and encKeyType
		// are ignored on this path.
		if (!isDouble) {
			DebugLog.log("-------->>", "导入单证书");
			try {
				bCertSign = Base64Util.decode(signCert);
			} catch (Exception e) {
				DebugLog.log("---内部保存证书--->>", "秘钥保护结构体解base64出错");
				applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
				applyUserCertCallBack.applyUserCertCallBack(applyResult);
				return;
			}
			// 保存证书
			onApplyUserResult(pin, pinType, "signleCert", bCertSign, null, applyUserCertCallBack);
		} else { // 双证书
			DebugLog.log("-------->>", "导入双证书");
			// innerRetCode starts at -1, so an encKeyType other than ENC_P7 or ENC_GM, or ENC_GM
			// with an RSA algorithmName, counts as a failure and releases the container.
			int innerRetCode = -1;

			try {
				bCertEnc = Base64Util.decode(encKey);
				bCertEnc2 = Base64Util.decode(encCert);
				bCertSign = Base64Util.decode(signCert);
			} catch (Exception e) {
				DebugLog.log("---内部保存证书--->>", "秘钥保护结构体解base64出错");
				applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
				applyUserCertCallBack.applyUserCertCallBack(applyResult);
				return;
			}
			if ("ENC_P7".equals(encKeyType)) {
				try {
					DebugLog.log("---申请证书--->>>", "内部保存证书子流程，非对称算法：" + AlgorithmType.getAsymAlg(algorithm) + "---对称算法" + symAlg + "---PIN:******"
							+ "--containerHandle:" + containerHandle);
					// The decoded encryption certificate and key blob are passed with their own
					// lengths, together with symAlg.
					innerRetCode = sofApi.decryptDeviceBlock(containerHandle, pin, bCertEnc2, bCertEnc2.length, bCertEnc,
							bCertEnc.length, symAlg);
					DebugLog.log("---申请证书--->>>", "内部保存证书子流程，导入加密密钥结果：" + innerRetCode);
				} catch (Exception e1) {
					applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
					applyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
					applyUserCertCallBack.applyUserCertCallBack(applyResult);
					return;
				}
			} else if ("ENC_GM".equals(encKeyType)) {
				if (!algorithmName.equals("RSA")) {
					DebugLog.log("---申请证书--->>>", "内部保存证书子流程，导入加密密钥，容器句柄+PIN：" + containerHandle + "---******");

					innerRetCode = sofApi.setDeviceAttribute(containerHandle, pin, bCertEnc, bCertEnc.length);
					DebugLog.log("---申请证书--->>>", "内部保存证书子流程，导入加密密钥结果：" + innerRetCode);
				}
			}

			// The container is released before the failure callback, so the caller never sees a
			// half-imported double certificate.
			if (innerRetCode != 0) { // 获取失败
				releaseContainer();
				applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
				applyUserCertCallBack.applyUserCertCallBack(applyResult);
				return;
			} else {
				// 保存证书
				onApplyUserResult(pin, pinType, "doubleCert", bCertSign, bCertEnc2, applyUserCertCallBack);

				DebugLog.log("---申请证书--->>>", "内部保存证书子流程，保存证书结果：" + innerRetCode);
			}
		}

	}

	@Override
	public void updateUserContact(final User newUser, final String otpCode, final String certApplyNo,
								  final UpdateUserInfoCallBack updateUserInfoCallBack) {
		// applyResult is replaced on every call, so a result object passed to an earlier callback
		// is not modified later.
		applyResult = new ApplyCertResultVo();
		// The connectivity check comes before parameter validation, so an offline call reports
		// SAR_NET_CONNECT_TIMEOUT even when the arguments are invalid.
		if (!NetworkUtil.isConnected(context)) {
			applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
			return;
		}
		// 参数校验
		Map<String, Object> parasMap = new HashMap<>();
		parasMap.put("user", newUser);
		parasMap.put("pin", otpCode);
		parasMap.put("updateUserInfoCallBack", updateUserInfoCallBack);
		ResultVo result = StringUtil.checkParams(parasMap);
		if (result.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			// The OTP and the new user are stored before updateCert runs, so that call and its
			// handlers see them.
			this.csrString = otpCode;
			this.user = newUser;

			opType = BizStage.UPDATE_USER_INFO;
			updateCert(true, otpCode, certApplyNo, updateUserInfoCallBack, null);
		} else {
			applyResult.setResultCode(result.getResultCode());
			applyResult.setResultDesc(result.getResultDesc());
			updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
			return;
		}

	}

	@Override
	public void reapplyUserCertAlt(final User newUser, final String otpCode, final String certApplyNo,
			final ReApplyUserCertCallBack reApplyUserCertCallBack) {

		// Skips the network and parameter checks of the update methods and reports only through
		// the user callback.
		DebugLog.log("---补办个人--->>", "补办弹pin不缓存");
		opType = BizStage.REAPPLY_USER_CERT;
		reapplyCertByType(otpCode, newUser, null, ApplyType.DEFAULT_PIN, certApplyNo, reApplyUserCertCallBack, null);
	}


	@Override
	public void updateUserName(final User newUser, final String certApplyNo,
							   final UpdateUserInfoCallBack updateUserInfoCallBack) {
		applyResult = new ApplyCertResultVo();
		if (!NetworkUtil.isConnected(context)) {
			applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
			return;
		}
		// 参数校验
		Map<String, Object> parasMap = new HashMap<>();
		parasMap.put("user", newUser);
		parasMap.put("updateUserInfoCallBack", updateUserInfoCallBack);
		ResultVo result = StringUtil.checkParams(parasMap);
		if (result.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			this.user = newUser;

			opType = BizStage.UPDATE_USER_INFO;
			// Unlike updateUserContact, no OTP is required or checked; ApplyType.DEFAULT_PIN is
			// passed in its place.
			updateCert(true, ApplyType.DEFAULT_PIN, certApplyNo, updateUserInfoCallBack, null);
		} else {
			applyResult.setResultCode(result.getResultCode());
			applyResult.setResultDesc(result.getResultDesc());
			updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
			return;
		}

	}

	public final void reapplyCert(String certApplyNo, String otpCode, String encLand, String signLand, final ReApplyUserCertCallBack reApplyUserCertCallBack,
			final ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
		DebugLog.log("进入补办流程", "容器已经存在");
		// The handle value is passed to closeDevice and is also used as the new containerHandle
		// once that call returns 0.
		Long newContainerHandle = 215L;

		if (sofApi.closeDevice(appHandle, containerName, newContainerHandle) != 0) {
			cachedApplyResult.setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
			cachedApplyResult.setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
			if (reApplyUserCertCallBack != null) {
				reApplyUserCertCallBack.reApplyUserCertCallBack(cachedApplyResult);
			} else if (reApplyEnterpriseCertCallBack != null) {
				reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(cachedApplyResult);
			}
			OperationLogger.record(appName, containerName, businessUserName,
					opType, 2, ErrorCode.SAR_CERT_APPLY_FAILED.getCode() + "",
					ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
			return;
		}
		// 设置sofapi中的容器句柄
		containerHandle = newContainerHandle;
		// 设置算法类型
		if ("RSA".equals(algorithmName))
			algorithmType = 1;
		else if ("SM2".equals(algorithmName))
			algorithmType = 2;
		else if ("THRESHOLD".equals(algorithmName))
			algorithmType = 3;
		// this.certApplyNo, the field, goes to getUserInfo, while the certApplyNo parameter is
		// handed to the result handler; the two can differ.
		certNetwork.getUserInfo(this.certApplyNo, businessNo, algorithmType, keyLength, new ReApplyCertResultHandler(this,
				encLand, newContainerHandle, reApplyUserCertCallBack, reApplyEnterpriseCertCallBack, certApplyNo, otpCode, signLand));
	}

	public final void submitUpdateCert(String containerPin, String type, String uuid, String publicKey, String applyData,
			UpdateCertCallBack updateCertCallBack) {
		DebugLog.log("-------publicKey-------->", publicKey + "...");
		// certNo stays -1L unless it was set earlier, and certApplyNo here is the field, since
		// this method takes no apply number.
		certNetwork.requestUpdateCert(certNo, publicKey, certType, this.certApplyNo, businessNo, applyData, certTag, appName,
				new UpdateCertResultHandler(this, containerPin, type, uuid, updateCertCallBack));
	}

	@Override
	public void closeSession(Long appHandle) {
		// Only stores the handle; nothing is closed here.
		this.appHandle = appHandle;
	}

	@Override
	public String getSerialNumber() {

		// opType is set first so that exportCert runs under QUERY_SERIAL_NUMBER.
		opType = BizStage.QUERY_SERIAL_NUMBER;

		return exportCert(false);
	}

}
