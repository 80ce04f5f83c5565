/*
 * Decrypts cipher text with a key held on a device session, and processes text with a
 * certificate's public key. Each outcome is reported through the static ResultHolder fields, the
 * shared result object and OperationLogger. saveTokenRecord must run first: it stores the session
 * handle, key name and application identity that every later call reads. readToken and readSecret
 * validate input and PIN through checkPinResult, which also derives algorithm from keyName, then
 * get a PinResultVo and pass it to decryptWithPin, which picks an RSA, SM2 or threaded
 * network-assisted path by that algorithm. writeToken validates with verifyCertificate, extracts
 * the key with decodeCertPublicKey and hands it to keyStore.
 */
package app.cert.apply;

import android.util.Base64;

import app.cert.api.PinService;
import app.cert.api.TokenStore;
import app.common.AlgorithmUtil;
import app.common.ApplyType;
import app.common.BizStage;
import app.common.DeviceReturnCode;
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

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AsymDecryptor implements TokenStore {
	/**
	 * Set by saveTokenRecord and passed to every device and network call in decryptWithPin.
	 */
	public long sessionHandle;
	public String tag;
	public String alias;
	public String userName;
	public int logCode;
	public DeviceService keyStore;
	public CertService certParser;
	public String appId;
	public PinService pinManager;
	public ContainerService keyRecordDao;
	public String keyName;
	public AppInfo appInfo = new AppInfo();
	public AsymdencryptResultVo result = new AsymdencryptResultVo();
	/**
	 * Set from keyName by checkPinResult and writeToken; decryptWithPin branches on whatever value
	 * it last received.
	 */
	public String algorithm;
	/**
	 * One-element array so the device call in writeToken can report back the number of valid
	 * output bytes, which is then read from index 0.
	 */
	public int[] dataLength;
	/**
	 * Byte count of plainBuffer that becomes the result; only the SM2 path replaces it with a
	 * device-reported length.
	 */
	public Integer plainLength;
	public byte[] cipherData;
	public NetService networkApi;
	public byte[] plainBuffer;

	/**
	 * Pulls all five services from the default ServiceProvider once; every method below reaches
	 * them only through these fields.
	 */
	public AsymDecryptor() {
		ServiceProvider factory = ServiceProviderImpl
				.getDefaultInstance();
		keyStore = factory.getDeviceService();
		pinManager = factory.getFileService();
		certParser = factory.getCertService();
		keyRecordDao = factory.getContainerService();
		networkApi = factory.getNetService();
	}

	@Override
	public void releaseToken(Long sessionHandle) {
		long mSessionHandle = sessionHandle;
	}

	@Override
	public void saveTokenRecord(String userName, String tag, String appId,
			Long keyData, String alias, Long sessionHandle,
			String keyName) {

		this.userName = userName;
		this.tag = tag;
		this.appId = appId;
		// Unboxing keyData here, and sessionHandle two lines down, throws NullPointerException if
		// either is null, before pinManager is called.
		long pinInfo=keyData;
		this.alias = alias;
		this.sessionHandle = sessionHandle;
		this.keyName = keyName;
		pinManager.sendPinRequest(pinInfo,appId,tag, keyName,alias);
	}

	/**
	 * Returns the plain text decoded as UTF-8, because an empty resultFormat is passed; on any
	 * failure it returns null and the cause is in ResultHolder. No callback is given, so
	 * checkPinResult always reports its failures through ResultHolder.
	 */
	@Override
	public String readToken(String inputData, String pin) {
		logCode = BizStage.ASYM_DECRYPT;
		String result1 = null;
		// 数据传入参数校验
		boolean isChecked = checkPinResult(inputData,null, pin, null);
		DebugLog.log("", "******");
		if (isChecked) {
			PinResultVo pinResult = pinManager.getPinInfo(pin, 0);
			// 获取pin校验结果
			int pinResultCode = pinResult.getResultCode();
			String pinResultDesc = pinResult.getResultDesc();

			if (pinResultCode == ErrorCode.SAR_OK.getCode()) {
				// ApplyType.DATA means updatePinIfChanged will not store the PIN; decryptWithPin
				// mutates and returns the shared result field.
				result = decryptWithPin(ApplyType.DATA, inputData,null, pinResult,"");
				int code = result.getResultCode();
				String desc = result.getResultDesc();
				if (code == ErrorCode.SAR_OK.getCode()) {
					ResultHolder.resultCode = code;
					ResultHolder.resultDesc = desc;
					result1 = result.getData();
				} else {
					ResultHolder.resultCode = code;
					ResultHolder.resultDesc = desc;
				}
			} else {
				ResultHolder.resultCode = pinResultCode;
				ResultHolder.resultDesc = pinResultDesc;
				// Only a PIN failure is logged here; decryption failures are logged inside
				// decryptWithPin.
				OperationLogger.logOperation(appId, alias, tag, logCode, 2,
						pinResultCode + "", pinResult.getResultDesc());
			}
		}
		return result1;
	}

	/**
	 * Returns the Base64 form of the output bytes, or null with a code in ResultHolder. The RSA
	 * path calls calculateMac and every other algorithm calls verifyMac, both with the public key,
	 * the input bytes and the output buffer.
	 */
	@Override
	public String writeToken(String certB64, String inputData) {

		logCode = BizStage.ASYM_ENCRYPT;
		algorithm = AlgorithmUtil.getAlgorithmName(keyName);
		// Capacity is the character count plus 1000, not the UTF-8 byte count: for "abc" the
		// buffer is 1003 bytes and dataLength starts as {1003}.
		int dataLen = inputData.length() + 1000;
		// This local shadows the cipherData field, so encryption leaves the field untouched.
		byte[] cipherData = new byte[dataLen];
		dataLength = new int[]{cipherData.length};
		byte[] pubKey = null;
		boolean isChecked = verifyCertificate(certB64, inputData,null);
		if (isChecked) {
			// 获取证书公钥
			pubKey = decodeCertPublicKey(certB64);
			if (null != pubKey) {
		
				try {
					byte[] inputDataByte = inputData.getBytes("UTF-8");
					int result = 1;
					if (algorithm.equals("RSA")) {
						result = keyStore.calculateMac(pubKey, pubKey.length,
								inputDataByte, inputDataByte.length, cipherData,
								dataLength);
					} else {
						result = keyStore.verifyMac(pubKey, pubKey.length,
								inputDataByte, inputDataByte.length, cipherData,
								dataLength);
					}
					DebugLog.log("--------cipherData------->",
							"...." + Arrays.toString(cipherData));

					DebugLog.log("--------cipherDataLen------->",
							"...." + dataLength[0]);

					DebugLog.log("---------secure\u5916\u6765\u516c\u94a5\u52a0\u5bc6\u7ed3\u679c-------->",
							"....." + result);

					DebugLog.log("---------inputData-------->",
							"....******");
					if (result != DeviceReturnCode.SAR_OK.getCode()) {
						ResultHolder.resultCode = ErrorCode.SAR_ASYM_ENC_FAILED.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_ASYM_ENC_FAILED.getDesc();
						return null;
					}
					String resultString = Base64Util.toTextWithLength(
								cipherData,dataLength[0]);
					
					// 插入日志
					if (null != resultString) {
						ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
						ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
						OperationLogger.logOperation(appId, alias, tag,
								logCode, 1, ResultHolder.resultCode + "", "");
					}
					return resultString;
				} catch (Exception e) {
					ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
					ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
					return null;
				}
			}
		}
		// Reached when verification fails or no key was extracted; it replaces any more specific
		// code, such as SAR_CERT_CODED_ERR from decodeCertPublicKey, with SAR_ASYM_ENC_FAILED.
		ResultHolder.resultCode = ErrorCode.SAR_ASYM_ENC_FAILED.getCode();
		ResultHolder.resultDesc = ErrorCode.SAR_ASYM_ENC_FAILED.getDesc();
		return null;
	}

	
	/**
	 * Same flow as readToken, but the non-empty resultFormat makes decryptWithPin return the plain
	 * bytes as Base64 text instead of UTF-8.
	 */
	@Override
	public String readSecret(String inputData, String pin) {
	
		logCode = BizStage.ASYM_DECRYPT;
		String result1 = null;
		// 数据传入参数校验
		boolean isChecked = checkPinResult(inputData,null, pin, null);
		DebugLog.log("", "******");
		if (isChecked) {
			PinResultVo pinResult = pinManager.getPinInfo(pin, 0);
			// 获取pin校验结果
			int pinResultCode = pinResult.getResultCode();
			String pinResultDesc = pinResult.getResultDesc();

			if (pinResultCode == ErrorCode.SAR_OK.getCode()) {
				result = decryptWithPin(ApplyType.DATA, inputData,null, pinResult,"Base64Result");
				int code = result.getResultCode();
				String desc = result.getResultDesc();
				if (code == ErrorCode.SAR_OK.getCode()) {
					ResultHolder.resultCode = code;
					ResultHolder.resultDesc = desc;
					result1 = result.getData();
				} else {
					ResultHolder.resultCode = code;
					ResultHolder.resultDesc = desc;
				}
			} else {
				ResultHolder.resultCode = pinResultCode;
				ResultHolder.resultDesc = pinResultDesc;
				OperationLogger.logOperation(appId, alias, tag, logCode, 2,
						pinResultCode + "", pinResult.getResultDesc());
			}
		}
		return result1;

	}

	@Override
	public void finalize() throws Throwable {

	}

	// 校验证书及数据参数
	public final boolean verifyCertificate(String certB64, String inputData, byte[] inputRaw) {
		// Text input is used when present, otherwise the raw bytes, under the inputData key;
		// StringUtil.checkParams decides the boolean and, on failure, its code and description
		// fill ResultHolder.
		Map<String, Object> param = new HashMap<String, Object>();
		
		param.put("cert", certB64);
		
		if (inputData != null) {
			param.put("inputData", inputData);
		} else {
			param.put("inputData", inputRaw);
		}
		

		ResultVo result = StringUtil.checkParams(param);
		int resultCode = result.getResultCode();
		DebugLog.log("" , result.getResultDesc() + "");
		if (resultCode != ErrorCode.SAR_OK.getCode()) {
			ResultHolder.resultCode = result.getResultCode();
			ResultHolder.resultDesc = result.getResultDesc();
			return false;
		} else {
			return true;
		}
	}

	// 校验参数
	public final boolean checkPinResult(String inputData,byte[] inputRaw, String pinResult,
			PriKeyDecryptCallBack priKeyDecryptCallBack) {
		// 获取密钥算法
		algorithm = AlgorithmUtil.getAlgorithmName(keyName);
		DebugLog.log("", algorithm);
		// Besides validating, this method sets algorithm from keyName, which decryptWithPin
		// branches on, so it has to run before decryption.
		Map<String, Object> param = new HashMap<String, Object>();
		if (inputData != null) {
			param.put("", inputData);
		} else {
			param.put("", inputRaw);
		}
		
		param.put("pin", pinResult);

		ResultVo result = StringUtil.checkParams(param);
		int resultCode = result.getResultCode();

		if (resultCode != ErrorCode.SAR_OK.getCode()) {
			// The callback branch needs a non-null callback and a pin value equal to ApplyType.PIN
			// or ApplyType.DATA; it copies the failure into the shared result and reports through
			// the callback instead of ResultHolder.
			if (priKeyDecryptCallBack != null && (ApplyType.PIN.equals(pinResult)
					|| ApplyType.DATA.equals(pinResult))) {
				this.result.setResultCode(result.getResultCode());
				this.result.setResultDesc(result.getResultDesc());
				priKeyDecryptCallBack.priKeyDecryptCallBack(this.result);
				return false;
			} else {
				ResultHolder.resultCode = result.getResultCode();
				ResultHolder.resultDesc = result.getResultDesc();
				return false;
			}
		} else {
			return true;
		}
	}

	// 解码证书获取公钥
	public final byte[] decodeCertPublicKey(final String certB64) {
		// Decodes the certificate from Base64 with NO_WRAP, has certParser read its Base64 public
		// key, and decodes that to raw bytes. A bad certificate encoding sets SAR_CERT_CODED_ERR
		// and a missing key sets SAR_ASYM_ENC_FAILED; both are logged with status 2 and return
		// null.
		byte[] pubKeyValue = null;
		byte[] base64DecCert = null;
		try {
			base64DecCert = Base64.decode(certB64.getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			ResultHolder.resultCode = ErrorCode.SAR_CERT_CODED_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_CERT_CODED_ERR.getDesc();
			OperationLogger.logOperation(appId, alias, tag, logCode, 2,
					ResultHolder.resultCode + "", "");
			return null;
		}

		DebugLog.log( "*******\u8bc1\u4e66base64\u7f16\u7801********>",Base64.encodeToString(
				base64DecCert, Base64.DEFAULT));

		String base64Enpubkey = certParser.parseCertInfo(base64DecCert).getPublicKey();

		DebugLog.log("*******publicKey********",  "*****publicKey*******>>"+base64Enpubkey);
		if (null != base64Enpubkey) {
			try {
				pubKeyValue = Base64Util.decode(base64Enpubkey);
				DebugLog.log("\u89e3\u5b8cbase64\u7684\u516c\u94a5\u503c" ,  "publickey" +"-------"+pubKeyValue);
			} catch (Exception e) {
				// A failed key decode is only printed, so null comes back without a ResultHolder
				// code; writeToken then sets SAR_ASYM_ENC_FAILED itself.
				e.printStackTrace();
			}

		} else {
			ResultHolder.resultCode = ErrorCode.SAR_ASYM_ENC_FAILED.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_ASYM_ENC_FAILED.getDesc();
			OperationLogger.logOperation(appId, alias, tag, logCode, 2,
					ResultHolder.resultCode + "", "");
			return null;
		}
		return pubKeyValue;
	}

	/**
	 * Acts only for ApplyType.PIN: it loads the stored app record and saves setPin when the stored
	 * PIN is missing or differs, so an unchanged PIN causes no write. It returns true on every
	 * path.
	 */
	public final boolean updatePinIfChanged(String applyType, String setPin) {
		
		if (applyType.equals(ApplyType.PIN)) {
			String oldAppInfo = setPin;
			appInfo = keyRecordDao.getAppInfo(appId);
			String dbPin = appInfo.getPin();
			DebugLog.log("", "******");
			DebugLog.log("", "******");

			if (dbPin == null || !dbPin.equals(oldAppInfo)) {
				DebugLog.log("" , "");
				appInfo.setPin(setPin);
				keyRecordDao.registerApp(appInfo);
			}
		}
		return true;
	}
	// 非对称解密
	public final AsymdencryptResultVo decryptWithPin(String applyType, String inputStr,
			byte[] inputRaw, PinResultVo pinResult,String resultFormat) {
		byte[] resp = new byte[200];
		Integer resplen = 200+2;
		pinResult.getResultCode();
		String pin = pinResult.getSetPin();
		try {
			// Base64 text sizes the plain buffer by the text length, which exceeds the decoded
			// bytes: 344 characters decoding to 256 bytes give a 344-byte buffer. Raw input gets a
			// buffer of its own length; if both inputs are null, inputRaw.length throws and the
			// catch reports SAR_ASYM_DEC_FAILED.
			if (inputStr != null) {
				plainBuffer = new byte[inputStr.length()];
				plainLength = plainBuffer.length;
				cipherData = Base64Util.decode(inputStr);
			} else {
				plainBuffer = new byte[inputRaw.length];
				plainLength = plainBuffer.length;
				cipherData = inputRaw;
			}
			DebugLog.log("-------encDateByte------------>", "....."
					+ cipherData);
		} catch (Exception e) {
			e.printStackTrace();
			result.setResultCode(ErrorCode.SAR_ASYM_DEC_FAILED.getCode());
			result.setResultDesc(ErrorCode.SAR_ASYM_DEC_FAILED.getDesc());
			OperationLogger.logOperation(appId, alias, tag, logCode, 2,
					result.getResultCode() + "", "");
			return result;
		}

		DebugLog.log("-------pin------------>", "******");
		DebugLog.log("-------encDateByte------------>", "....." + inputStr);
		// Every path below writes into plainBuffer, and plainLength bytes of it become the result
		// after the shared PIN update.
		if (algorithm.equals("RSA")) {
			// A failed first call is reported as SAR_CERT_NOT_EXIST and a failed resetDevice as
			// SAR_ASYM_DEC_FAILED. plainLength goes in as a boxed Integer, so after this path it
			// still equals the buffer size.
			int exportResult = keyStore.signWithDevice(sessionHandle, false,
                    resp, resplen);
			DebugLog.log("-------------resultCode--------------->", "" + exportResult);
			if (exportResult != DeviceReturnCode.SAR_OK.getCode()) {
				result.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
				result.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
				OperationLogger
						.logOperation(appId, alias, tag, logCode, 2,
								result.getResultCode() + "", "\u5bfc\u51fa\u516c\u94a5\u5931\u8d25");
				return result;
			}
			int resultCode1 = keyStore.resetDevice(sessionHandle, pin,
					cipherData, cipherData.length, plainBuffer, plainLength);
		
			DebugLog.log("-------------resultCode1--------------->", "" + resultCode1);
			if (resultCode1 != DeviceReturnCode.SAR_OK.getCode()) {
				result.setResultCode(ErrorCode.SAR_ASYM_DEC_FAILED.getCode());
				result.setResultDesc(ErrorCode.SAR_ASYM_DEC_FAILED.getDesc());
				OperationLogger.logOperation(appId, alias, tag, logCode, 2,
						result.getResultCode() + "", "");
				return result;
			}
		} else if (algorithm.equals("SM2")) {

			int exportResult = keyStore.verifyDevicePin(sessionHandle, false,
                    resp, resplen);
			DebugLog.log("--------\u5bfc\u51fa\u516c\u94a5\u7ed3\u679c--------->", "........" + exportResult);
			if (exportResult != DeviceReturnCode.SAR_OK.getCode()) {
				result.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
				result.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
				OperationLogger.logOperation(appId, alias, tag, logCode, 2,
						result.getResultCode() + "", "\u5bfc\u51fa\u516c\u94a5\u5931\u8d25");
				return result;
			}
			DebugLog.log("-------cipherDataLen-------->", "....." + cipherData.length);
			// the plain text's length comes back in the array (a boxed Integer could not carry it)
			int[] plainOut = {plainLength};
			int resultCode3 = keyStore.encryptDeviceBlock(sessionHandle, pin,
					cipherData, cipherData.length, plainBuffer, plainOut);
			// From here plainLength is the device-reported length, so the later copy takes only
			// those bytes: a 256-byte buffer with 32 bytes reported yields 32 bytes of plain data.
			plainLength = plainOut[0];
			DebugLog.log("", "........" + resultCode3);
			if (resultCode3 != DeviceReturnCode.SAR_OK.getCode()) {
				result.setResultCode(ErrorCode.SAR_ASYM_DEC_FAILED.getCode());
				result.setResultDesc(ErrorCode.SAR_ASYM_DEC_FAILED.getDesc());
				OperationLogger.logOperation(appId, alias, tag, logCode, 2,
						result.getResultCode() + "", "");
				return result;
			}
		} else {

			// The worker can capture only effectively final locals, so its outcome comes back
			// through these single-element arrays. stateCode becomes decrySuccess after the full
			// exchange or decryFail after a failed first device call, and returnCode holds that
			// call's code.
			final String[] stateCode = { "decry" };

			// If the network reply is not a success, or the worker throws, both arrays keep these
			// starting values, and the 1 is then judged below like any device code.
			final int[] returnCode = { 1 };
			// 计算T1值的线程
			Thread threadT1 = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The steps run in order: encryptWithDevice fills plainBuffer, whose
						// Base64 text goes as t1 with the container's thresholdNo to
						// checkIdentityResult. On NET_SUCCESS the returned T2 is decoded and
						// passed, with the cipher text and plainBuffer, to packDeviceData.
						int resultCode = keyStore.encryptWithDevice(
								sessionHandle, pin, cipherData,
								cipherData.length, plainBuffer, plainLength);
						DebugLog.log("", "...." + resultCode);
						if (resultCode == DeviceReturnCode.SAR_OK.getCode()) {

							// 获取thresholdNo
							String thresholdNo = keyRecordDao.getContainerInfo(
									appId, alias).getThresholdNo();
							// plainBuffer转成base64字符串
							String t1 = Base64Util.toTextWithLength(
									plainBuffer, plainLength);
							DebugLog.log("", "---\u95e8\u9650\u7b97\u6cd5\u552f\u4e00\u6807\u8bc6thresholdNo--->>>"
									+ thresholdNo);
							DebugLog.log("", "...." + t1);
							// 网络交互
							NetResultVo netResultVo = networkApi
									.checkIdentityResult(
											sessionHandle + "", appId, userName,
											t1, pin, thresholdNo);

							if (ResultConverter.NET_SUCCESS.getCode().equals(
									netResultVo.getResultCode())) {
								String t2base64 = netResultVo.getT2();
								byte[] t2 = null;
								try {
									t2 = Base64Util.decode(t2base64);
								} catch (Exception e) {
									// A bad T2 leaves t2 null, so t2.length throws and the outer
									// catch leaves the arrays unchanged.
									e.printStackTrace();
								}
								int detResultCode = keyStore.packDeviceData(
										sessionHandle, pin, cipherData,
										cipherData.length, t2, t2.length,
										plainBuffer, plainLength);
								DebugLog.log("", detResultCode + "");
								returnCode[0] = detResultCode;
								stateCode[0] = "decrySuccess";
							}

						} else {
							returnCode[0] = resultCode;
							stateCode[0] = "decryFail";
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			DebugLog.log("", "");
			// join makes this call wait for the worker, so the exchange runs effectively
			// synchronously, and join also makes the worker's writes to the arrays and plainBuffer
			// visible to this thread.
			threadT1.start();
			// 子线程没执行完成之前，主线程阻塞等待
			try {
				DebugLog.log("", "");
				threadT1.join();
			} catch (InterruptedException e1) {
				// On interruption the wait ends early and the arrays are read as they stand.
				e1.printStackTrace();
			}
			DebugLog.log("", "");
			// 处理加解密最终结果
			if ("decrySuccess".equals(stateCode[0])) {
				if (returnCode[0] != DeviceReturnCode.SAR_OK.getCode()) {
					result.setResultCode(ErrorCode.SAR_ASYM_DEC_FAILED.getCode());
					result.setResultDesc(ErrorCode.SAR_ASYM_DEC_FAILED.getDesc());
					OperationLogger.logOperation(appId, alias, tag, logCode, 2,
							result.getResultCode() + "", "");
					return result;
				}
			} else {
				if (returnCode[0] != DeviceReturnCode.SAR_OK.getCode()) {
					result.setResultCode(ErrorCode.SAR_ASYM_DEC_FAILED.getCode());
					result.setResultDesc(ErrorCode.SAR_ASYM_DEC_FAILED.getDesc());
					OperationLogger.logOperation(appId, alias, tag, logCode, 2,
							result.getResultCode() + "", "");
					return result;
				}
			}

		}
		// 非对称解密成功后更新Pin
		boolean isUpdate = updatePinIfChanged(applyType, pin);
		DebugLog.log("-------------isUpdate--------------->", "" + isUpdate);
		// updatePinIfChanged returns true in every case, so this branch is taken, and the PIN is
		// stored only when applyType is ApplyType.PIN.
		if (isUpdate) {

			// Copies the first plainLength bytes: the device-reported size on the SM2 path, the
			// full buffer size on the others.
			byte[] plainData = new byte[plainLength];
			System.arraycopy(plainBuffer, 0, plainData, 0, plainLength);

			// 字符串输入返回string（按resultFormat编码），否则返回byte
			if (inputStr != null) {
				String resultString = null;
				try {
					DebugLog.log("","******");
					// readToken passes an empty format and gets UTF-8 text; readSecret passes
					// Base64Result and gets Base64 text.
					if(StringUtil.isEmpty(resultFormat)){
						resultString = new String(plainData,"UTF-8");
				
					}else{
						resultString = Base64Util.toText(plainData);
					}
				
				} catch (Exception e) {
					// An encoding exception returns null instead of the shared result object, and
					// nothing is logged.
					return null;
				}
				DebugLog.log("",  "******");
				// Empty text counts as a decryption failure.
				if(resultString.equals("")||resultString==null){
					result.setResultCode(ErrorCode.SAR_ASYM_DEC_FAILED.getCode());
					result.setResultDesc(ErrorCode.SAR_ASYM_DEC_FAILED.getDesc());
					OperationLogger.logOperation(appId, alias, tag, logCode, 2,
							result.getResultCode() + "", "");
					
				}else{
					
					result.setResultCode(ErrorCode.SAR_OK.getCode());
					result.setResultDesc(ErrorCode.SAR_OK.getDesc());
					result.setData(resultString);
					OperationLogger.logOperation(appId, alias, tag, logCode,
							1, result.getResultCode() + "", "\u975e\u5bf9\u79f0\u89e3\u5bc6\u6210\u529f");
				}
				
			} else {
				// Raw-byte input gets its bytes back through setPlainData; this call does not set
				// data.
				result.setResultCode(ErrorCode.SAR_OK.getCode());
				result.setResultDesc(ErrorCode.SAR_OK.getDesc());
				result.setPlainData(plainData);
				OperationLogger.logOperation(appId, alias, tag, logCode, 1,
						result.getResultCode() + "", "\u975e\u5bf9\u79f0\u89e3\u5bc6\u6210\u529f");
			}

		} else {
			result.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
			result.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
			OperationLogger.logOperation(appId, alias, tag, logCode, 2,
					result.getResultCode() + "", "");
		}
		return result;
	}
}
