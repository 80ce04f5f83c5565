package app.cert.apply;

import android.content.Context;
import app.cert.api.CertService;
import app.cert.api.PinService;
import app.common.AlgorithmUtil;
import app.common.ApplyType;
import app.common.BizStage;
import app.common.DeviceReturnCode;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.sdk.service.CertParser;
import app.sdk.service.ContainerService;
import app.sdk.service.NetService;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.NetworkUtil;
import app.util.StringUtil;
import app.util.log.OperationLogger;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the state of one certificate flow. registerUser fills most fields, and later calls read
 * them, so the instance serves one business user at a time.
 */
public class CertManager implements CertService {

	public String certTag;
	public String businessNo;
	public String businessUserName;
	public String certApplyNo;
	public String bizName;
	//-- 应用名称
	public String appName;
	//-- 当前应用的句柄
	public Long appHandle;
	//-- 容器名称
	public String containerName;
	//-- 当前容器的句柄
	public Long containerHandle;
	//-- 当前的证书算法
	public String algorithm;
	public int algorithmType;
	//-- 当前证书算法所对应的类型
	public String algorithmName;
	public int keyLength;
	public Long certId;
	//-- 是否是双证书
	public boolean isDouble;
	public PinService pinManager;			// PIN码管理类
	public ContainerService containerStore;
	public int certType;					// 证书类型 1：单证 2：双证
	public int certType2;
	public Context context;
	public int opType;					// 当前的操作流程类型
	public NetService certNetwork;				// 网络通讯类
	public CertParser certParser;				// 证书解析类
	/**
	 * Becomes true only after a typed PIN passes verifyPin in setPinForCert.
	 */
	public boolean isRenewal = false;
	public User user;
	public Enterprise enterprise;
	/**
	 * Shared result object. applyCertOrExisting writes into it without creating it, so an earlier
	 * step must have assigned it.
	 */
	public ApplyCertResultVo applyResult;


	/**
	 * 记录当前业务参数，并交给PIN码管理类
	 */
	@Override
	public void registerUser(String certTag, String businessNo,
			String businessUserName, String certApplyNo, String bizName, String appName,
			Long appHandle, String containerName, Long containerHandle,
			String algorithm, int keyLength, boolean isDouble){

		this.certTag = certTag;
		this.businessNo = businessNo;
		this.businessUserName =  businessUserName;
		this.certApplyNo = certApplyNo;
		this.bizName = bizName;
		this.appName = appName;
		this.appHandle = appHandle;
		this.containerName = containerName;
		this.containerHandle = containerHandle;
		this.algorithm = algorithm;
		this.keyLength = keyLength;
		this.isDouble = isDouble;

		// Double certificate gives certType 2, otherwise 1.
		if (isDouble) {
			this.certType = 2;
		}else {
			this.certType = 1;
		}

		// pinManager must already be set, or this throws before any request is sent.
		pinManager.sendPinRequest(appHandle, appName, businessUserName, algorithm, containerName);
	}


	/**
	 * 根据类型名申请企业证书
	 */
	public final void applyEnterpriseCertByTypeName(Enterprise enterprise, String typeName, String pin, ApplyEnterpriseCertCallBack enterpriseCertCallback) {
		if (ApplyType.PIN_POPUP.equals(typeName)) {
			applyCert(enterprise, null, ApplyType.PIN_POPUP, pin, enterpriseCertCallback, null);
		} else if (ApplyType.PIN_POPUP_CACHED.equals(typeName)) {
			applyCert(enterprise, null, ApplyType.PIN_POPUP_CACHED, pin, enterpriseCertCallback, null);
		} else {
			// A null or empty typeName does nothing, and no callback is ever called.
			if (!StringUtil.isEmpty(typeName)) {
				applyCert(enterprise, null, typeName, pin, enterpriseCertCallback, null);
			}
		}
	}

	/**
	 * PIN码回调后申请证书
	 */
	public final void applyCertWithPinResult(String typeName, PinResultVo pinResult, String pin,
			ApplyEnterpriseCertCallBack enterpriseCertCallback, ApplyUserCertCallBack userCertCallback) {
		// A fresh 32-character hex code for each call, since the UUID dashes are removed.
		String applyCode = UUID.randomUUID().toString().replace("-", "");
		String generatedPin = pinResult.getSetPin();
		
		DebugLog.log("---申请证书--->>>", "---SM2门限--获取PIN-->>");
		DebugLog.log("---申请证书===========>>>", "组织申请部分公钥请求");
		// The enterprise callback wins when both are given. When both are null, no request is
		// made.
		if (enterpriseCertCallback != null) {
			ApplyEnterpriseCertCallBack callBack = new ApplyEnterpriseCertCallBack (){
				@Override
				public void applyEnterpriseCertCallBack(ApplyCertResultVo applyCertResult) {
					// The dialog is closed only for the two popup types, and before the caller's
					// callback runs.
					if (ApplyType.PIN_POPUP.equals(typeName) || ApplyType.PIN_POPUP_CACHED.equals(typeName)) {
						dismissDialog(getContext(CertManager.this));
					}
					enterpriseCertCallback.applyEnterpriseCertCallBack(applyCertResult);
				}
			};
			requestApplyCert(typeName, generatedPin, applyCode, pin, callBack, userCertCallback, null);
		}else if (userCertCallback != null) {
			ApplyUserCertCallBack callBack  = new ApplyUserCertCallBack() {
				@Override
				public void applyUserCertCallBack(ApplyCertResultVo applyCertResult) {
					if (ApplyType.PIN_POPUP.equals(typeName) || ApplyType.PIN_POPUP_CACHED.equals(typeName)) {
						dismissDialog(getContext(CertManager.this));
					}
					userCertCallback.applyUserCertCallBack(applyCertResult);
				}
			};
			requestApplyCert(typeName, generatedPin, applyCode, pin, enterpriseCertCallback, callBack, null);
		}
	}

	
	/**
	 * 根据类型名申请个人证书
	 */
	public final void applyUserCertByTypeName(User user, String typeName,String pin,ApplyUserCertCallBack userCertCallback) {
		if (ApplyType.PIN_POPUP.equals(typeName)) {
			applyCert(null, user, ApplyType.PIN_POPUP, pin, null, userCertCallback);
		}else if (ApplyType.PIN_POPUP_CACHED.equals(typeName)) {
			applyCert(null, user, ApplyType.PIN_POPUP_CACHED, pin, null, userCertCallback);
		}else {
			if (!StringUtil.isEmpty(typeName)) {
				applyCert(null, user, typeName, pin, null, userCertCallback);
			}
		}
	}

	/**
	 * 保存加密证书
	 */
	@Override
	public void saveEncCert(String pin, String appName, EncKeyInfo encKeyInfo, String tag, SaveCertCallBack saveCertCallBack) {
		opType = BizStage.SAVE_ENC_CERT;
		// Concatenation turns a null name into the text "null" rather than leaving the field null.
		algorithmName = "" + AlgorithmUtil.getAlgorithmName(algorithm);
		boolean isFlag = checkAndSaveCert(pin, appName, ApplyType.PIN_POPUP_CACHED, encKeyInfo, saveCertCallBack);
		// saveCertWithPin runs only when checkAndSaveCert returns true.
		if (isFlag) {
			saveCertWithPin(pin, appName, ApplyType.PIN_POPUP_CACHED, encKeyInfo, saveCertCallBack);
		}
	}

	/**
	 * 申请前校验重复后执行补办流程
	 */
	public void reapplyCertChecked(String typeName, User user, Enterprise enterprise, 
			String pin, String reapplyContainerName, ReApplyUserCertCallBack userCallback, 
			ReApplyEnterpriseCertCallBack enterpriseCallback) {
		algorithmName = "" + AlgorithmUtil.getAlgorithmName(algorithm);
		applyResult = new ApplyCertResultVo();

		// Offline ends the flow at once with the timeout code. The user callback is preferred over
		// the enterprise one.
		boolean isNetConnected = NetworkUtil.isConnected(context);
		if (!isNetConnected) {
			applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
			if (userCallback != null) {
				userCallback.reApplyUserCertCallBack(applyResult);
			}else if (enterpriseCallback != null) {
				enterpriseCallback.reApplyEnterpriseCertCallBack(applyResult);
			}
			return;
		}

		ResultVo validationResult = null;
		// Only one of user and enterprise is checked, user first. The parameter maps use the keys
		// "user" or "ent", plus "pin".
		if (user != null) {
			this.user = user;
			Map<String, Object> userParams = new HashMap<String, Object>();
			userParams.put("user", user);
			userParams.put("pin", pin);
			validationResult = checkContainerCert(userParams);
		}else if (enterprise != null) {
			DebugLog.log("--开始校验参数--->", "ent:" + enterprise.toString());
			this.enterprise = enterprise;
			Map<String, Object> entParams = new HashMap<String, Object>();
			entParams.put("ent", enterprise);
			entParams.put("pin", pin);
			validationResult = checkContainerCert(entParams);
		}

		// 数组形式以便在回调中使用
		boolean[] hasCertOnDevice = new boolean[1];
		// With neither user nor enterprise given, validationResult stays null and the flow takes
		// the upload branch below.
		if (validationResult !=  null) {
			applyResult.setResultCode(validationResult.getResultCode());
			applyResult.setResultDesc(validationResult.getResultDesc());

			if (validationResult.getResultCode() == ErrorCode.SAR_IN_DATA_ERR.getCode()) {
				if (userCallback != null) {
					userCallback.reApplyUserCertCallBack(applyResult);
				}else if (enterpriseCallback != null) {
					enterpriseCallback.reApplyEnterpriseCertCallBack(applyResult);
				}
				return;
			}

			if (validationResult.getResultCode()  == ErrorCode.SAR_IN_DATA_LEN_ERR.getCode()) {
				if (userCallback != null) {
					userCallback.reApplyUserCertCallBack(applyResult);
				}else if (enterpriseCallback != null) {
					enterpriseCallback.reApplyEnterpriseCertCallBack(applyResult);
				}
				return;
			}

			if (validationResult.getResultCode() == ErrorCode.SAR_CERT_EXIST.getCode()){
				if (userCallback != null) {
					userCallback.reApplyUserCertCallBack(applyResult);
				}else if (enterpriseCallback != null) {
					enterpriseCallback.reApplyEnterpriseCertCallBack(applyResult);
				}
				OperationLogger.record(appName, containerName, businessUserName, opType, 2
						, "" + ErrorCode.SAR_CERT_EXIST.getCode(), ErrorCode.SAR_CERT_EXIST.getDesc());
				return;
			}

			// The flag becomes true only on SAR_CERT_NOT_EXIST. A code other than the four tested
			// here ends the method with no callback.
			if (validationResult.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()){
				hasCertOnDevice[0] = true;
				reApplyAfterPin(null, typeName, pin, hasCertOnDevice[0], reapplyContainerName, userCallback, enterpriseCallback);
			}
		}else {
			// In this branch hasCertOnDevice[0] is always false.
			DebugLog.log("----appName---->", appName + "...1");
			AppInfo appInfo = containerStore.getAppInfo(appName);
			// The device is sent to the server first only when neither the app nor the key record
			// is marked uploaded (0).
			if (appInfo.getAppIsUpload()  == 0) {
				if (containerStore.getMKeyInfo().getIsUpload() == 0) {
					DebugLog.log("*************补办证书********", "********上传软密码设备******");
					certNetwork.unbindDevice(businessNo, certTag, appName, new NetResultCallBack () {
						@Override
						public void getSuccessResult(NetResultVo netWorkResult) {
							// The upload state is recorded as 1 before the reapply goes on, so a
							// later call skips this step.
							getDbHelper(CertManager.this).updateUploadState(getSignCert(CertManager.this), 1);
							forwardReApplyWithUser(CertManager.this, appInfo, typeName, hasCertOnDevice[0], user, enterprise, pin, reapplyContainerName, userCallback, enterpriseCallback);
						}

						@Override
						public void getFailureResult(NetResultVo netWorkResult) {
							ResultVo result = ResultConverter.toResultVo(netWorkResult);
							getLastApplyResult(CertManager.this).setResultCode(result.getResultCode());
							getLastApplyResult(CertManager.this).setResultDesc(result.getResultDesc());
							if (userCallback != null) {
								userCallback.reApplyUserCertCallBack(getLastApplyResult(CertManager.this));
							}else if (enterpriseCallback != null) {
								enterpriseCallback.reApplyEnterpriseCertCallBack(getLastApplyResult(CertManager.this));
							}
							// Here the code is logged in hex (255 becomes "ff"), unlike the
							// decimal form used in applyCertOrExisting.
							OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this),
									getCertState(CertManager.this), 2, Integer.toHexString(result.getResultCode()), result.getResultDesc());
						}
					});
				}else {
					reApplyUserOrEnt(appInfo, typeName, hasCertOnDevice[0], user, enterprise, pin, reapplyContainerName, userCallback, enterpriseCallback);
				}
			}else {
				reApplyAfterPin(appInfo, typeName, pin, hasCertOnDevice[0], reapplyContainerName, userCallback, enterpriseCallback);
			}
		}
	}

	/**
	 * 申请企业证书的时候参数检验
	 */
	public final boolean checkEnterpriseApplyParams(Enterprise ent,
			int month, String pin, ApplyEnterpriseCertCallBack enterpriseCertCallBack) {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("ent", ent);
		// month is boxed to Integer in the map.
		params.put("month", month);
		params.put("pin", pin);
		params.put("applyEnterpriseCertCallBack", enterpriseCertCallBack);
		ResultVo result = StringUtil.checkParams(params);
		DebugLog.log("---申请企业证书--参数检验->>", "---code:" + result.getResultCode() + "---desc:" + result.getResultDesc());
		// On failure the shared applyResult is replaced and the callback gets it before false is
		// returned. The caller should then stop.
		if (ErrorCode.SAR_OK.getCode() != result.getResultCode()) {
			applyResult = new ApplyCertResultVo();
			applyResult.setResultCode(result.getResultCode());
			applyResult.setResultDesc(result.getResultDesc());
			enterpriseCertCallBack.applyEnterpriseCertCallBack(applyResult);
			return false;
		}
		return true;
	}

	/**
	 * 统一补办证书
	 */
	@Override
	public void reapplyEnterpriseCert(Enterprise ent, String pin, String typeName, String containerName, ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
		DebugLog.log("---补办企业--->>", "补办传pin不缓存");
		// opType must be set before reapplyCertChecked, which logs with it.
		opType = BizStage.REAPPLY_CERT;
		reapplyCertChecked(typeName, null, ent, pin, containerName, null, reApplyEnterpriseCertCallBack);
	}

	/**
	 * 设置Pin码返回结果判断
	 */
	public final void setPinForCert(String pin, final SetPinResultCallBack callback) {
		// An empty PIN opens the PIN dialog. Otherwise the given PIN is hashed and checked on the
		// device directly.
		if (StringUtil.isEmpty(pin)) {
			pinManager.setPin(new SetPinResultCallBack() {
				@Override
				public void setPinResultCallBack(Context context, PinResultVo pinResult) {
					if (pinResult.getResultCode() == ErrorCode.SAR_OK.getCode()) {
						// A successful dialog result is overwritten by the device check, so the
						// caller sees the device code.
						int resultCode = forwardGetPinRetries(CertManager.this, pinResult.getSetPin());
						pinResult.setResultCode(resultCode);
						if (resultCode == DeviceReturnCode.SAR_OK.getCode()) {
							// The cache skip is set only when the device accepts the PIN.
							setSkipCache(CertManager.this, true);
						}
					}
					callback.setPinResultCallBack(context, pinResult);
				}
			});
		}else {
			String dataHashBase64 = CertCacheHelper.hashPin(pin, null);
			int verifyResult = verifyPin(dataHashBase64);
			PinResultVo pinResult = new PinResultVo();
			pinResult.setResultCode(verifyResult);
			// The callback receives the hash, not the typed PIN. This branch passes the manager's
			// own context.
			pinResult.setSetPin(dataHashBase64);
			if (verifyResult == DeviceReturnCode.SAR_OK.getCode()) {
				isRenewal = true;
			}
			callback.setPinResultCallBack(context, pinResult);
		}
	}


	/**
	 * 申请个人证书时判断参数
	 */
	public final boolean checkUserApplyParams(User user, int month, String pin,
			ApplyUserCertCallBack userCertCallBack) {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("user", user);
		params.put("month", month);
		params.put("pin", pin);
		params.put("applyUserCertCallBack", userCertCallBack);

		ResultVo result = StringUtil.checkParams(params);
		DebugLog.log("--------参数校验结果------>>","..." + userCertCallBack);
		DebugLog.log("--------参数校验结果------>>",result.getResultDesc());
		if (ErrorCode.SAR_OK.getCode() != result.getResultCode()) {
			applyResult = new ApplyCertResultVo();
			applyResult.setResultCode(result.getResultCode());
			applyResult.setResultDesc(result.getResultDesc());
			userCertCallBack.applyUserCertCallBack(applyResult);
			return false;
		}
		return true;
	}

	/**
	 * 统一补办证书
	 */
	@Override
	public void reapplyEnterpriseCertSimple(Enterprise ent, String typeName, String containerName, ReApplyEnterpriseCertCallBack callback) {
		DebugLog.log("---补办企业--->>", "补办弹pin不缓存");
		opType = BizStage.REAPPLY_CERT;
		// The PIN_POPUP constant goes in the pin position, so the checks and later steps receive
		// it as the pin.
		reapplyCertChecked(typeName, null, ent, ApplyType.PIN_POPUP, containerName, null, callback);
	}
	
	/**
	 * 根据容器和证书状态申请证书
	 */
	public final void applyCertOrExisting(String typeName, String pin, ApplyEnterpriseCertCallBack enterpriseCertCallBack, ApplyUserCertCallBack userCertCallBack) {
		ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);
		// No container means a first application, which may need the device upload first. An
		// existing container with a certificate stops with SAR_CERT_EXIST.
		if (containerInfo ==  null) {
			AppInfo appInfo2 = containerStore.getAppInfo(appName);
			if (appInfo2.getAppIsUpload() == 0) {
				if (containerStore.getMKeyInfo().getIsUpload() == 0) {
					// 尚未上传软设备
					DebugLog.log("*************申请门限证书********", "********上传软密码设备******");
					certNetwork.unbindDevice(businessNo, certTag, appName, new NetResultCallBack() {
						@Override
						public void getSuccessResult(NetResultVo netWorkResult) {
							getDbHelper(CertManager.this).updateUploadState(getSignCert(CertManager.this), 1);
							forwardApplyEntAndUser(CertManager.this, appInfo2, typeName, pin, enterpriseCertCallBack, userCertCallBack);
						}
						@Override
						public void getFailureResult(NetResultVo netWorkResult) {
							ResultVo result = ResultConverter.toResultVo(netWorkResult);
							getLastApplyResult(CertManager.this).setResultCode(result.getResultCode());
							getLastApplyResult(CertManager.this).setResultDesc(result.getResultDesc());
							// Unlike the reapply flow, the enterprise callback is preferred here.
							if (enterpriseCertCallBack != null) {
									enterpriseCertCallBack.applyEnterpriseCertCallBack(getLastApplyResult(CertManager.this));
							}else if (userCertCallBack != null) {
								userCertCallBack.applyUserCertCallBack(getLastApplyResult(CertManager.this));
							}
							OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this),
									getCertState(CertManager.this), 2, ""+result.getResultCode(), result.getResultDesc());
						}
					});
				}else {
					submitApplyCert(appInfo2, typeName, pin, enterpriseCertCallBack, userCertCallBack);
				}
			}else {
				// false here, and true only below when the container exists but holds no
				// certificate.
				applyUserCertWithInfo(appInfo2, false, typeName, pin, userCertCallBack, enterpriseCertCallBack);
			}
		}else{
			if (containerInfo.getIsCertExist() == 1) {
				applyResult.setResultCode(ErrorCode.SAR_CERT_EXIST.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_CERT_EXIST.getDesc());
				if (enterpriseCertCallBack != null) {
					enterpriseCertCallBack.applyEnterpriseCertCallBack(applyResult);
				}else if (userCertCallBack != null) {
					userCertCallBack.applyUserCertCallBack(applyResult);
				}
				OperationLogger.record(appName, containerName, businessUserName, opType, 2,
						""+ErrorCode.SAR_CERT_EXIST.getCode(), ErrorCode.SAR_CERT_EXIST.getDesc());
			}else {
				// appInfo is null on this path.
				applyUserCertWithInfo(null, true, typeName, pin, userCertCallBack, enterpriseCertCallBack);
			}
		}
	}

	/**
	 * 个人申请证书
	 */
	@Override
	public void applyUserCertSimple(User user, int month, String pin, ApplyUserCertCallBack userCertCallback) {
		this.user = user;
		// The enterprise is cleared so later steps treat this as a personal application.
		this.enterprise = null;
		// The month value is kept in certType2.
		certType2 = month;
		opType = BizStage.APPLY_USER_CERT;
		DebugLog.log("-------申请证书流程------->","进入弹pin缓存");
		applyCertWithPinCache(null, user, ApplyType.PIN_POPUP_CACHED, pin, null, userCertCallback);
	}

	/**
	 * 个人业务申请证书
	 */
	public final void requestPersonalCert(String typeName, String pin, final ApplyUserCertCallBack userCertCallBack) {
		final ApplyCertResultVo applyUserCertVoResult = new ApplyCertResultVo();
		AppInfo appInfo = containerStore.getAppInfo(appName);
		String applicationNo = appInfo.getApplicationNo();
		DebugLog.log("---申请个人证书--->>>", "应用编号" + applicationNo);
		// A failure reports the converted network code, then closes the dialog and logs.
		certNetwork.changePassword(businessNo, applicationNo, containerName, new NetResultCallBack() {
			@Override
			public void getFailureResult(NetResultVo result) {
				ResultVo netResultVo = ResultConverter.toResultVo(result);
				applyUserCertVoResult.setResultCode(netResultVo.getResultCode());
				applyUserCertVoResult.setResultDesc(netResultVo.getResultDesc());
				userCertCallBack.applyUserCertCallBack(applyUserCertVoResult);
				dismissDialog(getContext(CertManager.this));
				OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this),
						getCertState(CertManager.this) , 2, "" +applyUserCertVoResult.getResultCode(), applyUserCertVoResult.getResultDesc());
			}
			
			@Override
			 public void getSuccessResult(NetResultVo netWorkResult) {
				String signCertBase64Null =  netWorkResult.getSignCert();
				// The encryption certificate is read but its value is not used here.
				netWorkResult.getEncCert();
				// An empty or missing signing certificate reports SAR_CERT_NOT_EXIST with no
				// description. It neither closes the dialog nor logs.
				if(signCertBase64Null == null ||signCertBase64Null.length() == 0 ){
					applyUserCertVoResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
					userCertCallBack.applyUserCertCallBack(applyUserCertVoResult);
				}else {
					CertInfo signcertInfo;
					try {
						//解析签名证书
						byte[] signCert = Base64Util.decode(signCertBase64Null);
						// A failure to decode or parse reports SAR_UNKNOWN_ERR and ends the flow.
						signcertInfo = getCryptoHelper(CertManager.this).parseCertInfo(signCert);
					} catch (Exception e) {
						e.printStackTrace();
						applyUserCertVoResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
						applyUserCertVoResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
						userCertCallBack.applyUserCertCallBack(applyUserCertVoResult);
						OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this),
								getCertState(CertManager.this) , 2, "" + ErrorCode.SAR_UNKNOWN_ERR.getCode(), ErrorCode.SAR_UNKNOWN_ERR.getDesc());
						return;
					}
					//获取公钥
					String publicKey = signcertInfo.getPublicKey();
					// SM2公钥SubjectPublicKeyInfo的DER编码头
					byte[] keyHeader = new byte[] {48, 89, 48, 19, 6, 7, 42, -122, 72, -50, 61, 2, 1, 6, 8,
							42, -127, 28, -49, 85, 1, -126, 45, 3, 66, 0, 4};
					// The header is 27 bytes, a multiple of 3, so its Base64 is 36 characters with
					// no '=' padding. Text joined after it therefore continues the same encoding.
					// A header length that is not a multiple of 3 would add padding in the middle.
					String keyInfo = Base64Util.encode(keyHeader) + publicKey;
					forwardHandleNetResult(CertManager.this, netWorkResult, typeName, pin, keyInfo, userCertCallBack);
				}
			}
		});

	}

	/**
	 * 生成个人证书请求
	 */
	@Override
	public void genUserCsrBasic(User user, GenUserCSRCallBack genCSRCallBack) {
		// This path always uses the PIN popup type.
		genUserCsr(user, ApplyType.PIN_POPUP, genCSRCallBack);
	}
}
