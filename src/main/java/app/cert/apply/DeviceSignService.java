/*
 * Signs data and verifies signatures through SDK services taken from the default ServiceProvider.
 * Callers get results either through a SignDataCallBack or as a return value, and failures are
 * also copied into the static ResultHolder fields. signWithCertInfo stores the application,
 * container, handle and algorithm settings, and every later call reads them, so it has to run
 * first. Each signing entry point validates its input, requires an imported certificate, obtains a
 * PIN result and hands off to doSign. doSign drives the device calls and finishes through a method
 * chosen by signMode, or through generatePinPartialSign for THRESHOLD. Operation state such as
 * operationCode, signMode, stepCode, hashHandle and lastResult lives in shared mutable fields, so
 * an instance carries one operation at a time.
 */
package app.cert.apply;

import android.content.Context;
import android.util.Base64;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.cert.api.PinService;
import app.cert.api.SignService;
import app.common.AlgorithmUtil;
import app.common.ApplyType;
import app.common.BizStage;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.common.ResultHolder;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.CertService;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.StringUtil;
import app.util.log.OperationLogger;

/**
 * Instance fields mix configuration written by signWithCertInfo with scratch state for the current
 * operation. The two static fields hold the signer id passed to every hashing setup, and THRESHOLD
 * verification rewrites them, which affects all instances.
 */
public class DeviceSignService implements SignService {
	/**签名者id*/
	public static byte[] defaultUserId;
	/**签名者id长度*/
	public static int defaultUserIdLength;

	/**
	 * Set from the CertId argument of signWithCertInfo. Only the threshold network request in
	 * generatePinPartialSign reads it.
	 */
	public String containerId;
	/**
	 * Used as the key for container lookups and the PIN cache, and written into every
	 * operation-log entry.
	 */
	public String appName;
	/**
	 * Taken from the practice1 argument of signWithCertInfo. It names the container whose import
	 * flag checkCertImported tests and whose threshold number the threshold path reads.
	 */
	public String containerName;
	/**
	 * Taken from vendorHandle, not from AppHandle, which goes only to sendPinRequest. It is the
	 * handle passed to every device signing, certificate and key-blob call.
	 */
	public Long appHandle;
	/**
	 * Taken from practice2. AlgorithmUtil maps it to the SM2, RSA or THRESHOLD branch in doSign
	 * and to the algorithm id passed to the signed-output builders.
	 */
	public String algorithmName;
	/**
	 * Taken from practice3. Verification maps it with getHashName and compares the result to SM2,
	 * THRESHOLD and RSA to pick the key blob and the check call.
	 */
	public String hashName;
	/**摘要算法标识*/
	public int hashAlgorithm;

	/**摘要句柄*/
	public Long hashHandle;
	/**操作码*/
	public int operationCode;
	/**当前步骤*/
	public int stepCode;
	/**
	 * Taken from ProcessName. It is written only into operation-log entries.
	 */
	public String sessionTag;
	/**
	 * Shared result object. Several async paths write input errors into it and pass it to the
	 * callback, and signStringAsync and hashAsync replace it with the doSign result. finishSignSm2
	 * and finishSignRsa store the exported certificate on it, so its contents reflect whichever
	 * operation touched it last.
	 */
	public SignResultVo certResult = new SignResultVo();
	/**当前签名操作结果*/
	public SignResultVo lastResult = new SignResultVo();
	/**
	 * PIN result of the current doSign. generatePinPartialSign and its worker thread read the PIN
	 * from it, so doSign assigns it before the THRESHOLD branch runs.
	 */
	public PinResultVo pinResult;
	/**
	 * Passed unchanged to every public-key and certificate read on the device; no method here
	 * changes it.
	 */
	public boolean useCache = true;
	/**口令服务*/
	public PinService pinService;
	/**
	 * Parses signed-data blobs for the verify entry points and builds the final signed output in
	 * finishSignSm2 and finishSignRsa.
	 */
	public app.sdk.service.SignService signDataParser;
	/**设备服务*/
	public DeviceService deviceService;
	/**证书解析服务*/
	public CertService certParser;
	/**
	 * Supplies the container's certificate-import flag and threshold number, and stores the PIN in
	 * savePinCache.
	 */
	public ContainerService containerCache;
	/**
	 * Each signing entry point sets it to 1, 2 or 3 before doSign runs. Mode 1 goes to
	 * finishSignRaw and 2 to finishSignSm2; any other value, including 3, goes to finishSignRsa.
	 */
	public int signMode;
	/**
	 * Passed as the PIN argument when verification builds the SM2 or THRESHOLD key blob with
	 * generateCertRequest.
	 */
	public String thresholdPin = "";
	/**
	 * Holds the entered PIN after a successful verifyPin-based signing when the PIN cache was not
	 * effective. savePinCache persists it and clears it.
	 */
	public String pinValue;
	/**
	 * Set to ApplyType.DEFAULT_PIN together with pinValue when a PIN still needs caching, and to
	 * empty when the cache was effective. savePinCache empties it.
	 */
	public String cachedPin = "";
	/**上下文*/
	public Context context;

	static {
		Integer.valueOf(248).intValue();
		// Seeds the signer id with the 16 ASCII bytes of this string, so defaultUserIdLength
		// starts at 16. The verify methods write the same pair again for THRESHOLD.
		defaultUserId = "1234567812345678".getBytes();
		defaultUserIdLength = defaultUserId.length;
	}

	/**
	 * Fetches each SDK service from the shared default ServiceProvider once and keeps it for the
	 * life of the instance. The PIN service comes from getFileService. The net service is looked
	 * up later, only inside the threshold worker thread.
	 */
	public DeviceSignService(Context context) {
		this.context = context;
		ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
		deviceService = serviceProvider.getDeviceService();
		signDataParser = serviceProvider.getSignService();
		certParser = serviceProvider.getCertService();
		containerCache = serviceProvider.getContainerService();
		pinService = serviceProvider.getFileService();
	}

	/**
	 * Only replaces the stored context. Services from the constructor and configuration from
	 * signWithCertInfo stay as they were.
	 */
	@Override
	public void initSign(Context context) {
		this.context = context;
	}

	/**
	 * Stores the configuration read by the signing and verification methods, then sends a PIN
	 * request. CertId becomes containerId, practice1 containerName, vendorHandle appHandle,
	 * practice2 algorithmName, practice3 hashName, and ProcessName sessionTag. AppHandle is used
	 * only for the PIN request itself.
	 */
	@Override
	public void signWithCertInfo(String CertId, String AppName, String ProcessName, Long AppHandle, String practice1, Long vendorHandle, String practice2, String practice3) {
		this.containerId = CertId;
		this.appName = AppName;
		this.containerName = practice1;
		this.appHandle = vendorHandle;
		this.algorithmName = practice2;
		this.hashName = practice3;
		this.sessionTag = ProcessName;
		// doSign and the verify methods branch on hashAlgorithm equalling 0x00000001 and pass it
		// to the device hashing setup, so it is derived here from practice3 rather than on each
		// call.
		hashAlgorithm = AlgorithmUtil.toHashAlgorithmId(practice3);

		pinService.sendPinRequest(AppHandle, AppName, ProcessName, practice2, practice1);
	}

	/** 写入口令缓存后清空临时口令 */
	public void savePinCache() {
		containerCache.savePin(appName, pinValue);
		pinValue = "";
		cachedPin = "";
	}

	/**
	 * Text signing with signMode 1, finished by finishSignRaw. Failures before the PIN step reach
	 * the callback synchronously. The PIN itself comes from checkPin, and doSign signs the UTF-8
	 * bytes of the text inside the callback.
	 */
	@Override
	public void signStringAsync(String inputData, final SignDataCallBack signDataCallBack) {
		operationCode = BizStage.SIGN_DATA;
		signMode = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		// StringUtil.validate checks every entry in the map. For this async path any non-OK code
		// is reported as SAR_IN_DATA_ERR, not as the validator's own code.
		ResultVo resultVo = StringUtil.validate(map);
		DebugLog.log("------结果描述----->", "0");
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				// Log entries carry the error code in base 16, so a code of 255 is written as ff.
				// Status 2 marks a failure and 1 a success.
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			// doSign runs inside the callback and reads signMode and the configuration fields when
			// the callback fires. Another call on this instance before then changes what it uses.
			pinService.checkPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context,PinResultVo pinResultVo) {
					DebugLog.log("-----pinResultVo----->", pinResultVo.getResultDesc()+"...");
					// A zero PIN code is treated as success, and the doSign result replaces the
					// shared certResult field before it is delivered.
					if (pinResultVo.getResultCode()==0) {
						certResult = doSign(inputData, null, pinResultVo);
					} else {
						// On PIN failure the PIN code and description are copied into certResult
						// itself, the same object other paths reuse.
						certResult.setResultCode(pinResultVo.getResultCode());
						certResult.setResultDesc(pinResultVo.getResultDesc());
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
								Integer.toString(pinResultVo.getResultCode(),16), pinResultVo.getResultDesc());
					} 
					signDataCallBack.signDataCallBack(certResult);
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}

	}

	/**
	 * Byte signing with signMode 1 through verifyPin instead of checkPin. doSign gets an empty
	 * text and signs the given bytes. After a successful signing the PIN-caching need is recorded
	 * for savePinCache.
	 */
	@Override
	public void signBytesAsync(final byte[] inputData, final SignDataCallBack signDataCallBack) {
		operationCode = BizStage.SIGN_DATA;
		signMode = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.verifyPin(new CheckPinResultCallBack() {

				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					if (pinResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
						SignResultVo signResult = doSign("", inputData, pinResultVo);
						if(signResult.getResultCode() ==ErrorCode.SAR_OK.getCode()){
							// When the PIN cache was not effective, the entered PIN is kept in
							// pinValue and marked by cachedPin until savePinCache writes it. An
							// effective cache only clears the marker. Nothing is recorded when
							// signing failed.
							if(!pinResultVo.isCacheEffective()){
								cachedPin = ApplyType.DEFAULT_PIN;
								pinValue = pinResultVo.getSetPin();
							}else{
								cachedPin = "";
							}
						}
						signDataCallBack.signDataCallBack(signResult);
					} else {
						// A fresh result object is used here, so a PIN failure leaves certResult
						// untouched.
						SignResultVo signResult = new SignResultVo();
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						signDataCallBack.signDataCallBack(signResult);
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
								Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
					}
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}
	}
	
	/**
	 * Same verifyPin flow as signBytesAsync but with operation code SIGN_PIN and signMode 2. A
	 * successful signing therefore returns output built by signDataParser.signData in
	 * finishSignSm2. doSign gets a null text and the input bytes.
	 */
	@Override
	public void signDataAsync(final byte[] inputData, final SignDataCallBack signDataCallBack) {
		operationCode = BizStage.SIGN_PIN;
		signMode = 2;
		// Input errors use this local object rather than certResult.
		SignResultVo result = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.verifyPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					if (pinResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
						SignResultVo signResult = doSign(null, inputData, pinResultVo);
						if(signResult.getResultCode() ==ErrorCode.SAR_OK.getCode()){
							if(!pinResultVo.isCacheEffective()){
								cachedPin = ApplyType.DEFAULT_PIN;
								pinValue = pinResultVo.getSetPin();
							}else{
								cachedPin = "";
							}
						}
						signDataCallBack.signDataCallBack(signResult);
					} else {
						SignResultVo signResult = new SignResultVo();
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						signDataCallBack.signDataCallBack(signResult);
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
								Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
					} 					
				}
			});
		} else {
			result.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			result.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(result);
		}
	}

	/**
	 * Text counterpart of signDataAsync: SIGN_PIN, signMode 2 and verifyPin, with the text
	 * converted to UTF-8 bytes inside doSign.
	 */
	@Override
	public void signTextPinAsync(final String inputData, final SignDataCallBack signDataCallBack) {
		operationCode = BizStage.SIGN_PIN;
		signMode = 2;
		SignResultVo result = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.verifyPin(new CheckPinResultCallBack() {

				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					if (pinResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
						SignResultVo signResult = doSign(inputData, null, pinResultVo);
						if(signResult.getResultCode() ==ErrorCode.SAR_OK.getCode()){
							if(!pinResultVo.isCacheEffective()){
								cachedPin = ApplyType.DEFAULT_PIN;
								pinValue = pinResultVo.getSetPin();
							}else{
								cachedPin = "";
							}
						}
						signDataCallBack.signDataCallBack(signResult);
					} else {
						SignResultVo signResult = new SignResultVo();
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						signDataCallBack.signDataCallBack(signResult);
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
								Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
					}
				}
			});
		} else {
			result.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			result.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(result);
		}
	}

	/**
	 * Text signing with signMode 1 like signStringAsync, but through verifyPin and with PIN-cache
	 * bookkeeping after success. Input errors are still written into certResult.
	 */
	@Override
	public void signTextAsync(final String inputData, final SignDataCallBack signDataCallBack) {
		operationCode = BizStage.SIGN_DATA;
		signMode = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.verifyPin(new CheckPinResultCallBack() {

				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					if (pinResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
						SignResultVo signResult = doSign(inputData, null, pinResultVo);
						if(signResult.getResultCode() ==ErrorCode.SAR_OK.getCode()){
							if(!pinResultVo.isCacheEffective()){
								cachedPin = ApplyType.DEFAULT_PIN;
								pinValue = pinResultVo.getSetPin();
							}else{
								cachedPin = "";
							}
						}
						signDataCallBack.signDataCallBack(signResult);
					} else {
						SignResultVo signResult = new SignResultVo();
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						signDataCallBack.signDataCallBack(signResult);
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
								Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
					}
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}
	}
	
	/**
	 * Byte counterpart of signStringAsync: checkPin, signMode 1, and the doSign result stored in
	 * certResult before the callback. doSign gets a null text together with the bytes.
	 */
	@Override
	public void hashAsync(final byte[] inputData, final SignDataCallBack signDataCallBack) {
		operationCode = BizStage.SIGN_DATA;
		signMode = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		DebugLog.log("------结果描述----->", "0");
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.checkPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context,PinResultVo pinResultVo) {
					DebugLog.log("-----pinResultVo----->", pinResultVo.getResultDesc()+"...");
					if (pinResultVo.getResultCode()==0) {
						certResult = doSign(null, inputData, pinResultVo);
					} else {
						certResult.setResultCode(pinResultVo.getResultCode());
						certResult.setResultDesc(pinResultVo.getResultDesc());
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
								Integer.toString(pinResultVo.getResultCode(),16), pinResultVo.getResultDesc());
					} 
					signDataCallBack.signDataCallBack(certResult);
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}
	}
	
	/**
	 * Text signing with SIGN_PIN and signMode 2 through checkPin. Unlike signStringAsync it builds
	 * a fresh result in each callback instead of storing into certResult, and it records no PIN
	 * for caching.
	 */
	@Override
	public void signAsyncById(String inputData, final SignDataCallBack signDataCallBack) {

		operationCode = BizStage.SIGN_PIN;
		signMode = 2;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.checkPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context,PinResultVo pinResultVo) {
					SignResultVo result = new SignResultVo();
					if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
						result = doSign(inputData, null, pinResultVo);
					} else {
						result.setResultCode(pinResultVo.getResultCode());
						result.setResultDesc(pinResultVo.getResultDesc());
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
					} 
					signDataCallBack.signDataCallBack(result);
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}
	}
	
	/**
	 * Byte signing with SIGN_RAW and signMode 3, so a successful signing is finished by
	 * finishSignRsa through signDataParser.verifySignData. The PIN comes from checkPin.
	 */
	@Override
	public void signRawAsync(final byte[] inputData, final SignDataCallBack signDataCallBack) {

		operationCode = BizStage.SIGN_RAW;
		signMode = 3;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.checkPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context,PinResultVo pinResultVo) {
					SignResultVo result = new SignResultVo();
					if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
						result = doSign(null, inputData, pinResultVo);
					} else {
						result.setResultCode(pinResultVo.getResultCode());
						result.setResultDesc(pinResultVo.getResultDesc());
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
					} 
					signDataCallBack.signDataCallBack(result);
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}

	}
	
	/**
	 * Follows the same sequence as signRawAsync: SIGN_RAW, signMode 3, checkPin, then doSign on
	 * the bytes. Whatever doSign produces reaches the callback.
	 */
	@Override
	public void encryptAsync(final byte[] inputData, final SignDataCallBack signDataCallBack) {

		operationCode = BizStage.SIGN_RAW;
		signMode = 3;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.checkPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context,PinResultVo pinResultVo) {
					SignResultVo result = new SignResultVo();
					if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
						result = doSign(null, inputData, pinResultVo);
					} else {
						result.setResultCode(pinResultVo.getResultCode());
						result.setResultDesc(pinResultVo.getResultDesc());
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
					} 
					signDataCallBack.signDataCallBack(result);
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}

	}
	
	/**
	 * Same SIGN_RAW, signMode 3 and checkPin sequence with text input. doSign works on the UTF-8
	 * bytes of the string.
	 */
	@Override
	public void decryptAsync(final String inputData, final SignDataCallBack signDataCallBack) {

		operationCode = BizStage.SIGN_RAW;
		signMode = 3;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.checkPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context,PinResultVo pinResultVo) {
					SignResultVo result = new SignResultVo();
					if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
						result = doSign(inputData, null, pinResultVo);
					} else {
						result.setResultCode(pinResultVo.getResultCode());
						result.setResultDesc(pinResultVo.getResultDesc());
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
					} 
					signDataCallBack.signDataCallBack(result);
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}

	}
	
	/**
	 * Byte signing with SIGN_PIN and signMode 2 through checkPin, ending in the finishSignSm2
	 * output. No PIN is recorded for caching.
	 */
	@Override
	public void unwrapAsync(final byte[] inputData, final SignDataCallBack signDataCallBack) {
		operationCode = BizStage.SIGN_PIN;
		signMode = 2;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				signDataCallBack.signDataCallBack(resultVo2);
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return;
			}
			pinService.checkPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context,PinResultVo pinResultVo) {
					SignResultVo result = new SignResultVo();
					if (pinResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
						result = doSign(null, inputData, pinResultVo);
					} else {
						result.setResultCode(pinResultVo.getResultCode());
						result.setResultDesc(pinResultVo.getResultDesc());
						OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
								Integer.toString(pinResultVo.getResultCode(),16), pinResultVo.getResultDesc());
					} 
					signDataCallBack.signDataCallBack(result);
				}
			});
		} else {
			certResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			certResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
			signDataCallBack.signDataCallBack(certResult);
		}

	}

	/**
	 * Synchronous text signing with SIGN_PIN and signMode 2. Text and PIN must both pass
	 * validation and the certificate must be imported before getPinInfo(pin, 0) runs, and doSign
	 * runs only if getPinInfo succeeds. Each failure here is also copied into ResultHolder.
	 */
	@Override
	public SignResultVo signStringWithAlg(String inputData, String pin) {
		operationCode = BizStage.SIGN_PIN;
		signMode = 2;
		SignResultVo result = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		map.put("pin", pin);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				// The certificate-check object is returned as is, after being copied into
				// ResultHolder and logged.
				ResultHolder.resultCode = resultVo2.getResultCode();
				ResultHolder.resultDesc = resultVo2.getResultDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return resultVo2;
			}
			// The PIN check runs on the calling thread. The returned PinResultVo becomes pinResult
			// inside doSign, and its PIN is used for the device signing.
			PinResultVo pinResultVo =pinService.getPinInfo(pin, 0);
			if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
				result = doSign(inputData, null, pinResultVo);
			}else {
				// The PIN service's own code and description are returned and mirrored into
				// ResultHolder; this failure is not logged.
				ResultHolder.resultCode = pinResultVo.getResultCode();
				ResultHolder.resultDesc = pinResultVo.getResultDesc();
				result.setResultCode(ResultHolder.resultCode);
				result.setResultDesc(ResultHolder.resultDesc);
			}
		} else {
			// Unlike signPlain, this returns the validator's own code rather than SAR_IN_DATA_ERR.
			ResultHolder.resultCode = resultVo.getResultCode();
			ResultHolder.resultDesc = resultVo.getResultDesc();
			result.setResultCode(ResultHolder.resultCode);
			result.setResultDesc(ResultHolder.resultDesc);
		}
		return result;
	}

	/**
	 * Byte variant of signStringWithAlg. doSign receives an empty text and signs the bytes.
	 */
	@Override
	public SignResultVo signBytesWithAlg(byte[] inputData, String pin) {
		operationCode = BizStage.SIGN_PIN;
		signMode = 2;
		SignResultVo result = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		map.put("pin", pin);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				ResultHolder.resultCode = resultVo2.getResultCode();
				ResultHolder.resultDesc = resultVo2.getResultDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return resultVo2;
			}
			
			PinResultVo pinResultVo =pinService.getPinInfo(pin, 0);
			if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
				result = doSign("", inputData, pinResultVo);
			}else {
				ResultHolder.resultCode = pinResultVo.getResultCode();
				ResultHolder.resultDesc = pinResultVo.getResultDesc();
				result.setResultCode(ResultHolder.resultCode);
				result.setResultDesc(ResultHolder.resultDesc);
			}
		} else {
			ResultHolder.resultCode = resultVo.getResultCode();
			ResultHolder.resultDesc = resultVo.getResultDesc();
			result.setResultCode(ResultHolder.resultCode);
			result.setResultDesc(ResultHolder.resultDesc);
		}
		return result;
	}

	/**
	 * Synchronous byte signing with SIGN_RAW and signMode 3, finished by finishSignRsa. It follows
	 * the same validation, certificate and PIN order as signStringWithAlg.
	 */
	@Override
	public SignResultVo signBytesWithKey(byte[] inputData, String pin) {
		operationCode = BizStage.SIGN_RAW;
		signMode = 3;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		map.put("pin", pin);
		ResultVo resultVo = StringUtil.validate(map);
		SignResultVo signResultVo = new SignResultVo();
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				ResultHolder.resultCode = resultVo2.getResultCode();
				ResultHolder.resultDesc = resultVo2.getResultDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return resultVo2;
			}
			PinResultVo pinResultVo =pinService.getPinInfo(pin, 0);
			if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
				signResultVo = doSign(null, inputData, pinResultVo);
			}else {
				ResultHolder.resultCode = pinResultVo.getResultCode();
				ResultHolder.resultDesc = pinResultVo.getResultDesc();
				signResultVo.setResultCode(ResultHolder.resultCode);
				signResultVo.setResultDesc(ResultHolder.resultDesc);
			}
		} else {
			ResultHolder.resultCode = resultVo.getResultCode();
			ResultHolder.resultDesc = resultVo.getResultDesc();
			signResultVo.setResultCode(ResultHolder.resultCode);
			signResultVo.setResultDesc(ResultHolder.resultDesc);
		}
		return signResultVo;

	}

	/**
	 * Text variant of signBytesWithKey with identical error handling.
	 */
	@Override
	public SignResultVo signStringWithKey(String inputData, String pin) {
		operationCode = BizStage.SIGN_RAW;
		signMode = 3;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		map.put("pin", pin);
		ResultVo resultVo = StringUtil.validate(map);
		SignResultVo signResultVo = new SignResultVo();
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				ResultHolder.resultCode = resultVo2.getResultCode();
				ResultHolder.resultDesc = resultVo2.getResultDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return resultVo2;
			}
			PinResultVo pinResultVo =pinService.getPinInfo(pin, 0);
			if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
				signResultVo = doSign(inputData, null, pinResultVo);
			}else {
				ResultHolder.resultCode = pinResultVo.getResultCode();
				ResultHolder.resultDesc = pinResultVo.getResultDesc();
				signResultVo.setResultCode(ResultHolder.resultCode);
				signResultVo.setResultDesc(ResultHolder.resultDesc);
			}
		} else {
			ResultHolder.resultCode = resultVo.getResultCode();
			ResultHolder.resultDesc = resultVo.getResultDesc();
			signResultVo.setResultCode(ResultHolder.resultCode);
			signResultVo.setResultDesc(ResultHolder.resultDesc);
		}
		return signResultVo;
	}

	/**
	 * Synchronous text signing with SIGN_DATA and signMode 1. Unlike the WithAlg and WithKey
	 * variants, an input error is always reported as SAR_IN_DATA_ERR, and PIN failures are
	 * returned without updating ResultHolder.
	 */
	@Override
	public SignResultVo signPlain(String inputData, String pin) {
		operationCode = BizStage.SIGN_DATA;
		signMode = 1;
		SignResultVo result = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		map.put("pin", pin);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				ResultHolder.resultCode = resultVo2.getResultCode();
				ResultHolder.resultDesc = resultVo2.getResultDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return resultVo2;
			}
			PinResultVo pinResultVo =pinService.getPinInfo(pin, 0);
			if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
				result = doSign(inputData, null, pinResultVo);
			}else {
				result.setResultCode(pinResultVo.getResultCode());
				result.setResultDesc(pinResultVo.getResultDesc());
			}
		} else {
			result.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			result.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
		}
		return result;
	}

	/**
	 * Byte variant of signPlain with the same error handling.
	 */
	@Override
	public SignResultVo signPlainBytes(byte[] inputData, String pin) {
		operationCode = BizStage.SIGN_DATA;
		signMode = 1;
		SignResultVo result = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", inputData);
		map.put("pin", pin);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			SignResultVo resultVo2 = checkCertImported();
			if (resultVo2.getResultCode() != ErrorCode.SAR_OK.getCode()) {
				ResultHolder.resultCode = resultVo2.getResultCode();
				ResultHolder.resultDesc = resultVo2.getResultDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode, 2, Integer.toString(resultVo2.getResultCode(), 16), resultVo2.getResultDesc());
				return resultVo2;
			}
			PinResultVo pinResultVo =pinService.getPinInfo(pin, 0);
			if (pinResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()) {
				result = doSign(null, inputData, pinResultVo);
			}else {
				result.setResultCode(pinResultVo.getResultCode());
				result.setResultDesc(pinResultVo.getResultDesc());
			}
		} else {
			result.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
			result.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
		}
		return result;
	}

	/**
	 * Runs in every signing entry point before any PIN prompt. It is OK only when the container
	 * looked up by appName and containerName exists and its import flag equals exactly 1. A
	 * missing container or any other flag value gives SAR_CERT_NOT_FOUNT.
	 */
	public final SignResultVo checkCertImported() {
		SignResultVo result = new SignResultVo();
		ContainerInfo containerInfo = containerCache.getContainerInfo(appName, containerName);
		if (containerInfo != null && containerInfo.getIsCertImport() == 1) {
			result.setResultCode(ErrorCode.SAR_OK.getCode());
			result.setResultDesc(ErrorCode.SAR_OK.getDesc());
		} else {
			result.setResultCode(ErrorCode.SAR_CERT_NOT_FOUNT.getCode());
			result.setResultDesc(ErrorCode.SAR_CERT_NOT_FOUNT.getDesc());
		}
		return result;
	}

	/**
	 * Copies lastResult into ResultHolder so synchronous callers can read it, and logs an entry
	 * only for failures. doSign calls it at each early failure before returning lastResult.
	 */
	public final void reportLastResult() {
		final int code = lastResult.getResultCode();
		final String resultDesc = lastResult.getResultDesc();

		ResultHolder.resultCode = code;
		ResultHolder.resultDesc = resultDesc;

		if (code != ErrorCode.SAR_OK.getCode()) {
			OperationLogger.record(appName, containerName, sessionTag, operationCode,
					2, Integer.toString(code, 16), resultDesc);
		}
	}

	@Override
	public void closeSign(Long stateId) {

	}

	/**
	 * Verifies a Base64 detached signature against text. Both strings must be non-null and
	 * non-empty. The blob is parsed with parseDetachedSignData, and its signature and certificate
	 * go to verifySignature with the caller's text. stepCode 30 makes verifySignature treat that
	 * text as plain UTF-8.
	 */
	@Override
	public boolean checkSignature(String signData, String inputData) {
		stepCode = 30;
		operationCode = BizStage.VERIFY_P7_DETACHED;
		boolean result = false;
		if (signData != null && !signData.equals("") && inputData != null && !inputData.equals("")) {
			byte[] signDataBytes;
			try {
				signDataBytes = Base64Util.decode(signData);
			} catch (Exception e) {
				// The code was just set to a failure, so the status argument in this log call
				// always evaluates to 2.
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				return false;
			}
			P7SignDataInfo signDataInfo = signDataParser.parseDetachedSignData(signDataBytes);
			if (signDataInfo != null) {
				DebugLog.log("----eccSignatureBlob---->", signDataInfo.getSignBlob() + "...");
				DebugLog.log("----inputData---->", inputData + "...");
				DebugLog.log("----certDataNew---->", signDataInfo.getCert() + "...");
				result = verifySignature(signDataInfo.getSignBlob(), inputData, signDataInfo.getCert());
			} else {
				// A parse failure is recorded in ResultHolder without a log entry, and
				// operationCode stays as set above.
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
			}
		} else {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
		}
		return result;
	}

	/**
	 * Returns true only when an attached signed-data blob verifies. The parsed blob supplies the
	 * signature, the certificate and the embedded original data, so the caller passes no separate
	 * input.
	 */
	@Override
	public boolean isSignable(String signData) {
		operationCode = BizStage.VERIFY_P7_ATTACHED;
		boolean result = false;
		if (signData != null && !signData.equals("")) {
			byte[] signDataBytes;
			try {
				signDataBytes = Base64Util.decode(signData);
			} catch (Exception e) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				return false;
			}
			P7SignDataInfo signDataInfo = signDataParser.parseAttachedSignData(signDataBytes);
			if (signDataInfo != null) {
				DebugLog.log("----eccSignatureBlob---->", signDataInfo.getSignBlob() + "...");
				DebugLog.log("----inputData---->", signDataInfo.getPlainData() + "...");
				DebugLog.log("----certDataNew---->", signDataInfo.getCert() + "...");
				// Set just before the call because verifySignature reads stepCode 20 on entry to
				// decide that inputData is Base64. Without it, the Base64 text itself would be
				// hashed.
				stepCode = 20;
				result = verifySignature(signDataInfo.getSignBlob(), signDataInfo.getPlainData(), signDataInfo.getCert());
			} else {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
			}
		} else {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
		}
		return result;
	}

	/**
	 * Byte counterpart of checkSignature. It parses a detached blob and passes the caller's bytes
	 * to verifySignatureBytes, which hashes them as they are.
	 */
	@Override
	public boolean verifyBytes(String signData, byte[] inputData) {
		stepCode = 30;
		operationCode = BizStage.VERIFY_P7_DETACHED;
		boolean result = false;
		if (signData != null && !signData.equals("") && inputData != null && !signData.equals("")) {
			byte[] signDataBytes;
			try {
				signDataBytes = Base64Util.decode(signData);
			} catch (Exception e) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				return false;
			}
			P7SignDataInfo signDataInfo = signDataParser.parseDetachedSignData(signDataBytes);
			if (signDataInfo != null) {
				DebugLog.log("----eccSignatureBlob---->", signDataInfo.getSignBlob() + "...");
				DebugLog.log("----inputData---->", inputData + "...");
				DebugLog.log("----certDataNew---->", signDataInfo.getCert() + "...");
				result = verifySignatureBytes(signDataInfo.getSignBlob(), inputData, signDataInfo.getCert());
			} else {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
			}
		} else {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
		}
		return result;
	}

	/**
	 * Text verification. It decodes the certificate, extracts and decodes its public key, and
	 * builds the key blob. It then hashes the input on the device under hashHandle and checks the
	 * decoded signature: xorData for SM2 and THRESHOLD, verifyMac for RSA, and any other mapped
	 * name leaves res at -1 and fails. Each exit writes one log entry, and every return sets
	 * operationCode back to 0.
	 */
	@Override
	public boolean verifySignature(final String signature, final String inputData, final String cert) {
		// Captured before stepCode is overwritten. 20 means isSignable passed Base64 data; any
		// other value, such as 30 from checkSignature, means plain text.
		final boolean base64Input = stepCode == 20;
		stepCode = 10;
		// Codes 24 and 26 set by a caller are kept so the log entry records that operation; any
		// other value becomes VERIFY_SIGNATURE.
		if (operationCode != 24 && operationCode != 26)
			operationCode = BizStage.VERIFY_SIGNATURE;
		// HashName is whatever AlgorithmUtil maps hashName to. Only SM2, THRESHOLD and RSA reach a
		// verification call below.
		String HashName = AlgorithmUtil.getHashName(hashName);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("signature", signature);
		map.put("inputData", inputData);
		map.put("cert", cert);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			byte[] signCertByte = null;
			try {
				signCertByte = Base64Util.decode(cert);
			} catch (Exception e2) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}

			CertInfo certInfo = certParser.parseCertInfo(signCertByte);
			// A certificate without a public key fails before any device call.
			if (certInfo.getPublicKey() == null) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}
			byte[] pubKey;
			try {
				pubKey = Base64Util.decode(certInfo.getPublicKey());
			} catch (Exception e1) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}
			Integer pubKeyLen = pubKey.length;
			byte[] eccPublicKeyBlob;
			// The key blob is derived only when hashAlgorithm equals 0x00000001; for any other
			// algorithm a new 100-byte array is used as the blob.
			if (hashAlgorithm != 0x00000001) {
				eccPublicKeyBlob = new byte[100];
			} else {
				if ("SM2".equals(HashName)|| "THRESHOLD".equals(HashName)) {
					String commonName= certInfo.getSubjectCN();
					int algType=AlgorithmUtil.getAlgorithmId(algorithmName);
					// For SM2 and THRESHOLD the blob comes from generateCertRequest. That call
					// takes the subject CN, the algorithm id of algorithmName and thresholdPin,
					// and its result must decode from Base64. For RSA the decoded public key is
					// used directly.
					String certBase64 = certParser.generateCertRequest(appHandle, thresholdPin, 1, pubKey, pubKeyLen, commonName, algType, 1);
					try {
						eccPublicKeyBlob = Base64Util.decode(certBase64);
					} catch (Exception e) {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
						operationCode = 0;
						return false;
					}
				} else {
					eccPublicKeyBlob = pubKey;
				}
			}

			Integer eccPublicKeyBlobLen = eccPublicKeyBlob.length;
			// Fixed handle value for the hashing session. Long is immutable, so the device call
			// cannot replace it, and the later hashing and logoutDevice calls use 247 too.
			hashHandle = 247L;
			// Restores the 16-byte signer id for THRESHOLD before the setup call. These fields are
			// static, so the reset applies to every instance.
			if ("THRESHOLD".equals(AlgorithmUtil.getAlgorithmName(algorithmName))) {
				defaultUserId = "1234567812345678".getBytes();
				defaultUserIdLength = 16;
			}
			DebugLog.log("----验证签名--->>>", "---签名者公钥--->>"+Arrays.toString(eccPublicKeyBlob)+"--签名者公钥长度-->>"+eccPublicKeyBlobLen);
			DebugLog.log("----验证签名--->>>", "---签名者id--->>"+Arrays.toString(defaultUserId)+"--签名者id长度-->>"+defaultUserIdLength);
			// Setup call for the hashing session. A non-zero return skips hashing and is reported
			// as SAR_IN_DATA_ERR rather than as a verification failure.
			int generateRandomResult = deviceService.generateRandom(hashAlgorithm, eccPublicKeyBlob, eccPublicKeyBlobLen, defaultUserId, defaultUserIdLength, hashHandle);
			DebugLog.log("----验证签名--->>>", "---摘要初始化结果--->>"+generateRandomResult+"--摘要句柄--"+hashHandle);
			if (generateRandomResult == 0) {
				byte[] hashData = new byte[2048];
				// hashDataLen is an Integer passed by value, so it is still 252 after
				// exportDeviceCert. Exactly 252 bytes are therefore copied out of the 2048-byte
				// buffer, whatever the device wrote.
				Integer hashDataLen = 252;
				// 步骤20时原文为Base64编码，否则按utf-8取字节
				byte[] inputDataBytes;
				if (base64Input) {
					DebugLog.log("-------inputData--------->", inputData + "...");
					try {
						inputDataBytes = Base64Util.decode(inputData);
					} catch (Exception e) {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
						operationCode = 0;
						return false;
					}
				} else {
					DebugLog.log("-------inputData--------->", inputData + "-----getBytes----->" + new String(inputData.getBytes()));
					inputDataBytes = StringUtil.getBytes(inputData, "utf-8");
				}
				// Hashes the input bytes under hashHandle into hashData. A non-zero return fails
				// verification and logs the handle out.
				int inputDataVerify = deviceService.exportDeviceCert(hashHandle, inputDataBytes, inputDataBytes.length, hashData, hashDataLen);
				if (inputDataVerify == 0) {
					byte[] hashData32 = new byte[hashDataLen];
					System.arraycopy(hashData, 0, hashData32, 0, hashDataLen);

					DebugLog.log("-----hashData32----->", Base64.encodeToString(hashData32, Base64.NO_WRAP) + "...");

					byte[] signatureByteArr;
					try {
						// The signature string is decoded only after hashing, and a decoding
						// failure returns at once.
						signatureByteArr = Base64Util.decode(signature);
					} catch (Exception e) {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
						operationCode = 0;
						return false;
					}
					DebugLog.log("-------signature--------->","---->>>"+signature);
					Integer signatureLen = signatureByteArr.length;
					// 签名验证
					int res = -1;
					// SM2 and THRESHOLD are checked against the derived blob. RSA is checked
					// against the raw public key, with the signature length wrapped in a
					// one-element array.
					if ("SM2".equals(HashName) || "THRESHOLD".equals(HashName)) {
						res = deviceService.xorData(eccPublicKeyBlob, eccPublicKeyBlobLen, hashData32, hashDataLen, signatureByteArr, signatureLen);
					} else if ("RSA".equals(HashName)) {
						res = deviceService.verifyMac(pubKey, pubKeyLen, hashData32, hashDataLen, signatureByteArr, new int[]{signatureLen});
					}
					stepCode = 10;
					DebugLog.log("-------验证签名--------->", "---摘要值Base64-->>"+Base64Util.encode(hashData32));
					DebugLog.log("-------验证签名--------->", "---摘要值-->>"+Arrays.toString(hashData32));
					DebugLog.log("-------验证签名--------->", "---摘要长度-->>"+hashDataLen);
					DebugLog.log("-------验证签名--------->", "---公钥Base64-->>"+Base64Util.encode(eccPublicKeyBlob));
					DebugLog.log("-------验证签名--------->", "---公钥-->>"+Arrays.toString(eccPublicKeyBlob));
					DebugLog.log("-------验证签名--------->", "---公钥长度-->>"+eccPublicKeyBlobLen);
					DebugLog.log("-------验证签名--------->", "---签名值Base64-->>"+Base64Util.encode(signatureByteArr));
					DebugLog.log("-------验证签名--------->", "---签名值-->>"+Arrays.toString(signatureByteArr));
					DebugLog.log("-------验证签名--------->", "---签名值长度-->>"+signatureLen);
					DebugLog.log("----签名验证---->>>", "----验签结果---->>"+res);
					// Only a zero result counts as a match. The handle is logged out on both
					// outcomes before the method returns or falls through.
					if (res == 0) {
						ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
						deviceService.logoutDevice(hashHandle);
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								lastResult.getResultCode() == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(lastResult.getResultCode(), 16), lastResult.getResultDesc());
						operationCode = 0;
						return true;
					} else {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						deviceService.logoutDevice(hashHandle);
					}
				} else {
					ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
					ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
					deviceService.logoutDevice(hashHandle);
				}
			} else {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
			}
		} else {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
		}
		// Shared exit for failures that did not return early. Only the success branch sets SAR_OK
		// and it has already returned, so the status here is always 2.
		OperationLogger.record(appName, containerName, sessionTag, operationCode,
				ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
				Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
		operationCode = 0;
		return false;
	}

	/**
	 * Same sequence as verifySignature, but the input is already bytes and is hashed exactly as
	 * given, so stepCode is not read. It is set to 10 after the device check.
	 */
	@Override
	public boolean verifyDetached(final String signature,final byte[] inputData, final String cert) {
		if (operationCode != 24 && operationCode != 26)
			operationCode = BizStage.VERIFY_SIGNATURE;
		String HashName = AlgorithmUtil.getHashName(hashName);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("signature", signature);
		map.put("inputData", inputData);
		map.put("cert", cert);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			byte[] signCertByte = null;
			try {
				signCertByte = Base64Util.decode(cert);
			} catch (Exception e2) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}

			CertInfo certInfo = certParser.parseCertInfo(signCertByte);
			if (certInfo.getPublicKey() == null) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}
			byte[] pubKey;
			try {
				pubKey = Base64Util.decode(certInfo.getPublicKey());
			} catch (Exception e1) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}
			Integer pubKeyLen = pubKey.length;
			byte[] eccPublicKeyBlob;
			if (hashAlgorithm != 0x00000001) {
				eccPublicKeyBlob = new byte[100];
			} else {
				if ("SM2".equals(HashName)|| "THRESHOLD".equals(HashName)) {
					String commonName= certInfo.getSubjectCN();
					int algType=AlgorithmUtil.getAlgorithmId(algorithmName);
					String certBase64 = certParser.generateCertRequest(appHandle, thresholdPin, 1, pubKey, pubKeyLen, commonName, algType, 1);
					try {
						eccPublicKeyBlob = Base64Util.decode(certBase64);
					} catch (Exception e) {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
						operationCode = 0;
						return false;
					}
				} else {
					eccPublicKeyBlob = pubKey;
				}
			}

			Integer eccPublicKeyBlobLen = eccPublicKeyBlob.length;
			hashHandle = 247L;
			if ("THRESHOLD".equals(AlgorithmUtil.getAlgorithmName(algorithmName))) {
				defaultUserId = "1234567812345678".getBytes();
				defaultUserIdLength = 16;
			}
			DebugLog.log("----验证签名--->>>", "---签名者公钥--->>"+Arrays.toString(eccPublicKeyBlob)+"--签名者公钥长度-->>"+eccPublicKeyBlobLen);
			DebugLog.log("----验证签名--->>>", "---签名者id--->>"+Arrays.toString(defaultUserId)+"--签名者id长度-->>"+defaultUserIdLength);
			int generateRandomResult = deviceService.generateRandom(hashAlgorithm, eccPublicKeyBlob, eccPublicKeyBlobLen, defaultUserId, defaultUserIdLength, hashHandle);
			DebugLog.log("----验证签名--->>>", "---摘要初始化结果--->>"+generateRandomResult+"--摘要句柄--"+hashHandle);
			if (generateRandomResult == 0) {
				byte[] hashData = new byte[2048];
				Integer hashDataLen = 252;
				DebugLog.log("验签原文数组", "inputData值为："+Arrays.toString(inputData));
				// Hashes the caller's bytes under hashHandle. The digest is cut to 252 bytes as in
				// verifySignature.
				int inputDataVerify = deviceService.exportDeviceCert(hashHandle, inputData, inputData.length, hashData, hashDataLen);
				if (inputDataVerify == 0) {
					byte[] hashData32 = new byte[hashDataLen];
					System.arraycopy(hashData, 0, hashData32, 0, hashDataLen);

					DebugLog.log("-----hashData32----->", Base64.encodeToString(hashData32, Base64.NO_WRAP) + "...");

					byte[] signatureByteArr;
					try {
						signatureByteArr = Base64Util.decode(signature);
					} catch (Exception e) {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
						operationCode = 0;
						return false;
					}
					DebugLog.log("-------signature--------->","---->>>"+signature);
					Integer signatureLen = signatureByteArr.length;
					// 签名验证
					int res = -1;
					if ("SM2".equals(HashName) || "THRESHOLD".equals(HashName)) {
						res = deviceService.xorData(eccPublicKeyBlob, eccPublicKeyBlobLen, hashData32, hashDataLen, signatureByteArr, signatureLen);
					} else if ("RSA".equals(HashName)) {
						res = deviceService.verifyMac(pubKey, pubKeyLen, hashData32, hashDataLen, signatureByteArr, new int[]{signatureLen});
					}
					stepCode = 10;
					DebugLog.log("-------验证签名--------->", "---摘要值Base64-->>"+Base64Util.encode(hashData32));
					DebugLog.log("-------验证签名--------->", "---摘要值-->>"+Arrays.toString(hashData32));
					DebugLog.log("-------验证签名--------->", "---摘要长度-->>"+hashDataLen);
					DebugLog.log("-------验证签名--------->", "---公钥Base64-->>"+Base64Util.encode(eccPublicKeyBlob));
					DebugLog.log("-------验证签名--------->", "---公钥-->>"+Arrays.toString(eccPublicKeyBlob));
					DebugLog.log("-------验证签名--------->", "---公钥长度-->>"+eccPublicKeyBlobLen);
					DebugLog.log("-------验证签名--------->", "---签名值Base64-->>"+Base64Util.encode(signatureByteArr));
					DebugLog.log("-------验证签名--------->", "---签名值-->>"+Arrays.toString(signatureByteArr));
					DebugLog.log("-------验证签名--------->", "---签名值长度-->>"+signatureLen);
					DebugLog.log("----签名验证---->>>", "----验签结果---->>"+res);
					if (res == 0) {
						ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
						deviceService.logoutDevice(hashHandle);
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								lastResult.getResultCode() == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(lastResult.getResultCode(), 16), lastResult.getResultDesc());
						operationCode = 0;
						return true;
					} else {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						deviceService.logoutDevice(hashHandle);
					}
				} else {
					ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
					ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
					deviceService.logoutDevice(hashHandle);
				}
			} else {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
			}
		} else {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
		}
		OperationLogger.record(appName, containerName, sessionTag, operationCode,
				ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
				Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
		operationCode = 0;
		return false;
	}

	/**
	 * Identical to verifyDetached apart from one debug log of the input. It is the byte path used
	 * by verifyBytes.
	 */
	public boolean verifySignatureBytes(final String signature,final byte[] inputData, final String cert) {
		if (operationCode != 24 && operationCode != 26)
			operationCode = BizStage.VERIFY_SIGNATURE;
		String HashName = AlgorithmUtil.getHashName(hashName);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("signature", signature);
		map.put("inputData", inputData);
		map.put("cert", cert);
		ResultVo resultVo = StringUtil.validate(map);
		if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			byte[] signCertByte = null;
			try {
				signCertByte = Base64Util.decode(cert);
			} catch (Exception e2) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}

			CertInfo certInfo = certParser.parseCertInfo(signCertByte);
			if (certInfo.getPublicKey() == null) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}
			byte[] pubKey;
			try {
				pubKey = Base64Util.decode(certInfo.getPublicKey());
			} catch (Exception e1) {
				ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
				OperationLogger.record(appName, containerName, sessionTag, operationCode,
						ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
						Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
				operationCode = 0;
				return false;
			}
			Integer pubKeyLen = pubKey.length;
			byte[] eccPublicKeyBlob;
			if (hashAlgorithm != 0x00000001) {
				eccPublicKeyBlob = new byte[100];
			} else {
				if ("SM2".equals(HashName)|| "THRESHOLD".equals(HashName)) {
					String commonName= certInfo.getSubjectCN();
					int algType=AlgorithmUtil.getAlgorithmId(algorithmName);
					String certBase64 = certParser.generateCertRequest(appHandle, thresholdPin, 1, pubKey, pubKeyLen, commonName, algType, 1);
					try {
						eccPublicKeyBlob = Base64Util.decode(certBase64);
					} catch (Exception e) {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
						operationCode = 0;
						return false;
					}
				} else {
					eccPublicKeyBlob = pubKey;
				}
			}

			Integer eccPublicKeyBlobLen = eccPublicKeyBlob.length;
			hashHandle = 247L;
			if ("THRESHOLD".equals(AlgorithmUtil.getAlgorithmName(algorithmName))) {
				defaultUserId = "1234567812345678".getBytes();
				defaultUserIdLength = 16;
			}
			DebugLog.log("----验证签名--->>>", "---签名者公钥--->>"+Arrays.toString(eccPublicKeyBlob)+"--签名者公钥长度-->>"+eccPublicKeyBlobLen);
			DebugLog.log("----验证签名--->>>", "---签名者id--->>"+Arrays.toString(defaultUserId)+"--签名者id长度-->>"+defaultUserIdLength);
			int generateRandomResult = deviceService.generateRandom(hashAlgorithm, eccPublicKeyBlob, eccPublicKeyBlobLen, defaultUserId, defaultUserIdLength, hashHandle);
			DebugLog.log("----验证签名--->>>", "---摘要初始化结果--->>"+generateRandomResult+"--摘要句柄--"+hashHandle);
			if (generateRandomResult == 0) {
				byte[] hashData = new byte[2048];
				Integer hashDataLen = 252;
				int inputDataVerify = deviceService.exportDeviceCert(hashHandle, inputData, inputData.length, hashData, hashDataLen);
				if (inputDataVerify == 0) {
					byte[] hashData32 = new byte[hashDataLen];
					System.arraycopy(hashData, 0, hashData32, 0, hashDataLen);

					DebugLog.log("-----hashData32----->", Base64.encodeToString(hashData32, Base64.NO_WRAP) + "...");

					byte[] signatureByteArr;
					try {
						signatureByteArr = Base64Util.decode(signature);
					} catch (Exception e) {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
						operationCode = 0;
						return false;
					}
					DebugLog.log("-------signature--------->","---->>>"+signature);
					Integer signatureLen = signatureByteArr.length;
					// 签名验证
					int res = -1;
					if ("SM2".equals(HashName) || "THRESHOLD".equals(HashName)) {
						res = deviceService.xorData(eccPublicKeyBlob, eccPublicKeyBlobLen, hashData32, hashDataLen, signatureByteArr, signatureLen);
					} else if ("RSA".equals(HashName)) {
						res = deviceService.verifyMac(pubKey, pubKeyLen, hashData32, hashDataLen, signatureByteArr, new int[]{signatureLen});
					}
					stepCode = 10;
					DebugLog.log("-------验证签名--------->", "---摘要值Base64-->>"+Base64Util.encode(hashData32));
					DebugLog.log("-------验证签名--------->", "---摘要值-->>"+Arrays.toString(hashData32));
					DebugLog.log("-------验证签名--------->", "---摘要长度-->>"+hashDataLen);
					DebugLog.log("-------验证签名--------->", "---公钥Base64-->>"+Base64Util.encode(eccPublicKeyBlob));
					DebugLog.log("-------验证签名--------->", "---公钥-->>"+Arrays.toString(eccPublicKeyBlob));
					DebugLog.log("-------验证签名--------->", "---公钥长度-->>"+eccPublicKeyBlobLen);
					DebugLog.log("-------验证签名--------->", "---签名值Base64-->>"+Base64Util.encode(signatureByteArr));
					DebugLog.log("-------验证签名--------->", "---签名值-->>"+Arrays.toString(signatureByteArr));
					DebugLog.log("-------验证签名--------->", "---签名值长度-->>"+signatureLen);
					DebugLog.log("----签名验证---->>>", "----验签结果---->>"+res);
					if (res == 0) {
						ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
						deviceService.logoutDevice(hashHandle);
						OperationLogger.record(appName, containerName, sessionTag, operationCode,
								lastResult.getResultCode() == ErrorCode.SAR_OK.getCode() ? 1 : 2,
								Integer.toString(lastResult.getResultCode(), 16), lastResult.getResultDesc());
						operationCode = 0;
						return true;
					} else {
						ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
						deviceService.logoutDevice(hashHandle);
					}
				} else {
					ResultHolder.resultCode = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
					ResultHolder.resultDesc = ErrorCode.SAR_SIGNATURE_VERIFY_FAILED.getDesc();
					deviceService.logoutDevice(hashHandle);
				}
			} else {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
			}
		} else {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
		}
		OperationLogger.record(appName, containerName, sessionTag, operationCode,
				ResultHolder.resultCode == ErrorCode.SAR_OK.getCode() ? 1 : 2,
				Integer.toString(ResultHolder.resultCode, 16), ResultHolder.resultDesc);
		operationCode = 0;
		return false;
	}

	@Override
	public void finalize() throws Throwable {
		

	}

	/**
	 * Shared signing core. byteInputData, when non-null, takes precedence; otherwise the hashData
	 * string is converted to UTF-8. Non-THRESHOLD algorithms run the device hashing and signing
	 * sequence and a finishSign method chosen by signMode. THRESHOLD delegates to
	 * generatePinPartialSign. The returned object is lastResult, and each early failure goes
	 * through reportLastResult.
	 */
	public final SignResultVo doSign(String hashData, byte[] byteInputData, PinResultVo pinResultVo) {
		byte[] inputData = byteInputData;
		pinResult = pinResultVo;
		String asyNameAlg = AlgorithmUtil.getAlgorithmName(algorithmName);
		// A fresh object is needed because the finishSign methods and generatePinPartialSign fill
		// lastResult in place. A failure must not carry signData or cert from an earlier call.
		lastResult = new SignResultVo();

		DebugLog.log("----hashAlg----->", hashAlgorithm + "...");
		// An Integer passed by value, so it stays 2048 through every device call below, and the
		// digest copy later takes all 2048 bytes.
		Integer eccPublicKeyBlobLen = 2048;
		byte[] eccPublicKeyBlob = new byte[2048];
		// The public key is read into eccPublicKeyBlob only for hashAlgorithm 0x00000001: via
		// verifyDevicePin for SM2 and THRESHOLD, via signWithDevice for RSA. Any other algorithm
		// name leaves res at -1 and fails with SAR_CERT_NOT_EXIST.
		if (hashAlgorithm == 0x00000001) {
			int res = -1;
			DebugLog.log("----数据签名----->","---容器句柄--->>>" + appHandle);
			if ("SM2".equals(asyNameAlg) || "THRESHOLD".equals(asyNameAlg)) {
				res = deviceService.verifyDevicePin(appHandle, useCache, eccPublicKeyBlob, eccPublicKeyBlobLen);
			} else if ("RSA".equals(asyNameAlg)) {
				res = deviceService.signWithDevice(appHandle, useCache, eccPublicKeyBlob, eccPublicKeyBlobLen);
			}
			DebugLog.log("----eccPublicKeyBlob----->", Base64.encodeToString(eccPublicKeyBlob, Base64.NO_WRAP) + "...");
			DebugLog.log("----eccPublicKeyBlobLen----->", eccPublicKeyBlobLen + "...");
			if (res != 0) {
				lastResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
				lastResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
				reportLastResult();
				return lastResult;
			}
		}
		// Non-THRESHOLD algorithms sign on the device within this call. THRESHOLD needs the server
		// round trip in generatePinPartialSign.
		if (!"THRESHOLD".equals(asyNameAlg)) {

			hashHandle = 247L;
			DebugLog.log("----签名----->", "----摘要算法---->>" + Integer.toString(hashAlgorithm, 16));
			// Sets up hashing with the static signer id. A non-zero return ends with
			// SAR_SIGNATURE_FAILED before anything is hashed.
			if (deviceService.generateRandom(hashAlgorithm, eccPublicKeyBlob, eccPublicKeyBlobLen.intValue(), defaultUserId, defaultUserIdLength, hashHandle) != 0) {
				lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
				lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
				reportLastResult();
				return lastResult;
			}

			byte[] hashData32 = new byte[2048];
			// textBytes is computed even when byte input is given, but it is used only when
			// byteInputData is null.
			byte[] textBytes = StringUtil.getBytes(hashData, "utf-8");
			if (byteInputData != null) {
				DebugLog.log("数据签名->", "-->字节数组签名");
			} else {
				inputData = textBytes;
			}
			DebugLog.log("----签名原文---byte[]-->", Arrays.toString(inputData));
			// Hashes the chosen bytes under hashHandle. On failure the handle is logged out before
			// returning.
			if (deviceService.exportDeviceCert(hashHandle, inputData, inputData.length, hashData32, eccPublicKeyBlobLen) != 0) {
				lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
				lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
				reportLastResult();
				deviceService.logoutDevice(hashHandle);
				return lastResult;
			}

			byte[] eccSignatureBlob = new byte[2048];
			// Stays 253 because the Integer cannot be changed by the callee, so copyBytes below
			// keeps exactly the first 253 bytes of the 2048-byte signature buffer.
			Integer eccSignatureBlobLen = 253;
			int hashDataLen = eccPublicKeyBlobLen;
			byte[] hashDatas = new byte[hashDataLen];
			System.arraycopy(hashData32, 0, hashDatas, 0, eccPublicKeyBlobLen);

			DebugLog.log("-----hashData32----->", Base64.encodeToString(hashDatas, Base64.NO_WRAP) + "...");
			DebugLog.log("------- hashData32.length------->", hashDataLen + "...");
			int res;
			if ("SM2".equals(asyNameAlg)) {
				DebugLog.log("-------hashData------->", Arrays.toString(hashData32)+"...");
				DebugLog.log("-------hashDataLen------->", eccPublicKeyBlobLen+"...");
				// The device signs the digest with the PIN from pinResultVo: readDeviceFile for
				// SM2, getDeviceAttribute for RSA. Any other name sets res to 1, which is reported
				// as SAR_SIGNATURE_FAILED.
				res = deviceService.readDeviceFile(appHandle, pinResultVo.getSetPin(), hashDatas, hashDataLen, eccSignatureBlob, eccSignatureBlobLen);
			} else if ("RSA".equals(asyNameAlg)) {
				DebugLog.log("-------AsyNameAlg------->", ".RSA.");
				res = deviceService.getDeviceAttribute(appHandle, pinResultVo.getSetPin(), hashDatas, hashDataLen, eccSignatureBlob, eccSignatureBlobLen);
				DebugLog.log("-------AsyNameAlg----eccSignResult--->", res+"");
			} else {
				res = 1;
			}

			if (res != 0) {
				lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
				lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
				reportLastResult();
				deviceService.logoutDevice(hashHandle);
				return lastResult;
			}
			byte[] eccSignatureBlobNew = copyBytes(eccSignatureBlob, eccSignatureBlobLen);
			// Mode 1 returns the raw signature. Modes 2 and 3 build signed output that also needs
			// the original data. For byte input that data is new String(inputData) in the platform
			// default charset; otherwise it is the caller's string.
			int mode = signMode;
			if (mode == 1) {
				finishSignRaw(res, eccSignatureBlobNew);
			} else if (mode == 2) {
				finishSignSm2(res, eccSignatureBlobNew, eccSignatureBlobLen, byteInputData != null ? new String(inputData) : hashData);
			} else {
				finishSignRsa(res, eccSignatureBlobNew, byteInputData != null ? new String(inputData) : hashData);
			}
			DebugLog.log("-------getResultDesc------->", certResult.getResultDesc()+"...");
		} else {
			// 门限算法：设备生成部分签名，由后台协同生成完整签名
			DebugLog.log("-------调用门限------->", "生成SM2门限部分签名值");
			// The non-THRESHOLD branch, where text is normally converted, is skipped, so text
			// input is turned into UTF-8 bytes here.
			if (byteInputData == null) {
				inputData = StringUtil.getBytes(hashData, "utf-8");
			}
			// generatePinPartialSign returns either lastResult as filled by a finishSign method or
			// a fresh failure object. Storing it in lastResult lets doSign return it, and
			// ResultHolder mirrors its code and description.
			SignResultVo partialResult = lastResult = generatePinPartialSign(inputData);
			if(certResult != null) {
				ResultHolder.resultCode = partialResult.getResultCode();
				ResultHolder.resultDesc = lastResult.getResultDesc();
			}
		}
		return lastResult;
	}

	/**
	 * Two-step signing for THRESHOLD. The device makes a partial result from the input and PIN, a
	 * server call returns s2, s3 and r, and the device combines them into the final signature,
	 * which is finished according to signMode. Any failure becomes SAR_SIGNATURE_FAILED.
	 */
	public SignResultVo generatePinPartialSign(byte[] byteInputData) {
		byte[] buff = new byte[1024];
		Integer buffLen = new Integer(buff.length);
		DebugLog.log("---门限签名---->>>", "---门限生成部分签名入参---->>"+byteInputData);
		// Output goes into a 1024-byte buffer. buffLen is an Integer the callee cannot change, so
		// the layout read below is fixed: bytes 0 to 63 and bytes 64 to 95.
		int signPartRet = deviceService.clearDevice(appHandle, pinResult.getSetPin(), byteInputData, byteInputData.length, buff, buffLen);
		DebugLog.log("---门限签名---->>>", "---门限生成部分签名值结果---->>"+signPartRet);
		if (signPartRet == 0) {
			Thread signPartThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The first 64 bytes of the device output, Base64-encoded, are sent as s2. The
					// following 32 bytes are sent as the digest value.
					String s2 = Base64Util.encodeRange(buff, 0, 64);
					DebugLog.log("---门限签名---->>>", "---门限生成部分签名值---->>"+s2);
					/**
					 * 提交后台的摘要值
					 */
					String digestSignValue = Base64Util.encodeRange(buff, 64, 32);
					DebugLog.log("---门限签名---->>>", "---门限生成摘要值---->>"+digestSignValue);
					// Reads the container's threshold number, which goes to verifyIdentity with
					// the two encoded values, the PIN and containerId.
					String thresholdNo = containerCache.getContainerInfo(appName, containerName).getThresholdNo();
					DebugLog.log("---门限签名---->>>", "---门限唯一标识---->>"+thresholdNo);
					NetService netService = ServiceProviderImpl.getDefaultInstance().getNetService();
					NetResultVo identyResultVo = netService.verifyIdentity(containerName, appName, containerId, s2, digestSignValue, pinResult.getSetPin(), thresholdNo);
					// Only a response whose code equals ResultConverter.NET_SUCCESS continues. Any
					// other response sets lastResult to null, which the caller turns into
					// SAR_SIGNATURE_FAILED.
					if (ResultConverter.NET_SUCCESS.getCode().equals(identyResultVo.getResultCode())) {
						
						String s2New = identyResultVo.getS2();
						String s3 = identyResultVo.getS3();
						String r = identyResultVo.getR();
						try {
							byte[] s2Bytes = Base64Util.decode(s2New);
							byte[] s3Bytes = Base64Util.decode(s3);
							byte[] rBytes = Base64Util.decode(r);
							DebugLog.log("---门限签名---->>>", "---后台返回s2---->>"+s2New);
							DebugLog.log("---门限签名---->>>", "---解码后的s2字节数组---->>"+Arrays.toString(s2Bytes));
							DebugLog.log("---门限签名---->>>", "---解码后的s2编码---->>"+Base64Util.encode(s2Bytes));
							DebugLog.log("---门限签名---->>>", "---后台返回s3---->>"+s3);
							DebugLog.log("---门限签名---->>>", "---解码后的s3字节数组---->>"+Arrays.toString(s3Bytes));
							DebugLog.log("---门限签名---->>>", "---解码后的s3编码---->>"+Base64Util.encode(s3Bytes));
							DebugLog.log("---门限签名---->>>", "---后台返回r---->>"+r);
							DebugLog.log("---门限签名---->>>", "---解码后的r字节数组---->>"+Arrays.toString(rBytes));
							DebugLog.log("---门限签名---->>>", "---解码后的r编码---->>"+Base64Util.encode(rBytes));
							byte[] signData = new byte[400];
							// Stays 312 because the Integer cannot be changed by the callee, so
							// the final signature is the first 312 bytes of the 400-byte buffer.
							Integer signDataLen = 312;
							int ciphertextRet = deviceService.signDeviceHash(appHandle, pinResult.getSetPin(), s2Bytes, s2Bytes.length, s3Bytes, s3Bytes.length, rBytes, rBytes.length, signData, signDataLen);
							DebugLog.log("---门限签名---->>>", "---门限生成全部签名值结果---->>"+ciphertextRet);
							if (ciphertextRet == 0) {
								byte[] finalSignData = new byte[signDataLen];
								System.arraycopy(signData, 0, finalSignData, 0, signDataLen);
								// Same signMode dispatch as doSign, except that the original data
								// passed to the builders is the Base64 encoding of the input bytes
								// rather than text.
								if (signMode == 1) {
									finishSignRaw(ciphertextRet, finalSignData);
								} else if (signMode == 2) {
									finishSignSm2(ciphertextRet, finalSignData, signDataLen, Base64Util.encode(byteInputData));
								} else {
									finishSignRsa(ciphertextRet, finalSignData, Base64Util.encode(byteInputData));
								}
							} else {
								lastResult = null;
							}
						} catch (Exception e) {
							// A decoding or any other exception in the completion step also nulls
							// lastResult, so the waiting caller reports failure.
							lastResult = null;
						}
					} else {
						lastResult = null;
					}
				}
			});
			DebugLog.log("---门限签名---->>>", "---门限生成部分签名值线程---->>"+"启动");
			signPartThread.start();
			try {
				DebugLog.log("---门限签名---->>>", "---门限生成部分签名值线程---->>"+"等待");
				// join makes the caller wait, so lastResult is read only after the worker has
				// written it. An interruption returns a separate failure result instead.
				signPartThread.join();
			} catch (Exception e) {
				e.printStackTrace();
				SignResultVo resultVo = new SignResultVo();
				resultVo.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
				resultVo.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
				return resultVo;
			}
			DebugLog.log("---门限签名---->>>", "---门限生成部分签名值线程---->>"+"结束");
			// lastResult here is either the object filled by a finishSign method or null from a
			// worker failure.
			SignResultVo returnValue = lastResult;
			if(returnValue == null) {
				returnValue = new SignResultVo();
				returnValue.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
				returnValue.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
			}
			return returnValue;
		}else {
			SignResultVo result = new SignResultVo();
			result.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
			result.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
			return result;
		}
				
	}

	/**
	 * Handles signMode 1. It reads the container certificate and, on success, stores the signature
	 * bytes converted with Base64Util.bytesToString in signData, together with the certificate. A
	 * non-zero ret1 fails without any device call. Returns true only on full success.
	 */
	public boolean finishSignRaw(int ret1, byte[] byEccSignData) {
		if (ret1 == 0) {
			byte[] cert = new byte[2048];
			// nCertLen cannot be changed by the device call, so exactly 256 bytes of the
			// certificate buffer are converted.
			Integer nCertLen = 256;
			int exportCert = deviceService.verifyContainerPin(appHandle, useCache, cert, nCertLen);
			// The hashing handle is logged out only for non-THRESHOLD flows. The THRESHOLD path
			// never runs the hashing setup in this call chain.
			if (!"THRESHOLD".equals(AlgorithmUtil.getAlgorithmName(algorithmName))) {
				deviceService.logoutDevice(hashHandle);
			}

			if (exportCert == 0) {
				String encapP1Data = Base64Util.bytesToString(byEccSignData, byEccSignData.length);

				DebugLog.log("----encapP1Data--->", encapP1Data + "...");
				// An empty conversion result counts as a signing failure.
				if (!StringUtil.isEmptyString(encapP1Data)) {
					lastResult.setSignData(encapP1Data);
					lastResult.setCert(Base64Util.bytesToString(cert, nCertLen));
					lastResult.setResultCode(ErrorCode.SAR_OK.getCode());
					lastResult.setResultDesc(ErrorCode.SAR_OK.getDesc());
					return true;
				} else {

					lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
					lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
				}
			} else {
				lastResult.setResultCode(ErrorCode.SAR_CERT_EXPORT_FAILED.getCode());
				lastResult.setResultDesc(ErrorCode.SAR_CERT_EXPORT_FAILED.getDesc());
			}
		} else {
			lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
			lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
		}
		return false;
	}

	/**
	 * Handles signMode 2. It reads the container certificate, stores it on certResult and
	 * lastResult, and asks signDataParser.signData to build signed output. That call takes the
	 * signature, the certificate, the string passed as certificate (which callers fill with the
	 * original data) and an algorithm id. A null result means failure, and the hashing handle is
	 * logged out on every path.
	 */
	public boolean finishSignSm2(int ret1, byte[] byEccSignData, Integer signDataLen, String certificate) {
		boolean signed = false;
		if (ret1 == 0) {
			byte[] cert = new byte[2048];
			// 0x00000101 is 257. The Integer is not changed by the device call, so 257 bytes of
			// the certificate are used.
			Integer nCertLen = 0x00000101;
			int exportCert = deviceService.verifyContainerPin(appHandle, useCache, cert, nCertLen);
			if (exportCert == 0) {

				certResult.setCert(Base64Util.bytesToString(cert, nCertLen));
				byte[] certNew = copyBytes(cert, nCertLen);
				Integer hashAlgorithm = AlgorithmUtil.getAlgorithmId(algorithmName);
				DebugLog.log("----eccSignatureBlob---->", Base64.encodeToString(byEccSignData, Base64.NO_WRAP));
				DebugLog.log("----certDataNew---->", Base64.encodeToString(certNew, Base64.NO_WRAP));
				DebugLog.log("----inputData---->", certificate+"...");
				// The id 0x00030100 is replaced by 0x00010000 before building; other ids pass
				// through unchanged. This local hashAlgorithm shadows the field.
				if (hashAlgorithm == 0x00030100) {
					hashAlgorithm = 0x00010000;
				}

				String result = signDataParser.signData(byEccSignData, signDataLen, certNew, certificate, hashAlgorithm);
				if (result != null) {
					lastResult.setSignData(result);
					lastResult.setCert(Base64Util.bytesToString(cert, nCertLen));
					lastResult.setResultCode(ErrorCode.SAR_OK.getCode());
					lastResult.setResultDesc(ErrorCode.SAR_OK.getDesc());
					signed = true;

				} else {
					lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
					lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());

				}
			} else {
				lastResult.setResultCode(ErrorCode.SAR_CERT_EXPORT_FAILED.getCode());
				lastResult.setResultDesc(ErrorCode.SAR_CERT_EXPORT_FAILED.getDesc());
			}
			deviceService.logoutDevice(hashHandle);
		} else {
			lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
			lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
			deviceService.logoutDevice(hashHandle);
		}
		return signed;
	}

	/**
	 * Handles signMode 3 and any other mode value. It has the same structure as finishSignSm2, but
	 * uses a 262-byte certificate (0x00000106), replaces id 0x00030100 with 0x00020100, and builds
	 * the output with signDataParser.verifySignData.
	 */
	public boolean finishSignRsa(int ret1, byte[] byEccSignData, String certificate) {
		boolean signed = false;
		if (ret1 == 0) {
			byte[] cert = new byte[2048];
			Integer nCertLen = 0x00000106;
			int exportCert = deviceService.verifyContainerPin(appHandle, useCache, cert, nCertLen);
			if (exportCert == 0) {

				certResult.setCert(Base64Util.bytesToString(cert, nCertLen));
				byte[] certNew = copyBytes(cert, nCertLen);
				Integer hashAlgorithm = AlgorithmUtil.getAlgorithmId(algorithmName);
				DebugLog.log("----eccSignatureBlob---->", Base64.encodeToString(byEccSignData, Base64.NO_WRAP));
				DebugLog.log("----certDataNew---->", Base64.encodeToString(certNew, Base64.NO_WRAP));
				DebugLog.log("----inputData---->", certificate+"...");
				if (hashAlgorithm == 0x00030100) {
					hashAlgorithm = 0x00020100;
				}

				String result = signDataParser.verifySignData(byEccSignData, certNew, certificate, hashAlgorithm.intValue());
				if (result != null) {
					lastResult.setSignData(result);
					lastResult.setCert(Base64Util.bytesToString(cert, nCertLen));
					lastResult.setResultCode(ErrorCode.SAR_OK.getCode());
					lastResult.setResultDesc(ErrorCode.SAR_OK.getDesc());
					signed = true;

				} else {
					lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
					lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());

				}
			} else {
				lastResult.setResultCode(ErrorCode.SAR_CERT_EXPORT_FAILED.getCode());
				lastResult.setResultDesc(ErrorCode.SAR_CERT_EXPORT_FAILED.getDesc());
			}
			deviceService.logoutDevice(hashHandle);
		} else {
			lastResult.setResultCode(ErrorCode.SAR_SIGNATURE_FAILED.getCode());
			lastResult.setResultDesc(ErrorCode.SAR_SIGNATURE_FAILED.getDesc());
			deviceService.logoutDevice(hashHandle);
		}
		return signed;
	}	
	
	/**
	 * Returns a new array with the first len bytes of src. A len larger than src.length throws
	 * IndexOutOfBoundsException, and a negative len throws NegativeArraySizeException.
	 */
	public static byte[] copyBytes(byte[] src, int len) {
		byte[] dest = new byte[len];
		System.arraycopy(src, 0, dest, 0, len);

		return dest;
	}

}
