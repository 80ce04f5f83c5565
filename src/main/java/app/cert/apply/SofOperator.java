/*
 * Implements SdkFactory on top of a device service (skf) and a container store. initialize checks
 * the business parameters, loads or registers the MKeyInfo, connects the device and hashes the
 * user name into appName, then either creates or opens that app before setting the static
 * initialized flag. After that, each factory method hashes certApplyNO + certUserCn + algorithm
 * into a container name and selects that container. It then picks an implementation by algorithm
 * family, binds the Context and reports the session to a provider service. Outcomes go to the
 * static ResultHolder, which lastResult reads; initialized, skf and hashHandle are static, so
 * every instance shares them.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.certoper.adapter.NoPinCertOperAdapter;
import com.renlelio.mkey.sof.certoper.adapter.NoPinCertOperAltAdapter;
import com.renlelio.mkey.sof.certoper.adapter.PinCertOperAdapter;
import com.renlelio.mkey.sof.certoper.impl.RsaNoPinCertOperAdapter;
import com.renlelio.mkey.sof.certoper.impl.RsaNoPinCertOperAltAdapter;
import com.renlelio.mkey.sof.certoper.impl.RsaPinCertOperAdapter;
import com.renlelio.mkey.sof.certoper.impl.Sm2NoPinCertOperAdapter;
import com.renlelio.mkey.sof.certoper.impl.Sm2NoPinCertOperAltAdapter;
import com.renlelio.mkey.sof.certoper.impl.Sm2PinCertOperAdapter;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;
import com.renlelio.mkey.sof.signature.impl.RsaSignatureWithPinImpl;
import com.renlelio.mkey.sof.signature.impl.RsaSignatureWithoutPinAltImpl;
import com.renlelio.mkey.sof.signature.impl.RsaSignatureWithoutPinImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithPinImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithoutPinAltImpl;
import com.renlelio.mkey.sof.signature.impl.SignatureWithoutPinImpl;
import com.renlelio.mkey.sof.signature.impl.Sm2SignatureWithPinImpl;
import com.renlelio.mkey.sof.signature.impl.Sm2SignatureWithoutPinAltImpl;
import com.renlelio.mkey.sof.signature.impl.Sm2SignatureWithoutPinImpl;

import sdk.core.mkey.sof.certinfo.AlgorithmHandle;
import sdk.core.mkey.sof.certinfo.CertReader;
import sdk.core.mkey.sof.certinfo.impl.AlgorithmHandleImpl;
import sdk.core.mkey.sof.certinfo.impl.CertReaderAltImpl;
import sdk.core.mkey.sof.certinfo.impl.CertReaderImpl;
import sdk.core.mkey.sof.cipher.SymmetricCipher;
import sdk.core.mkey.sof.cipher.SymmetricCryptor;
import sdk.core.mkey.sof.cipher.impl.AesCipher;
import sdk.core.mkey.sof.cipher.impl.AesDecryptor;
import sdk.core.mkey.sof.cipher.impl.AesEncryptor;
import sdk.core.mkey.sof.cipher.impl.DesCipher;
import sdk.core.mkey.sof.cipher.impl.DesDecryptor;
import sdk.core.mkey.sof.cipher.impl.DesEncryptor;
import sdk.core.mkey.sof.cipher.impl.Sm4Cipher;
import sdk.core.mkey.sof.cipher.impl.Sm4Decryptor;
import sdk.core.mkey.sof.cipher.impl.Sm4Encryptor;
import sdk.core.mkey.sof.cipher.impl.TripleDesCipher;
import sdk.core.mkey.sof.cipher.impl.TripleDesDecryptor;
import sdk.core.mkey.sof.cipher.impl.TripleDesEncryptor;
import app.common.AlgorithmUtil;
import app.config.AppConfig;
import app.common.ApplyType;
import app.common.DeviceReturnCode;
import app.common.ErrorCode;
import app.common.ResultHolder;
import sdk.core.mkey.sof.handle.CertOperHandle;
import sdk.core.mkey.sof.handle.CertOperProcessor;
import sdk.core.mkey.sof.handle.impl.RsaCertOperHandle;
import sdk.core.mkey.sof.handle.impl.RsaCertOperHandleAlt;
import sdk.core.mkey.sof.handle.impl.RsaCertOperProcessor;
import sdk.core.mkey.sof.handle.impl.Sm2CertOperHandle;
import sdk.core.mkey.sof.handle.impl.Sm2CertOperHandleAlt;
import sdk.core.mkey.sof.handle.impl.Sm2CertOperProcessor;
import sdk.core.mkey.sof.handle.impl.ThresholdCertOperHandle;
import sdk.core.mkey.sof.handle.impl.ThresholdCertOperHandleAlt;
import sdk.core.mkey.sof.handle.impl.ThresholdCertOperProcessor;
import app.cert.api.PinService;
import app.cert.api.SdkFactory;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.CertService;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.SignService;
import app.store.CertCacheHelper;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.DeviceInfo;
import app.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 	<pre>
 *	 <dt><span><strong>描述:</strong></span></dt>
 *	 <dd>
 *      SDK具体实现
 *	 <dd>
 *	 </pre>
 */
public class SofOperator implements SdkFactory {
	
	/** 是否已经初始化 **/
	public static boolean initialized = false;
	/** 业务no **/
	public String businessNo;
	/** 业务用户名**/
	public String businessUserName;
	/** 应用名 */
	public String appName;
	/** 当前容器名 */
	public String certSignKey;
	/**应用句柄*/
	public Long appHandle = 209L;
	/**容器句柄*/
	public Long containerHandle = 206L;
	/** 软秘Id **/
	public String mKeyId;
	/** SKF接口 */
	public static DeviceService skf;
	/** Hash算法句柄*/
	public static Long hashHandle;

	/**
	 * Passed with seedLen to digestInit in hashString; this class reads seedBuf, seedLen,
	 * digestBuf and digestLen but never writes them.
	 */
	public static byte[] seedBuf = new byte[10];
	public static int seedLen;
	public static byte[] digestBuf = new byte[10];
	public static int digestLen;
	/**
	 * Filled from the provider's CertService in the constructor; no method of this class reads it
	 * afterwards.
	 */
	public CertService sessionStore;
	/**
	 * The PinService that the provider returns from getFileService; hasCert changes the PIN
	 * through it, and attachContext fetches it again.
	 */
	public PinService certStore;
	public SignService appStore;
	/** 存储容器 接口 */
	public ContainerService containerStore;
	/** Context */
	public Context context;
	/**获取秘钥类别*/
	public String signType;

	/**
	 * Every service comes from the shared default ServiceProviderImpl. skf is static, so creating
	 * another SofOperator replaces the device service that all instances and hashString use.
	 */
	public SofOperator(Context context) {
		this.context = context;
		ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
		sessionStore = serviceProvider.getCertService();
		skf = serviceProvider.getDeviceService();
		certStore = serviceProvider.getFileService();
		appStore =  serviceProvider.getSignService();
		containerStore = serviceProvider.getContainerService();
	}

	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      对字符串做摘要并编码，去掉其中的斜杠
	 *	<dd>
	 *	</pre>
	 */
	public static String hashString(String source, Long handle) {
		// The method is static, so it fetches the device service itself rather than relying on a
		// constructor having run first. It hashes source through skf, Base64-encodes the digest
		// and strips slashes. It returns null when digestInit or digest fails, and callers test
		// for null or empty to detect that. The handle argument is not read here.
		skf = ServiceProviderImpl.getDefaultInstance().getDeviceService();
		// Long is immutable and Java passes it by value, so digestInit cannot replace this local;
		// it stays 200 unless the failure branch below sets it to null.
		Long digestHandle = 200L;
		int hashResult = skf.digestInit(1, seedBuf, seedLen, digestBuf, digestLen, digestHandle);
		DebugLog.log("---hashResult----->", hashResult + "...");
		DebugLog.log("---hashhandle----->", digestHandle + "...");
		String hashText = null;
		// A non-zero digestInit result nulls the handle, which skips both the digest step and
		// closeHandle, so hashText stays null.
		if (hashResult != 0) {
			digestHandle = null;
		}
		if (digestHandle != null) {
			// The same hashLength value is passed to digest and to Base64Util.encode, and the
			// digest is written into a 64-byte buffer.
			Integer hashLength = 200;
			byte[] hashData = new byte[64];
			if (skf.digest(digestHandle, source.getBytes(), source.getBytes().length, hashData, hashLength) == 0) {
				// Both "/" and "\" are removed so the text can serve as an app or container name;
				// for example an encoding "ab/c+d==" becomes "abc+d==". The result is assigned
				// only when digest returns 0.
				hashText = Base64Util.encode(hashData, hashLength).replace("/", "").replace("\\", "");
			}
			DebugLog.log("---new String(hashDataByte)----->", hashText + "...");
		}
		// The handle is closed only when digestInit succeeded, whether or not the digest itself
		// succeeded.
		if (digestHandle != null) {
			skf.closeHandle(digestHandle);
		}
		return hashText;
	}

	/**
	 * Overrides Object.finalize with an empty body, so collection of this object triggers no extra
	 * work.
	 */
	@Override
	public void finalize() {
	}

	/**
	 * Only the Context and certStore are replaced; skf, containerStore and the other services keep
	 * the objects set by the constructor.
	 */
	@Override
	public void attachContext(Context context) {
		this.context = context;
		ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
		certStore = serviceProvider.getFileService();
	}
	
	/**
	 * prepareInitialize returns -2 only after it has already invoked the callback with an error,
	 * so initialization stops there. Any other value is an app status, and it is passed twice to
	 * handleInitStatus. -1 there means create the app; any other value means open the existing
	 * one.
	 */
	@Override
	public void initialize(String businessUserName, String businessNo, String appToken, InitializeCallBack callback) {
		this.businessNo = businessNo;
		this.businessUserName = businessUserName;
		int appStatus = prepareInitialize(businessUserName, businessNo, appToken, callback);
		if(appStatus != -2){
			// The device status is read again from the store, after prepareInitialize may have
			// just registered a new MKeyInfo.
			int mKeyStatus = containerStore.getMKeyInfo().getmKeyStatus();
			handleInitStatus(mKeyStatus, appStatus, appStatus, callback);
		}
	}

	/**
	 * Despite the name, this changes the PIN of the current app. It returns true only when
	 * certStore.changePin reports SAR_OK, and it copies that call's code and description into
	 * ResultHolder either way. It needs a successful initialize first, because appName and
	 * appHandle come from there.
	 */
	@Override
	public boolean hasCert(String oldPin, String newPin) {
		boolean hasCert = false;
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("oldPin", oldPin);
		paramMap.put("pin", newPin);
		// StringUtil.request checks the parameter map; any code other than SAR_OK is passed
		// through to ResultHolder unchanged.
		ResultVo result = StringUtil.request(paramMap);
		if (result.getResultCode() != ErrorCode.SAR_OK.getCode()) {
			ResultHolder.resultCode = result.getResultCode();
			ResultHolder.resultDesc = result.getResultDesc();
			return false;
		}
		
		if (!initialized ) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_INITIALIZE.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_INITIALIZE.getDesc();
			return false;
		}
		
		String thresholdNo = "";
		String containerName = "";
		
		// An app with no containers, whether the list is null or empty, is reported as
		// SAR_CERT_NOT_EXIST before any PIN call.
		List<ContainerInfo> containers = containerStore.listContainers(appName);
		String algorithm = "SM2_1";
		if (null != containers && containers.size()>0) {
			// The first container with a non-empty thresholdNo switches the call to THRESHOLD with
			// that container's name. If none has one, algorithm stays SM2_1, containerName stays
			// "", and thresholdNo holds the last container's empty value.
			for (int i = 0; i < containers.size(); i++) {
				ContainerInfo info = containers.get(i);
				thresholdNo = info.getThresholdNo();
				if (!StringUtil.isEmpty(thresholdNo)) {
					containerName = info.getContainerName();
					algorithm = "THRESHOLD";
					break;
				}
			}
		} else {
			ResultHolder.resultCode = ErrorCode.SAR_CERT_NOT_EXIST.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_CERT_NOT_EXIST.getDesc();
			return false;
		}
		
		// The PIN change runs against the app handle set by initialization, with the container and
		// algorithm chosen above.
		ResultVo ResultVo = certStore.changePin(appName, appHandle, containerName, algorithm, thresholdNo, oldPin, newPin);
			
		if (ResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			hasCert = true;
			// Only a log line; containsContainer is called just to print its result.
			DebugLog.log("------修改pin结果----->>","修改结果"+containerStore.containsContainer(appName));
		}
		ResultHolder.resultCode = ResultVo.getResultCode();
		ResultHolder.resultDesc = ResultVo.getResultDesc();
		return hasCert;
	}

	@Override
	public String getSdkVersion() {
		return AppConfig.sdkVersion;
	}

	/**
	 * Needs initialization. The log messages label this sequence as removing the app and its
	 * containers and creating the app again. The steps run in order: initDevice on appName,
	 * deleteContainer, countContainers, then importDeviceCert. Any failure stops there with
	 * SAR_UNKNOWN_ERR, so a later step never runs after an earlier one fails.
	 */
	@Override
	public boolean isReady() {
		boolean isReady = false;
		
		if (!initialized) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_INITIALIZE.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_INITIALIZE.getDesc();
			return isReady;
		}
		
		DebugLog.log("---------删除密钥--------->>","初始化通过");
		int deleteAppResultCode = skf.initDevice(appName);
		DebugLog.log("---------删除密钥--------->>","skf删除应用" + deleteAppResultCode);
		if (deleteAppResultCode != DeviceReturnCode.SAR_OK.getCode()) {
			ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			return isReady;
		}
		//删除容器
		int containerDeleteNum = containerStore.deleteContainer(appName);
		if (containerDeleteNum < 0) {
			ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			return isReady;
		}
		
		int containerCount = containerStore.countContainers(appName);
		if (containerCount < 0) {
			ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			return isReady;
		}
		// The new app's handle starts at 310 and is installed with setAppHandle only after
		// importDeviceCert succeeds.
		Long mAppHandle = 310L;
		String hashDetermineStr = hashString(ApplyType.seedText, hashHandle);
		// Integer.parseInt throws NumberFormatException if AppConfig.keyLength is not a decimal
		// integer, before the device is called.
		int result = skf.importDeviceCert(appName, hashDetermineStr, Integer.parseInt(AppConfig.keyLength), 16, mAppHandle);
		DebugLog.log("---------删除密钥--------->>","创建应用" + result);
		if (result == DeviceReturnCode.SAR_OK.getCode()) {
			// setAppHandle also tells five provider services about the new handle, so it must run
			// before the AppInfo is stored.
			setAppHandle(mAppHandle);
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(appName);
			appInfo.setAppStatus(0);
			appInfo.setAppIsUpload(0);
			appInfo.setBusinessUserName(businessUserName);
			appInfo.setBusinessNo(businessNo);
			appInfo.setIsPinSet(0);
			// The AppInfo records status 0, not uploaded and no PIN set for the current business
			// user and number.
			containerStore.unregisterApp(appInfo);
			isReady = true;
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		} else {
			ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
		}
		return isReady;
	}
	
	/**
	 * prepareContainer must succeed first: it selects the container and sets certSignKey and
	 * containerHandle, which saveTokenRecord then reads. For example, a call with certApplyNO
	 * "A1", certUserCn "user01" and algorithm "SM2_1" hashes "A1user01SM2_1" to find the
	 * container.
	 */
	@Override
	public CertOperHandle newCertOperHandle(String certApplyNO, String certUserCn, String algorithm) {
		CertOperHandle certOperHandle = null;
		int containerFlag = prepareContainer(certApplyNO, certUserCn, algorithm);
		DebugLog.log("返回的结果","结果"+containerFlag);
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			// AlgorithmUtil.getKeyAlgorithm maps the caller's algorithm to a family; RSA, SM2 and
			// THRESHOLD each get their own handle class, and any other family yields null.
			if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//RSA操作实例
				RsaCertOperHandle ceroperwithPinAdapter = new RsaCertOperHandle();
				ceroperwithPinAdapter.bindContext(context);
				certOperHandle = ceroperwithPinAdapter;
			} else if ("SM2".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//SM2操作实例
				Sm2CertOperHandle ceroperwithPinAdapter = new Sm2CertOperHandle();
				ceroperwithPinAdapter.bindContext(context);
				certOperHandle = ceroperwithPinAdapter;
			} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//Threshold操作实例
				ThresholdCertOperHandle ceroperwithPinAdapter = new ThresholdCertOperHandle();
				ceroperwithPinAdapter.bindContext(context);
				certOperHandle = ceroperwithPinAdapter;
			} else {
				certOperHandle = null;
			}
		} else {
			certOperHandle = null;
		}
		
		if (null != certOperHandle) { //这里记录掉秘钥状态
			// The token record is saved only when a handle was built, using the session fields as
			// they stand after prepareContainer.
			ServiceProviderImpl.getDefaultInstance().getDeviceManager().saveTokenRecord(mKeyId, businessUserName, appName, appHandle, certSignKey, containerHandle, algorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return certOperHandle;
	}

	/**
	 * Same flow as newCertOperHandle, but builds the Alt handle classes for each family.
	 */
	@Override
	public CertOperHandle newCertOperHandleAlt(String certApplyNO, String certUserCn, String algorithm) {
		CertOperHandle certOperHandle = null;
		int containerFlag = prepareContainer(certApplyNO, certUserCn, algorithm);
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//RSA操作实例
				RsaCertOperHandleAlt ceroperwithPinAdapter = new RsaCertOperHandleAlt();
				ceroperwithPinAdapter.bindContext(context);
				certOperHandle = ceroperwithPinAdapter;
			} else if ("SM2".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//SM2操作实例
				Sm2CertOperHandleAlt ceroperwithPinAdapter = new Sm2CertOperHandleAlt();
				ceroperwithPinAdapter.bindContext(context);
				certOperHandle = ceroperwithPinAdapter;
			} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//Threshold操作实例
				ThresholdCertOperHandleAlt ceroperwithPinAdapter = new ThresholdCertOperHandleAlt();
				ceroperwithPinAdapter.bindContext(context);
				certOperHandle = ceroperwithPinAdapter;
			} else {
				certOperHandle = null;
			}
		} else {
			certOperHandle = null;
		}
		
		if (null != certOperHandle) { //这里记录掉秘钥状态
			ServiceProviderImpl.getDefaultInstance().getDeviceManager().saveTokenRecord(mKeyId, businessUserName, appName, appHandle, certSignKey, containerHandle, algorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return certOperHandle;
	}

	/**
	 * Same container preparation and family choice as newCertOperHandle, but returns processor
	 * classes.
	 */
	@Override
	public CertOperProcessor newCertOperProcessor(String certApplyNO, String certUserCn, String algorithm) {
		CertOperProcessor certOperProcessor = null;
		int containerFlag = prepareContainer(certApplyNO, certUserCn, algorithm);
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//RSA操作实例
				RsaCertOperProcessor processorAdapter = new RsaCertOperProcessor();
				processorAdapter.bindContext(context);
				certOperProcessor = processorAdapter;
			} else if ("SM2".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//SM2操作实例
				Sm2CertOperProcessor processorAdapter = new Sm2CertOperProcessor();
				processorAdapter.bindContext(context);
				certOperProcessor = processorAdapter;
			} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				//Threshold操作实例
				ThresholdCertOperProcessor processorAdapter = new ThresholdCertOperProcessor();
				processorAdapter.bindContext(context);
				certOperProcessor = processorAdapter;
			} else {
				certOperProcessor = null;
			}
		} else {
			certOperProcessor = null;
		}
		
		if (null != certOperProcessor) { //这里记录掉秘钥状态
			ServiceProviderImpl.getDefaultInstance().getDeviceManager().saveTokenRecord(mKeyId, businessUserName, appName, appHandle, certSignKey, containerHandle, algorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return certOperProcessor;
	}

	/**
	 * THRESHOLD is rejected with SAR_NOT_SUPPORT_YET_ERR before any container is selected, so
	 * certSignKey and containerHandle stay unchanged on that path.
	 */
	@Override
	public AlgorithmHandle newAlgorithmHandle(String certApplyNO, String certUserCn, String algorithm) {
		AlgorithmHandle algorHandle = null;
		if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getDesc();
			return algorHandle;
		}
		int containerFlag = prepareContainer(certApplyNO, certUserCn, algorithm);
		if (DeviceReturnCode.SAR_OK.getCode() == containerFlag) {
			AlgorithmHandleImpl algorithmAdapter = new AlgorithmHandleImpl();
			algorithmAdapter.attachContext(context);
			algorHandle = algorithmAdapter;
			
			// hashHandle is passed as it stands; in this class only newCertOperNoPin assigns it,
			// so before that call it is null here.
			ServiceProviderImpl.getDefaultInstance().getSignatureService().onEvent(appName, appHandle, algorithm, certSignKey, containerHandle, businessUserName, hashHandle);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
			return algorHandle;
		}
		return algorHandle;
	}
	
	/**
	 * Same flow as newAlgorithmHandle, returning a CertReaderImpl bound to the Context.
	 */
	@Override
	public CertReader newCertReader(String certApplyNO, String certUserCn, String algorithm) {
		CertReader certReader = null;
		if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getDesc();
			return certReader;
		}
		int containerFlag = prepareContainer(certApplyNO, certUserCn, algorithm);
		if (DeviceReturnCode.SAR_OK.getCode() == containerFlag) {
			CertReaderImpl certReaderAdapter = new CertReaderImpl();
			certReaderAdapter.attachContext(context);
			certReader = certReaderAdapter;
			ServiceProviderImpl.getDefaultInstance().getSignatureService().onEvent(appName, appHandle, algorithm, certSignKey, containerHandle, businessUserName, hashHandle);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
			return certReader;
		}
		return certReader;
	}

	/**
	 * Same flow as newCertReader, returning the Alt reader implementation.
	 */
	@Override
	public CertReader newCertReaderAlt(String certApplyNO, String certUserCn, String algorithm) {
		CertReader certReader = null;
		if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getDesc();
			return certReader;
		}
		int containerFlag = prepareContainer(certApplyNO, certUserCn, algorithm);
		if (DeviceReturnCode.SAR_OK.getCode() == containerFlag) {
			CertReaderAltImpl certReaderAdapter = new CertReaderAltImpl();
			certReaderAdapter.attachContext(context);
			certReader = certReaderAdapter;
			ServiceProviderImpl.getDefaultInstance().getSignatureService().onEvent(appName, appHandle, algorithm, certSignKey, containerHandle, businessUserName, hashHandle);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
			return certReader;
		}
		return certReader;
	}

	/**
	 * signType must be set before verifyAndPrepare, which uses it to file the fourth argument
	 * under "symAlg" rather than "signAlg" for parameter checking.
	 */
	@Override
	public SymmetricCipher newSignatureVerifier(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm) {
		signType = "symmetric";
		SymmetricCipher signVerifier = null;
		if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getDesc();
			return signVerifier;
		}
		int containerFlag = verifyAndPrepare(certApplyNO,certUserCn,algorithm,symmetricAlgorithm);
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			// getSymAlgorithm maps the symmetric name to SM4, AES, 3DES or DES. Any other value
			// leaves signVerifier null, so no PIN dialog is shown and ResultHolder keeps the codes
			// from verifyAndPrepare.
			if ("SM4".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				Sm4Cipher sm4Cipher = new Sm4Cipher();
				sm4Cipher.attachContext(context);
				signVerifier = sm4Cipher;
			} else if ("AES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				AesCipher aesCipher = new AesCipher();
				aesCipher.attachContext(context);
				signVerifier = aesCipher;
			}else if ("3DES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				TripleDesCipher tripleDesCipher = new TripleDesCipher();
				tripleDesCipher.attachContext(context);
				signVerifier = tripleDesCipher;
			}else if ("DES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				DesCipher desCipher = new DesCipher();
				desCipher.attachContext(context);
				signVerifier = desCipher;
			}
		}
		if (null != signVerifier) {
			// showPinDialog receives the container and handles that verifyAndPrepare just
			// selected.
			ServiceProviderImpl.getDefaultInstance().getPinManager().showPinDialog(businessUserName, appName, appHandle, certSignKey, containerHandle, algorithm, symmetricAlgorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return signVerifier;
	}
	
	/**
	 * Sets signType to "signature", so the fourth argument is checked as a signature algorithm.
	 * Unlike the symmetric factories, THRESHOLD is not rejected up front.
	 */
	@Override
	public SignatureWithPin newSignerWithPin(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm) {
		signType = "signature";
		SignatureWithPin signWithPin = null;
		int containerFlag = verifyAndPrepare(certApplyNO, certUserCn, algorithm, symmetricAlgorithm);
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			// The family comes from getSignAlgorithm of the fourth argument, not from algorithm;
			// THRESHOLD maps to SignatureWithPinImpl.
			if ("SM2".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				Sm2SignatureWithPinImpl sm2Adapter = new Sm2SignatureWithPinImpl();
				sm2Adapter.attachContext(context);
				signWithPin = sm2Adapter;
			} else if ("RSA".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				RsaSignatureWithPinImpl rsaAdapter = new RsaSignatureWithPinImpl();
				rsaAdapter.attachContext(context);
				signWithPin = rsaAdapter;
			} else if ("THRESHOLD".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				SignatureWithPinImpl thresholdAdapter = new SignatureWithPinImpl();
				thresholdAdapter.attachContext(context);
				signWithPin = thresholdAdapter;
			} else {
				signWithPin = null;
			}
		} else {
			signWithPin = null;
		}
		if (null != signWithPin) {
			// signWithCertInfo records the session, including mKeyId, only once a signer has been
			// built.
			ServiceProviderImpl.getDefaultInstance().getUserService().signWithCertInfo(mKeyId, appName, businessUserName, appHandle, certSignKey, containerHandle, algorithm, symmetricAlgorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return signWithPin;
	}
	
	/**
	 * Same preparation as newSignerWithPin, but for signers without a PIN: SM2 and RSA get the
	 * plain classes, and THRESHOLD gets SignatureWithoutPinAltImpl.
	 */
	@Override
	public SignatureWithoutPin newOfflineSigner(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm) {
		signType = "signature";
		SignatureWithoutPin noPinSigner = null;
		int containerFlag = verifyAndPrepare(certApplyNO, certUserCn, algorithm, symmetricAlgorithm);
		DebugLog.log("结果码","结果码"+containerFlag);
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			if ("SM2".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				Sm2SignatureWithoutPinImpl sm2Adapter = new Sm2SignatureWithoutPinImpl();
				sm2Adapter.attachContext(context);
				noPinSigner = sm2Adapter;
			} else if ("RSA".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				RsaSignatureWithoutPinImpl rsaAdapter = new RsaSignatureWithoutPinImpl();
				rsaAdapter.attachContext(context);
				noPinSigner = rsaAdapter;
			} else if ("THRESHOLD".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				SignatureWithoutPinAltImpl thresholdAdapter = new SignatureWithoutPinAltImpl();
				thresholdAdapter.attachContext(context);
				noPinSigner = thresholdAdapter;
			} else {
				noPinSigner = null;
			}
		} else {
			noPinSigner = null;
		}
		
		if (null != noPinSigner) {
			ServiceProviderImpl.getDefaultInstance().getUserService().signWithCertInfo(mKeyId, appName, businessUserName, appHandle, certSignKey, containerHandle, algorithm, symmetricAlgorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return noPinSigner;
	}

	/**
	 * Mirrors newOfflineSigner with the pairing swapped: SM2 and RSA get the Alt classes, while
	 * THRESHOLD gets SignatureWithoutPinImpl.
	 */
	@Override
	public SignatureWithoutPin newSignerNoPin(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm) {
		signType = "signature";
		SignatureWithoutPin noPinSigner = null;
		int containerFlag = verifyAndPrepare(certApplyNO, certUserCn, algorithm, symmetricAlgorithm);
		DebugLog.log("结果码","结果码"+containerFlag);
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			if ("SM2".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				Sm2SignatureWithoutPinAltImpl sm2Adapter = new Sm2SignatureWithoutPinAltImpl();
				sm2Adapter.attachContext(context);
				noPinSigner = sm2Adapter;
			} else if ("RSA".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				RsaSignatureWithoutPinAltImpl rsaAdapter = new RsaSignatureWithoutPinAltImpl();
				rsaAdapter.attachContext(context);
				noPinSigner = rsaAdapter;
			} else if ("THRESHOLD".equals(AlgorithmUtil.getSignAlgorithm(symmetricAlgorithm))) {
				SignatureWithoutPinImpl thresholdAdapter = new SignatureWithoutPinImpl();
				thresholdAdapter.attachContext(context);
				noPinSigner = thresholdAdapter;
			} else {
				noPinSigner = null;
			}
		} else {
			noPinSigner = null;
		}
		
		if (null != noPinSigner) {
			ServiceProviderImpl.getDefaultInstance().getUserService().signWithCertInfo(mKeyId, appName, businessUserName, appHandle, certSignKey, containerHandle, algorithm, symmetricAlgorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return noPinSigner;
	}
	
	/**
	 * THRESHOLD keys are refused before any container work. Otherwise the symmetric name picks one
	 * of four encryptors, and a PIN dialog is shown only when one was built.
	 */
	@Override
	public SymmetricCryptor newEncryptor(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm) {
		signType = "symmetric";
		SymmetricCryptor encryptAdapter = null;
		if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getDesc();
			return encryptAdapter;
		}
		int containerFlag = verifyAndPrepare(certApplyNO, certUserCn, algorithm, symmetricAlgorithm);
		DebugLog.log("---------resultCode--------->",containerFlag+"");
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			if ("SM4".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				Sm4Encryptor Sm4encryptAdapter = new Sm4Encryptor();
				Sm4encryptAdapter.attachContext(context);
				encryptAdapter = Sm4encryptAdapter;
			} else if ("AES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				AesEncryptor aesEncryptAdapter =	new AesEncryptor();
				aesEncryptAdapter.attachContext(context);
				encryptAdapter = aesEncryptAdapter;
			}else if ("3DES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				TripleDesEncryptor tripleDesEncryptor = new TripleDesEncryptor();
				tripleDesEncryptor.attachContext(context);
				encryptAdapter = tripleDesEncryptor;
			}else if ("DES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				DesEncryptor desEncryptor = new DesEncryptor();
				desEncryptor.attachContext(context);
				encryptAdapter = desEncryptor;
			}
		}
		if (null != encryptAdapter) {
			ServiceProviderImpl.getDefaultInstance().getPinManager().showPinDialog(businessUserName, appName, appHandle, certSignKey, containerHandle, algorithm, symmetricAlgorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return encryptAdapter;
	}
	
	/**
	 * Same as newEncryptor, but builds the matching decryptor for SM4, AES, 3DES or DES.
	 */
	@Override
	public SymmetricCryptor newDecryptor(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm) {
		signType = "symmetric";
		SymmetricCryptor encryptAdapter = null;
		if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_SUPPORT_YET_ERR.getDesc();
			return encryptAdapter;
		}
		int containerFlag = verifyAndPrepare(certApplyNO, certUserCn, algorithm, symmetricAlgorithm);
		if (containerFlag == DeviceReturnCode.SAR_OK.getCode()) {
			if ("SM4".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				Sm4Decryptor Sm4encryptAdapter = new Sm4Decryptor();
				Sm4encryptAdapter.attachContext(context);
				encryptAdapter = Sm4encryptAdapter;
			} else if ("AES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				AesDecryptor aesDecryptAdapter = new AesDecryptor();
				aesDecryptAdapter.attachContext(context);
				encryptAdapter = aesDecryptAdapter;
			}else if ("3DES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				TripleDesDecryptor tripleDesDecryptor = new TripleDesDecryptor();
				tripleDesDecryptor.attachContext(context);
				encryptAdapter = tripleDesDecryptor;
			}else if ("DES".equals(AlgorithmUtil.getSymAlgorithm(symmetricAlgorithm))) {
				DesDecryptor desDecryptor = new DesDecryptor();
				desDecryptor.attachContext(context);
				encryptAdapter = desDecryptor;
			}
		}
		if (null != encryptAdapter) {
			ServiceProviderImpl.getDefaultInstance().getPinManager().showPinDialog(businessUserName, appName, appHandle, certSignKey, containerHandle, algorithm, symmetricAlgorithm);
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		}
		return encryptAdapter;
	}

	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      校验参数，并设置当前使用的容器
	 *	<dd>
	 *	</pre>
	 */
	public final int verifyAndPrepare(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm) {
		// This local shadows the containerHandle field and is copied into it only after every
		// check passes. Because the Long is passed by value to closeDevice, the stored value is
		// 200.
		Long containerHandle = 200L;
		// Return codes: -1 for bad parameters, -2 if not initialized, -3 if hashing failed, -4 if
		// the container is unknown, -5 if the device call failed, otherwise the device's SAR_OK
		// code.
		int resultCode = -1;
		//检查参数合法性
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("certApplyNO", certApplyNO);
		paramMap.put("userCN", certUserCn);
		paramMap.put("algorithm", algorithm);
		// signType.equals throws NullPointerException if no factory method has set signType yet;
		// each caller in this class sets it first.
		if(signType.equals("symmetric")){
			paramMap.put("symAlg", symmetricAlgorithm);
		}
		else paramMap.put("signAlg", symmetricAlgorithm);
		
		ResultVo ResultVo = StringUtil.request(paramMap);
		if (ResultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
			ResultHolder.resultCode = ResultVo.getResultCode();
			ResultHolder.resultDesc = ResultVo.getResultDesc();
			return resultCode;
		}
		DebugLog.log("获取签名类实例","校验参数通过");
		if (!initialized) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_INITIALIZE.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_INITIALIZE.getDesc();
			return -2;
		}
		DebugLog.log("获取签名类实例","初始化通过");
		DebugLog.log("获取签名类实例certApplyNO:" , certApplyNO + "初始化通过");
		DebugLog.log("获取签名类实例userCN:" , certUserCn + "初始化通过");
		DebugLog.log("获取签名类实例algorithm:" , algorithm + "初始化通过");
		DebugLog.log("获取签名类实例","容器名摘要之前的值"+certApplyNO + certUserCn + algorithm);
		// The container name is the hash of the three strings joined with no separator, so "A1" +
		// "user01" + "SM2_1" and "A1u" + "ser01" + "SM2_1" give the same input.
		String containerName = hashString(certApplyNO + certUserCn + algorithm, null);
		DebugLog.log("获取签名类实例","做完摘要后的值"+containerName);
		// Returns -3 without writing ResultHolder, so lastResult still shows whatever was recorded
		// before this call.
		if (StringUtil.isEmpty(containerName)) {
			return -3;
		}
		DebugLog.log("获取签名类实例","应用名"+appName);
		// setDefaultContainer returning false means the app has no container under this name,
		// which is reported as SAR_CERT_NOT_EXIST.
		boolean setResult = containerStore.setDefaultContainer(appName, containerName);
		if (!setResult) {
			ResultHolder.resultCode = ErrorCode.SAR_CERT_NOT_EXIST.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_CERT_NOT_EXIST.getDesc();
			return -4;
		}
		int containerFlag =skf.closeDevice(appHandle, containerName, containerHandle);
		if (containerFlag != DeviceReturnCode.SAR_OK.getCode()) {
			ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			return -5;
		}
		// certSignKey and containerHandle are the shared session fields that the factory methods
		// pass to provider services right after this returns.
		this.containerHandle = containerHandle;
		certSignKey = containerName;
		ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
		ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		DebugLog.log("获取签名类实例","容器句柄---》》》" + containerHandle);
		return containerFlag;
	}


	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>无口令证书创建
	 *  <dd>
	 *      创建无口令证书
	 *	<dd>
	 *	</pre>
	 */
	@Override
	public CertOperWithoutPin newCertOperNoPinAlt(String certApplyNO, String certUserCn, String algorithm, int algKeyLen, boolean encFlag) {
			DebugLog.log("----------->","dfsdfsaf");
			DebugLog.log("algorithm",algorithm+"11111");
			DebugLog.log("algKeyLen",algKeyLen+"====>");
			// First check: all three strings non-empty and algKeyLen exactly 1024, 2048 or 256.
			// For example, algKeyLen 512 fails here with SAR_IN_DATA_ERR.
			if (StringUtil.isEmpty(certApplyNO) || StringUtil.isEmpty(certUserCn) || StringUtil.isEmpty(algorithm) || !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
				return null;
			}
			DebugLog.log("参数校验通过",algorithm+"11111");
			// certApplyNO may be at most 16 characters and certUserCn at most 128; longer values
			// give SAR_IN_DATA_LEN_ERR.
			if (!(certApplyNO.length() <= 16 && certUserCn.length() <= 128)) {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_LEN_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_LEN_ERR.getDesc();
				return null;
			}
			DebugLog.log("------算法------>", "结果："+algorithm);
			DebugLog.log("------模长------>", "结果："+algKeyLen);
			// These per-algorithm checks tighten the first one. "RSA" with 256 passes the first
			// check but fails here, and "SM2_1" or "THRESHOLD" with 2048 fails the next check.
			// Other algorithm names face only the first check.
			if ("RSA".equals(algorithm)) {
				if (! (1024 == algKeyLen || 2048 == algKeyLen)) {
					ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
					ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
					return null;
				}
			}
			if ("SM2_1".equals(algorithm) || "THRESHOLD".equals(algorithm)) {
				if (!(256 == algKeyLen)) {
					ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
					ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
					return null;
				}
			}
			// Validation runs before the initialization check, so bad input reports a data error
			// even when the SDK is not initialized.
			if (!initialized) {
				ResultHolder.resultCode = ErrorCode.SAR_NOT_INITIALIZE.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_NOT_INITIALIZE.getDesc();
				return null;
			}
			String containerName = hashString(certApplyNO + certUserCn + algorithm, null);
			DebugLog.log("--sm3Hash--containerName------>", containerName);
			if (StringUtil.isEmpty(containerName)) {
				ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
				return null;
			}
			ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);
			CertOperWithoutPin certOper = null;
			// A missing record, or one with an empty container name, is treated as a new
			// container: no device call is made and SAR_OK is set before the adapter is chosen.
			if (null == containerInfo || StringUtil.isEmpty(containerInfo.getContainerName())) {
				ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
				if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					RsaNoPinCertOperAltAdapter certOperAdapter = new RsaNoPinCertOperAltAdapter();
					certOperAdapter.bindContext(context);
					certOper = certOperAdapter;
				} else if ("SM2".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					Sm2NoPinCertOperAltAdapter certOperAdapter = new Sm2NoPinCertOperAltAdapter();
					certOperAdapter.bindContext(context);
					certOper = certOperAdapter;
				} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					NoPinCertOperAltAdapter thresholdAdapter = new NoPinCertOperAltAdapter();
					thresholdAdapter.bindContext(context);
					certOper = thresholdAdapter;
				}
			} else {
				// For an existing container the field is set to 0 before the device call, and the
				// adapter is built only when that call returns 0.
				containerHandle = new Long(0);
				int openResult = skf.closeDevice(appHandle, containerName, containerHandle);
				if (openResult == 0) {
					ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
					ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
					if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
						RsaNoPinCertOperAltAdapter certOperAdapter = new RsaNoPinCertOperAltAdapter();
						certOperAdapter.bindContext(context);
						certOper = certOperAdapter;
					} else if ("SM2".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
						Sm2NoPinCertOperAltAdapter certOperAdapter = new Sm2NoPinCertOperAltAdapter();
						certOperAdapter.bindContext(context);
						certOper = certOperAdapter;
					} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
						NoPinCertOperAltAdapter thresholdAdapter = new NoPinCertOperAltAdapter();
						thresholdAdapter.bindContext(context);
						certOper = thresholdAdapter;
					}
				} else {
					// A non-zero device result leaves certOper null, so registerUser is skipped.
					ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
					ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
				}
			}
			// registerUser receives the containerHandle field as it stands at this point on either
			// path.
			if (null != certOper) {//这里记录掉秘钥状态
				ServiceProviderImpl.getDefaultInstance().getStateService().registerUser(mKeyId, businessNo, businessUserName, certApplyNO, certUserCn, appName, appHandle, containerName, containerHandle, algorithm, algKeyLen, encFlag);
			}
			return certOper;
	}

	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      创建无口令证书
	 *	<dd>
	 *	</pre>
	 */
	@Override
	public CertOperWithoutPin newCertOperNoPin(String certApplyNO, String certUserCn, String algorithm, int algKeyLen, boolean encFlag) {
		if (StringUtil.isEmpty(certApplyNO) || StringUtil.isEmpty(certUserCn) || StringUtil.isEmpty(algorithm) || !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
			return null;
		}
		if (!(certApplyNO.length() <= 16 && certUserCn.length() <= 128)) {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_LEN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_LEN_ERR.getDesc();
			return null;
		}
		DebugLog.log("------算法------>", "结果："+algorithm);
		DebugLog.log("------模长------>", "结果："+algKeyLen);
		if ("RSA".equals(algorithm)) {
			if (! (1024 == algKeyLen || 2048 == algKeyLen)) {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
				return null;
			}
		}
		if ("SM2_1".equals(algorithm) || "THRESHOLD".equals(algorithm)) {
			if (!(256 == algKeyLen)) {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
				return null;
			}
		}
		if (!initialized) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_INITIALIZE.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_INITIALIZE.getDesc();
			return null;
		}
		// This is the only place in this class that assigns the static hashHandle;
		// newAlgorithmHandle and the readers later pass it on.
		hashHandle = 200L;
		String containerName = hashString(certApplyNO + certUserCn + algorithm, null);
		if (StringUtil.isEmpty(containerName)) {
			ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			return null;
		}
		ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);
		CertOperWithoutPin certOper = null;
		// Only a null record counts as a new container here; a record with an empty name takes the
		// existing-container path, unlike newCertOperNoPinAlt.
		if (null == containerInfo) {
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
			DebugLog.log("----------algorithm----------->", "algorithm的值" + algorithm);
			if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				RsaNoPinCertOperAdapter certOperAdapter = new RsaNoPinCertOperAdapter();
				certOperAdapter.bindContext(context);
				certOper = certOperAdapter;
			} else if ("SM2".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				DebugLog.log("----------进入sm2方法--------------->", "进入SM2方法");
				Sm2NoPinCertOperAdapter certOperAdapter = new Sm2NoPinCertOperAdapter();
				certOperAdapter.bindContext(context);
				certOper = certOperAdapter;
			} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				NoPinCertOperAdapter thresholdAdapter = new NoPinCertOperAdapter();
				thresholdAdapter.bindContext(context);
				certOper = thresholdAdapter;
			}
		} else {
			// The existing-container path sets the field to 200 before the device call.
			containerHandle = 200L;
			int openResult = skf.closeDevice(appHandle, containerName, containerHandle);
			if (openResult == 0) {
				ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
				if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					RsaNoPinCertOperAdapter certOperAdapter = new RsaNoPinCertOperAdapter();
					certOperAdapter.bindContext(context);
					certOper = certOperAdapter;
				} else if ("SM2".contains(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					Sm2NoPinCertOperAdapter certOperAdapter = new Sm2NoPinCertOperAdapter();
					certOperAdapter.bindContext(context);
					certOper = certOperAdapter;
				} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					NoPinCertOperAdapter thresholdAdapter = new NoPinCertOperAdapter();
					thresholdAdapter.bindContext(context);
					certOper = thresholdAdapter;
				}
			} else {
				ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			}
		}
		if (null != certOper) {//这里记录掉秘钥状态
			ServiceProviderImpl.getDefaultInstance().getStateService().registerUser(mKeyId, businessNo, businessUserName, certApplyNO, certUserCn, appName, appHandle, containerName, containerHandle, algorithm, algKeyLen, encFlag);
		}
		return certOper;
	}

	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      创建有口令证书
	 *	<dd>
	 *	</pre>
	 */
	@Override
	public CertOperWithPin newCertOperWithPin(String certApplyNO, String certUserCn, String algorithm, int algKeyLen, boolean encFlag) {
		if (StringUtil.isEmpty(certApplyNO) || StringUtil.isEmpty(certUserCn) || StringUtil.isEmpty(algorithm) || !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
			return null;
		}
		if (!(certApplyNO.length() <= 16 && certUserCn.length() <= 128)) {
			ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_LEN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_LEN_ERR.getDesc();
			return null;
		}
		DebugLog.log("------算法------>", "结果："+algorithm);
		DebugLog.log("------模长------>", "结果："+algKeyLen);
		if ("RSA".equals(algorithm)) {
			if (! (1024 == algKeyLen || 2048 == algKeyLen)) {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
				return null;
			}
		}
		if ("SM2_1".equals(algorithm) || "THRESHOLD".equals(algorithm)) {
			if (!(256 == algKeyLen)) {
				ResultHolder.resultCode = ErrorCode.SAR_IN_DATA_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_IN_DATA_ERR.getDesc();
				return null;
			}
		}
		if (!initialized) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_INITIALIZE.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_INITIALIZE.getDesc();
			return null;
		}
		String containerName = hashString(certApplyNO + certUserCn + algorithm, null);
		if (StringUtil.isEmpty(containerName)) {
			ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			return null;
		}
		ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);
		CertOperWithPin certOper = null;
		// As in the Alt no-PIN variant, either a null record or an empty container name counts as
		// a new container.
		if (null == containerInfo || StringUtil.isEmpty(containerInfo.getContainerName())) {
			ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
			if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				RsaPinCertOperAdapter certOperAdapter = new RsaPinCertOperAdapter();
				certOperAdapter.bindContext(context);
				certOper = certOperAdapter;
			} else if ("SM2".contains(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				Sm2PinCertOperAdapter certOperAdapter = new Sm2PinCertOperAdapter();
				certOperAdapter.bindContext(context);
				certOper = certOperAdapter;
			} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
				PinCertOperAdapter thresholdAdapter = new PinCertOperAdapter();
				thresholdAdapter.bindContext(context);
				certOper = thresholdAdapter;
			}
		} else {
			containerHandle = new Long(214);
			int openResult = skf.closeDevice(appHandle, containerName, containerHandle);
			if (openResult == 0) {
				ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
				if ("RSA".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					RsaPinCertOperAdapter certOperAdapter = new RsaPinCertOperAdapter();
					certOperAdapter.bindContext(context);
					certOper = certOperAdapter;
				} else if ("SM2".contains(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					Sm2PinCertOperAdapter certOperAdapter = new Sm2PinCertOperAdapter();
					certOperAdapter.bindContext(context);
					certOper = certOperAdapter;
				} else if ("THRESHOLD".equals(AlgorithmUtil.getKeyAlgorithm(algorithm))) {
					PinCertOperAdapter thresholdAdapter = new PinCertOperAdapter();
					thresholdAdapter.bindContext(context);
					certOper = thresholdAdapter;
				}
			} else {
				ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
				ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			}
		}
		if (null != certOper) {//这里记录掉秘钥状态
			ServiceProviderImpl.getDefaultInstance().getStateService().registerUser(mKeyId, businessNo, businessUserName, certApplyNO, certUserCn, appName, appHandle, containerName, containerHandle, algorithm, algKeyLen, encFlag);
		}
		return certOper;
	}

	/**
	 * unlockContainer runs before any status check, whatever the statuses are. If checkMkeyStatus
	 * returns false it has already invoked the callback, so nothing more happens. Example: a
	 * freshly registered MKeyInfo makes prepareInitialize return -1, which leads to
	 * finishInitialize.
	 */
	public void handleInitStatus(int mkeyStatus, int appStatus, int initializeAppStatus, InitializeCallBack callback) {
		containerStore.unlockContainer(mKeyId, 1);
		if (checkMkeyStatus(mkeyStatus, appStatus, callback)) {
			if (initializeAppStatus == -1) {
				finishInitialize(callback);
			} else {
				openApplication(callback);
			}
		}
	}

	/**
	 * Creates the app on the device with the hashed seed text and the key length from AppConfig.
	 * Only on success does it store the AppInfo, set the initialized flags and report SAR_OK;
	 * otherwise the callback gets SAR_NOT_INITIALIZE.
	 */
	public void finishInitialize(InitializeCallBack callback) {
		String maxLength = AppConfig.keyLength;
		String hashDetermineStr = hashString(ApplyType.seedText, hashHandle);
		// Integer.valueOf throws NumberFormatException if AppConfig.keyLength is not numeric,
		// before the callback is reached.
		int result = skf.importDeviceCert(appName, hashDetermineStr, Integer.valueOf(maxLength), 16, appHandle);
		if (result == DeviceReturnCode.SAR_OK.getCode()) {
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(appName);
			appInfo.setAppStatus(0);
			appInfo.setAppIsUpload(0);
			appInfo.setBusinessUserName(businessUserName);
			appInfo.setBusinessNo(businessNo);
			appInfo.setIsPinSet(0);
			containerStore.unregisterApp(appInfo);
			// markInitialized must follow the AppInfo write, because bindDevice reads appName and
			// appHandle from this object.
			markInitialized();
			ResultVo ResultVo = new ResultVo();
			ResultVo.setResultCode(ErrorCode.SAR_OK.getCode());
			ResultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
			callback.initializeCallBack(ResultVo);
		} else {
			ResultVo ResultVo = new ResultVo();
			ResultVo.setResultCode(ErrorCode.SAR_NOT_INITIALIZE.getCode());
			ResultVo.setResultDesc(ErrorCode.SAR_NOT_INITIALIZE.getDesc());
			callback.initializeCallBack(ResultVo);
		}
	}

	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>Set AppHandle
	 *  <dd>
	 *      Set AppHandle
	 *	<dd>
	 *	</pre>
	 */
	public void setAppHandle(Long appHandle) {
		// The field is updated first, then the same handle goes to five provider services in turn:
		// device manager, state service, PIN manager, signature service and user service.
		this.appHandle = appHandle;
		ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
		serviceProvider.getDeviceManager().releaseToken(appHandle);
		serviceProvider.getStateService().closeSession(appHandle);
		serviceProvider.getPinManager().dismiss(appHandle);
		serviceProvider.getSignatureService().onClosed(appHandle);
		serviceProvider.getUserService().closeSign(appHandle);
	}

	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      验证mKey与APP的状态
	 *	<dd>
	 *	</pre>
	 */
	public boolean checkMkeyStatus(int mkeyStatus, int appStatus, InitializeCallBack callback) {
		// Returns true only when no status blocks initialization; every false return has already
		// invoked the callback with the matching error.
		ResultVo ResultVo = new ResultVo();
		//软密码设备状态
		DebugLog.log("---Mkey初始化--判断软密码、应用状态--->>","软密码设备状态"+mkeyStatus+"应用状态："+appStatus);
		// Both statuses are written back to the store before any branch, so even a blocked device
		// or app has them recorded.
		containerStore.verifyContainerPin(mKeyId, mkeyStatus);
		containerStore.resetContainerPin(appName, appStatus);
		// Status 1 ends initialization with SAR_MKEY_LOCKED and no device change.
		if(mkeyStatus == 1){
			ResultVo.setResultCode(ErrorCode.SAR_MKEY_LOCKED.getCode());
			ResultVo.setResultDesc(ErrorCode.SAR_MKEY_LOCKED.getDesc());
			callback.initializeCallBack(ResultVo);
			return false;
		}
		// Status 2 gets up to 50 app names from the device into a fixed array and calls initDevice
		// on each one, stopping at the first empty entry. It then reports SAR_MKEY_REVOKED.
		if(mkeyStatus == 2){
			containerStore.isInitialized();
			//获取应用名列表
			String appNameList[] = new String[50];
			skf.listDevices(appNameList);
			for (int i = 0; i < 50; i++) {
				String mName = appNameList[i];
				if (StringUtil.isEmpty(mName)) {
					break;
				}
				skf.initDevice(mName);
			}
			ResultVo.setResultCode(ErrorCode.SAR_MKEY_REVOKED.getCode());
			ResultVo.setResultDesc(ErrorCode.SAR_MKEY_REVOKED.getDesc());
			callback.initializeCallBack(ResultVo);
			return false;

		}
		// With device status 0, app status 1 reports the app as stopped. App status 2 deletes the
		// app's containers and calls initDevice on appName before reporting the cancellation.
		if(mkeyStatus == 0){
			if(appStatus == 1){
				ResultVo.setResultCode(ErrorCode.SAR_APPLICATION_NAME_STOP.getCode());
				ResultVo.setResultDesc(ErrorCode.SAR_APPLICATION_NAME_STOP.getDesc());
				callback.initializeCallBack(ResultVo);
				return false;
				
			}
			if(appStatus == 2){
				//获取容器个数
				containerStore.countContainers(appName);
				//删除所有容器
				containerStore.deleteContainer(appName);
				//删除应用
				skf.initDevice(appName);
				ResultVo.setResultCode(ErrorCode.SAR_APPLICATION_NAME_CANLL.getCode());
				ResultVo.setResultDesc(ErrorCode.SAR_APPLICATION_NAME_CANLL.getDesc());
				callback.initializeCallBack(ResultVo);
				return false;
			}
		}
		
		// Any other combination passes, for example device 0 with app 0, or a device status such
		// as 3, and the caller then creates or opens the app.
		return true;
	}

	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      软密码是否可用，是否有应用、是否可用、是否可用
	 *	<dd>
	 *	</pre>
	 */
	public int prepareInitialize(String businessUserName, String businessNO, String appToken,InitializeCallBack callback) {
		// Returns -2 after invoking the callback with an error, -1 when the app must be created,
		// or the stored app status otherwise.
		ResultVo ResultVo = new ResultVo();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("businessUserName", businessUserName);
		paramMap.put("businessNO", businessNO);
		paramMap.put("appToken", appToken);
		ResultVo checkResultVo = StringUtil.request(paramMap);
		if (checkResultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
			callback.initializeCallBack(checkResultVo);
			return -2;
		}else{
			DebugLog.log("---初始化接口基础流程--->>","参数校验成功");
		}
		this.businessUserName = businessUserName;
		boolean isNotSoftKeyEquItem = true;
		int appStatus = -1 ;
		/**	获取软密码信息 */
		MKeyInfo mKeyInfo = containerStore.getMKeyInfo();
		// With no stored MKeyInfo, a new id is made from a random UUID with its hyphens removed,
		// 32 hex characters. It is registered at once, and -1 from registerMKey aborts with
		// SAR_IN_DATA_ERR.
		if(mKeyInfo == null){
			mKeyId = UUID.randomUUID().toString().replaceAll("-", "");
			//生成软密码
			MKeyInfo item = new MKeyInfo();
			item.setmKeyId(mKeyId);
			int mKeyResult = containerStore.registerMKey(item);
			if(mKeyResult == -1){
				ResultVo.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
				ResultVo.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
				callback.initializeCallBack(ResultVo);
				return -2;
			}
			DebugLog.log("---初始化接口基础流程--->>","软密码设备不存在，生成成功，ID为："+mKeyId);
			// A newly registered device cannot have an app yet, so this flag forces the -1 create
			// result.
			isNotSoftKeyEquItem = false;
		} else {
			mKeyId = mKeyInfo.getmKeyId();
			DebugLog.log("---初始化接口基础流程--->>","软密码设备存在，ID为："+mKeyId);
		}
		/**
		 * 连接软密码设备
		 */
		int result = getDeviceCheckResult();
		// Any non-zero connect result aborts with SAR_NOT_INITIALIZE before appName is derived.
		if (result == 0) {}else{
			ResultVo.setResultCode(ErrorCode.SAR_NOT_INITIALIZE.getCode());
			ResultVo.setResultDesc(ErrorCode.SAR_NOT_INITIALIZE.getDesc());
			callback.initializeCallBack(ResultVo);
			return -2;
		}
		// Hash生成应用名
		appName = hashString(businessUserName, null);
		DebugLog.log("---初始化接口基础流程--->>","businessUserName:"+businessUserName+"---应用名为："+appName);
		if (appName == null) {
			ResultVo.setResultCode(ErrorCode.SAR_NOT_INITIALIZE.getCode());
			ResultVo.setResultDesc(ErrorCode.SAR_NOT_INITIALIZE.getDesc());
			callback.initializeCallBack(ResultVo);
			return -2;
		}
		AppInfo appInfo = containerStore.getAppInfo(appName);
		if(isNotSoftKeyEquItem && appInfo == null)
			isNotSoftKeyEquItem = false;
		
		// A stored status of -1 is reported as 0, so an existing app with that status is opened
		// rather than created. For example, a stored -1 returns 0, while a stored 2 returns 2 and
		// leads checkMkeyStatus to delete the app.
		if (isNotSoftKeyEquItem)
			appStatus = (appInfo.getAppStatus() == -1) ? 0 : appInfo.getAppStatus();
		
		return appStatus;
	}

	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      打开应用
	 *	<dd>
	 *	</pre>
	 */
	public boolean openApplication(InitializeCallBack callback) {
		DebugLog.log("-----打开应用---->>","入参:---appName:"+appName+"----appHandle:"+appHandle);
		// Opens the app with the current appHandle field. On SAR_OK the initialized flags are set
		// before the callback, so callback code can already use the factory methods; the boolean
		// return is not read by handleInitStatus.
		int ra = skf.openDevice(appName,appHandle);
		DebugLog.log("-----打开应用---->>","结果:---openResult:"+ra);
		DebugLog.log("-----打开应用---->>","结果:----appHandle:"+appHandle);
		boolean isOpenApp = false;
		if(ra == DeviceReturnCode.SAR_OK.getCode()){
			isOpenApp = true;
			markInitialized();
			ResultVo ResultVo = new ResultVo();
			ResultVo.setResultCode(ErrorCode.SAR_OK.getCode());
			ResultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
			callback.initializeCallBack(ResultVo);

		}else{
			ResultVo ResultVo = new ResultVo();
			ResultVo.setResultCode(ErrorCode.SAR_NOT_INITIALIZE.getCode());
			ResultVo.setResultDesc(ErrorCode.SAR_NOT_INITIALIZE.getDesc());
			callback.initializeCallBack(ResultVo);
		}
		return isOpenApp;
	}

	/**
	 * Both static flags are set, so every SofOperator and CertCacheHelper see the SDK as
	 * initialized. bindDevice then records the current app and business fields.
	 */
	public void markInitialized() {
		initialized = true;
		CertCacheHelper.initialized = true;
		ServiceProviderImpl.getDefaultInstance().getStateService().bindDevice(appName, businessNo, businessUserName, appHandle);
	}
	
	/**
	 * Reads the device id, model and vendor through DeviceInfo with the current Context and passes
	 * them to connectDevice in the order model, id, vendor; 0 means connected.
	 */
	public final int getDeviceCheckResult() {
		DeviceInfo deviceInfo = new DeviceInfo(context);
		String deviceId =deviceInfo.getDeviceId();
		String deviceModel =deviceInfo.getDeviceModel();
		String deviceVendor =deviceInfo.getDeviceVendor();
		int result =skf.connectDevice(deviceModel,deviceId,deviceVendor);
		return result;
	}
	
	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      验证应用名
	 *	<dd>
	 *	</pre>
	 */
	public final int prepareContainer(String certApplyNO, String certUserCn, String algorithm) {
		// Same checks and return codes as verifyAndPrepare, without the signType-based key. The
		// local handle starts at 201 and is copied to the field only after every check passes.
		Long containerHandle = 201L;
		//检查参数合法性
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("certApplyNO", certApplyNO);
		paramMap.put("userCN", certUserCn);
		paramMap.put("algorithm", algorithm);
		ResultVo ResultVo = StringUtil.request(paramMap);
		if (ResultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
			ResultHolder.resultCode = ResultVo.getResultCode();
			ResultHolder.resultDesc = ResultVo.getResultDesc();
			return -1;
		}
		if (!initialized) {
			ResultHolder.resultCode = ErrorCode.SAR_NOT_INITIALIZE.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_NOT_INITIALIZE.getDesc();
			return -2;
		}
		// The container name comes from the same hash of the three joined strings, so a container
		// found here matches one created by the newCertOper factories.
		String containerName = hashString(certApplyNO + certUserCn + algorithm, null);
		if (StringUtil.isEmpty(containerName)) {
			// As in verifyAndPrepare, -3 leaves ResultHolder unchanged.
			return -3;
		}
		boolean setResult = containerStore.setDefaultContainer(appName, containerName);
		if (!setResult) {
			ResultHolder.resultCode = ErrorCode.SAR_CERT_NOT_EXIST.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_CERT_NOT_EXIST.getDesc();
			return -4;
		}
		int containerFlag = skf.closeDevice(appHandle, containerName, containerHandle);
		if (containerFlag != DeviceReturnCode.SAR_OK.getCode()) {
			ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
			ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
			return -5;
		}
		this.containerHandle = containerHandle;
		certSignKey = containerName;
		ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
		ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
		return containerFlag;
	}
	
	/**
	 *	<pre>
	 *  <dt><span><strong>描述:</strong></span></dt>
	 *  <dd>
	 *      获取上一个结果
	 *	<dd>
	 *	</pre>
	 */
	@Override
	public ResultVo lastResult() {
		// Builds a fresh ResultVo from the static ResultHolder, so it reflects the last call made
		// on any instance; a null description falls back to a fixed success text.
		ResultVo ResultVo = new ResultVo();
		ResultVo.setResultCode(ResultHolder.resultCode);
		String resultDesc = ResultHolder.resultDesc;
		if(resultDesc == null){
			ResultVo.setResultDesc("成功");
		}else{
			ResultVo.setResultDesc(resultDesc);
		}
		return ResultVo;
	}
}
