package app.cert.apply;

import android.content.Context;
import android.os.AsyncTask;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import app.cert.api.CertService;
import app.cert.api.PinService;
import app.common.AlgorithmUtil;
import app.store.CertCacheHelper;
import app.common.ApplyType;
import app.common.BizStage;
import app.common.DeviceReturnCode;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.common.ResultHolder;
import app.config.AppConfig;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.DeviceInfo;
import app.util.NetworkUtil;
import app.util.StringUtil;
import app.util.log.OperationLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 证书业务实现类
 * 负责个人证书、企业证书的申请、补办、更新、延期与查询
 *
 * Per-operation state lives in these public fields and is read back by later steps and by the
 * network callbacks when their reply arrives. Each operation overwrites what the last one left, so
 * one instance should carry one operation at a time. Queries that answer synchronously report
 * their outcome through the static ResultHolder. Most paths also write an OperationLogger entry
 * with status 1 on success and 2 on failure.
 *
 * The static get/set/forward helpers at the end give the callback classes of this package access
 * to that state and to the flow steps.
 */
public class CertManager implements CertService {
    /**
     * Static, so every instance shares one dialog. showLoading displays it and dismissDialog hides
     * it, and several flows that display it wrap the caller's callback so that the dialog is
     * hidden before the result is passed on.
     */
    public static RoundProcessDialog loadingDialog = new RoundProcessDialog();
    /**
     * Result object of the reissue steps. reApplyCertInContainer and the failed-PIN branch of
     * onReApplyPinChecked create it anew, and reapplyCert writes its failure into it, so
     * reapplyCert relies on reApplyCertInContainer having created it first.
     */
    public ApplyCertResultVo cachedApplyResult;
    /**
     * BizStage code of the running operation. Entry points set it, and it becomes the stage value
     * of each log entry, either directly or through getCertState inside the callbacks.
     */
    public int opType;
    /**
     * Numeric algorithm code sent with server requests: 1 for "RSA", 2 for "SM2" and 3 for
     * "THRESHOLD". updateCertInfo, delayCert and reapplyCert derive it from algorithmName, the
     * threshold paths force it to 3, and CsrGenerateTask sets 1 or 2 just before it generates a
     * key pair.
     */
    public int algorithmType;
    public String sSignCert;
    public String sEncCert;
    /**
     * Holds the month count of an apply, update or delay, or the certificate type, depending on
     * the flow that set it last.
     */
    public int certType2;
    /**
     * Applicant of a personal flow. Personal entry points set it and clear enterprise, and
     * enterprise entry points do the reverse. requestApplyCert reads both fields back through
     * getEnterprise and getUser when it builds the threshold request.
     */
    public User user;
    /**
     * Field-by-field copy of the applicant, made by genUserCsr after validation; the caller's own
     * object is kept in user.
     */
    public User copiedUser;
    /**
     * Byte payload read and written through getSignData and setSignData; it starts as null.
     */
    public byte[] signData = null;
    /**
     * Result object shared by most apply, update, delay and info-change steps. The entry point
     * creates it, and later steps and network callbacks (through getLastApplyResult) fill in the
     * code and description and hand this same object to the caller's callback.
     */
    public ApplyCertResultVo applyResult;
    /**
     * Sent with getUserInfo, requestEncKeyInfo and the reissue request, stored as algkeyLen in new
     * container records, and passed to RSA key generation through getAppType.
     */
    public int keyLength;   //算法密钥长度
    //-- 应用名称
    public String appName;
    //-- 容器名称
    public String containerName;
    /**
     * Third value of the log entries, also sent with resetPin. registerUser and bindDevice set it.
     */
    public String businessUserName; //账户名称
    /**
     * Apply number from registerUser. applyCert and reApplyCertInContainer build container names
     * from it together with bizName, algorithm and certId, and new container records store it.
     */
    public String certApplyNo;    //申请证书流水号
    //-- 当前应用的句柄
    public Long appHandle;
    //-- 当前容器的句柄
    public Long containerHandle;
    //-- 是否是双证书
    public boolean isDouble;
    //-- 当前的证书算法
    public String algorithm;
    public int certType;					// 证书类型 1：单证 2：双证
    /**
     * Decimal text of AlgorithmUtil.getAlgorithmId(algorithm), set by the save entry points; an id
     * of 7 gives "7".
     */
    public String algorithmCode;
    /**
     * Counter read and written through getTryCount and setTryCount.
     */
    public int tryCount;
    /**
     * Second argument of the container-name builders in applyCert and reApplyCertInContainer,
     * after the joined apply number, business name and algorithm.
     */
    public Long certId;
    /**
     * Resolved algorithm name, compared with "RSA", "SM2" and "THRESHOLD" to choose key
     * generation, key import and request branches. Different entry points fill it through
     * different AlgorithmUtil resolvers (getAlgorithmName, resolveAlgorithm, toAlgorithmName).
     * startUpdateCert and the ENC_GM import branches call equals on it, so it must be set before
     * they run.
     */
    public String algorithmName;//算法名
    /**
     * Business number sent with most server requests, among them resetPin, getUserInfo,
     * requestUpdateCert, downloadCert and unbindDevice.
     */
    public String businessNo; //业务流水号
    /**
     * Tag sent with server requests such as resetPin, recoverPin and bindDevice. getSignCert
     * exposes it, and the upload callbacks pass it as the first argument of the upload-state
     * update.
     */
    public String certTag;
    /**
     * Business name that applyCert and reApplyCertInContainer join into the container name.
     */
    public String bizName;
    /**
     * Enterprise applicant, the counterpart of user; the enterprise renewal request in
     * genKeyPairCsr and requestApplyCert read it.
     */
    public Enterprise enterprise;
    /**
     * Result object of the certificate-request flows. genUserCsr and genEnterpriseCsrByType create
     * it, handleGenCsrPin replaces it after a failed PIN, and generateCsr and the network
     * callbacks (through getCsrResult) fill it before handing it to the CSR callback.
     */
    public GenCSRResultVo csrResult;
    /**
     * PIN kept from the latest successful PIN step, or taken straight from the caller by the
     * contact-update entry points. createContainer hands it to applyCertInNewContainer, and
     * handlePinResult reuses it for the apply-both fallback.
     */
    public String currentPin;
    /**
     * Certificate number. It stays -1 until a container record or a server reply sets it.
     */
    public long certNo = -1L;
    /**
     * Encryption certificate bytes, read and written through getEncCert and setEncCert.
     */
    public byte[] baEncCert = null;
    public byte[] cacheUserCert = null;
    public byte[] cachedPublicKey = null;
    /**
     * Base64-decoded input of decryptThresholdKey. It is kept in a field so that the worker thread
     * of that method can read it through getCertData.
     */
    public byte[] certData;
    public String encCertStr;
    /**
     * The failure callback of updateCertStatus writes the converted code text here and the
     * description into serial, and reads both back for its log entry.
     */
    public String cacheKey;
    public String serial;
    public boolean isProcessing = false;
    /**
     * Set by setPinForCert once the device accepts the PIN. The next step that would cache the PIN
     * skips caching it and clears the flag.
     */
    public boolean isRenewal = false;
    /**
     * Context used for network checks, the loading dialog and the PIN answers that are returned at
     * once; init replaces it.
     */
    public Context context;
    public DeviceService sofApi;             // 本地设备安全操作API
    public PinService pinManager;			// PIN码管理类
    public ContainerService containerStore;     // 本地容器存储
    public app.sdk.service.CertService certParser;				// 证书解析类
    /**
     * PIN service from the provider; here it starts the white-list check.
     */
    public app.sdk.service.PinService netHelper;
    public NetService certNetwork;       // 网络证书服务

    /**
     * Takes each service from the default ServiceProvider: pinManager comes from its file service
     * and netHelper from its PIN service. init sets pinManager again from the same provider.
     */
    public CertManager(Context context) {
        this.context = context;
        ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
        serviceProvider.getSignService();
        sofApi = serviceProvider.getDeviceService();
        pinManager = serviceProvider.getFileService();
        containerStore = serviceProvider.getContainerService();
        certParser = serviceProvider.getCertService();
        netHelper = serviceProvider.getPinService();
        certNetwork = serviceProvider.getNetService();
        serviceProvider.getPinService();
    }

    /**
     * Static so that anonymous callbacks can hide the shared dialog, taking the context from
     * getContext.
     */
    public static void dismissDialog(Context context) {
        loadingDialog.dissmissProcessDialog(context);
    }

    /**
     * Validates and then stores a certificate pair under SAVE_CERT. The first two arguments travel
     * on as the base64 signing and encryption certificates: checkAndSaveCert checks them under
     * those keys and onSaveCertPinChecked decodes them. DEFAULT_CERT_TYPE takes the PIN-mode slot,
     * so saveCertWithPin reads it as a PIN text unless it equals PIN_CHECK or PIN_VERIFY.
     * checkAndSaveCert reports its own failures, which is why the save runs only when it returns
     * true.
     */
    @Override
    public void saveCert(String uuid, String pin, EncKeyInfo ekInfo, String tag, SaveCertCallBack saveCallBack) {
        opType = BizStage.SAVE_CERT;
        algorithmCode = new StringBuilder(String.valueOf(AlgorithmUtil.getAlgorithmId(algorithm))).toString();
        if (checkAndSaveCert(uuid, pin, ApplyType.DEFAULT_CERT_TYPE, ekInfo, saveCallBack)) {
            saveCertWithPin(uuid, pin, ApplyType.DEFAULT_CERT_TYPE, ekInfo, saveCallBack);
        }
    }

    /**
     * Sends the reissue request for an enterprise certificate with newPin and the registered apply
     * number, business number, enterprise, tag, application and container. pin, bizUserName and
     * confirmPin are not sent; ReApplyEnterpriseNetCallBack receives them together with the reply.
     */
    public final void reApplyEnterpriseCertFlow(String uuid, String pin, String bizUserName, String newPin,
            String confirmPin, String certNo, ReApplyEnterpriseCertCallBack callBack) {
        certNetwork.reApplyEnterpriseCert(uuid, newPin, certApplyNo, businessNo, enterprise, certTag, appName,
                containerName, certNo, new ReApplyEnterpriseNetCallBack(this, bizUserName, pin, confirmPin, callBack));
    }

    /**
     * Same as saveCert, except that the caller's applyType picks the PIN step in saveCertWithPin:
     * PIN_CHECK opens the PIN check, PIN_VERIFY the verification, and any other text is read as
     * the PIN itself through getPinInfo.
     */
    @Override
    public void saveCertWithKeyAndTag(String uuid, String pin, EncKeyInfo ekInfo, String tag, String applyType,
            SaveCertCallBack saveCallBack) {
        opType = BizStage.SAVE_CERT;
        algorithmCode = new StringBuilder(String.valueOf(AlgorithmUtil.getAlgorithmId(algorithm))).toString();
        if (checkAndSaveCert(uuid, pin, applyType, ekInfo, saveCallBack)) {
            saveCertWithPin(uuid, pin, applyType, ekInfo, saveCallBack);
        }
    }

    /**
     * Personal counterpart of reApplyEnterpriseCertFlow: the request carries user instead of
     * enterprise, and ReApplyUserNetCallBack receives bizUserName, pin and confirmPin with the
     * reply.
     */
    public final void reApplyUserCertFlow(String uuid, String pin, String bizUserName, String newPin,
            String confirmPin, String certNo, ReApplyUserCertCallBack callBack) {
        certNetwork.reApplyUserCert(uuid, newPin, certApplyNo, businessNo, user, certTag, appName, containerName,
                certNo, new ReApplyUserNetCallBack(this, bizUserName, pin, confirmPin, callBack));
    }

    /**
     * Runs updateCertificate under UPDATE_CERT with type in the month position, uuid as the PIN
     * mode and pin as the last string, which updateCertificate hands on as pinType.
     */
    @Override
    public void updateCertByType(int type, String uuid, String pin, UpdateCertCallBack callBack) {
        opType = BizStage.UPDATE_CERT;
        updateCertificate(type, uuid, pin, callBack);
    }

    /**
     * Makes the certificate request for the current container from the subject string dn, records
     * the outcome in csrResult, reports it to whichever CSR callbacks are non-null and logs it. It
     * is reached through forwardGenCsr after the key pair exists and the server accepted the
     * account or enterprise step in genKeyPairCsr.
     */
    public final void generateCsr(String dn, String pin, String pinMode, String thresholdInfo, byte[] keyData,
            Integer keyIndex, GenUserCSRCallBack userCallBack, GenEnterpriseCSRCallBack enterpriseCallBack) {
        String algorithmType = AlgorithmUtil.getAlgorithmType(algorithm);
        int algorithmId = AlgorithmUtil.getAlgorithmId(algorithm);
        // threshold keys use a fixed algorithm id
        int csrAlgorithmId = "THRESHOLD".equals(algorithmType) ? 131328 : algorithmId;
        // The fixed values 2 and 0 go along with the PIN, key data, key index, subject and
        // algorithm id. containerHandle must already point at the container with the new key pair,
        // as generateCsr(String, String, String, ...) sets it.
        String csr = certParser.generateCertRequest(containerHandle, pin, 2, keyData, keyIndex, dn, csrAlgorithmId, 0);
        // An empty request is a failure: both non-null callbacks get SAR_CSR_GEN_FAILED, and the
        // PIN is neither cached nor logged as a success.
        if (StringUtil.isEmpty(csr)) {
            csrResult.setResultCode(ErrorCode.SAR_CSR_GEN_FAILED.getCode());
            csrResult.setResultDesc(ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
            if (userCallBack != null) {
                userCallBack.genUserCSRCallBack(csrResult);
            }
            if (enterpriseCallBack != null) {
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            OperationLogger.record(appName, containerName, businessUserName, opType, 2,
                    new StringBuilder(String.valueOf(ErrorCode.SAR_CSR_GEN_FAILED.getCode())).toString(),
                    ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
            return;
        }
        // The application record for appName must exist, since its number is read from it and
        // attached to the result.
        String applicationNo = containerStore.getAppRecord(appName).getApplicationNo();
        DebugLog.log("------\u83b7\u53d6\u6570\u636e\u5e93\u4e2d\u7684\u5e94\u7528\u7f16\u53f7---->>",
                "" + applicationNo);
        csrResult.setResultCode(ErrorCode.SAR_OK.getCode());
        csrResult.setResultDesc(ErrorCode.SAR_OK.getDesc());
        csrResult.setCsr(csr);
        csrResult.setApplicationNo(applicationNo);
        // Threshold keys store thresholdInfo in the container record, with -1 passed for the two
        // numeric values.
        if ("THRESHOLD".equals(algorithmType)) {
            containerStore.saveThresholdInfo(appName, containerName, -1L, -1, thresholdInfo);
        }
        // The callbacks run before the PIN caching and the success log below.
        if (userCallBack != null) {
            DebugLog.log("---------->", "");
            DebugLog.log("---genKeyPair--->>", "user:");
            userCallBack.genUserCSRCallBack(csrResult);
        }
        if (enterpriseCallBack != null) {
            enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
        }
        // Example: with pinMode CACHE_PIN and isRenewal false, pin is cached for appName; with
        // isRenewal true nothing is cached and the flag drops back to false, so the next CACHE_PIN
        // flow caches again. Any other pinMode, including the null that handleGenCsrPin's direct
        // branch sends through the CSR task, leaves both untouched.
        if (ApplyType.CACHE_PIN.equals(pinMode)) {
            if (!isRenewal) {
                containerStore.cachePin(appName, pin);
            } else {
                isRenewal = false;
            }
        }
        OperationLogger.record(appName, containerName, businessUserName, opType, 1,
                new StringBuilder(String.valueOf(ErrorCode.SAR_OK.getCode())).toString(), "");
    }

    /**
     * uuid is handed on as the PIN mode of genEnterpriseCsrByType.
     */
    @Override
    public void genEnterpriseCsr(Enterprise enterprise, String uuid, GenEnterpriseCSRCallBack callBack) {
        genEnterpriseCsrByType(enterprise, uuid, callBack);
    }

    /**
     * Imports the signing certificate, or the pair, through importCert and reports the outcome.
     * certTag is the import selector, "signleCert" or "doubleCert", as applyCertWithKey passes it.
     */
    public final void onApplyUserResult(String pin, String pinMode, String certTag, byte[] signCert, byte[] encCert,
            ApplyUserCertCallBack callback) {
        DebugLog.log("", "" + certTag);
        boolean flag = importCert(certTag, signCert, encCert);
        DebugLog.log("", "" + flag);
        DebugLog.log("", "" + pinMode);
        // isRenewal is cleared here whether or not the import worked. The PIN is cached only when
        // the import succeeded, pinMode is CACHE_PIN and pin is not empty.
        if (!isRenewal) {
            if (flag && ApplyType.CACHE_PIN.equals(pinMode) && !StringUtil.isEmpty(pin)) {
                DebugLog.log("", "");
                containerStore.cachePin(appName, pin);
            }
        } else {
            DebugLog.log("", "\u9996\u6b21\u8bbe\u7f6ePIN\uff0c\u4e0d\u7f13\u5b58");
            isRenewal = false;
        }
        // A failed import reaches the caller as SAR_UNKNOWN_ERR, while importCert has put
        // SAR_CERT_SAVE_FAILED into ResultHolder for the readers of that holder.
        if (flag) {
            // The success entry logs the code of ResultConverter.NET_SUCCESS rather than an
            // ErrorCode value.
            OperationLogger.record(appName, containerName, businessUserName, opType, 1,
                    ResultConverter.NET_SUCCESS.getCode(), "");
            Base64Util.encode(signCert);
            DebugLog.log("", "" + encCert);
            DebugLog.log("", "" + (encCert != null && encCert.length > 0 ? Base64Util.encode(encCert) : null));
            ApplyCertResultVo resultVo = new ApplyCertResultVo();
            resultVo.setResultCode(ErrorCode.SAR_OK.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
            callback.applyUserCertCallBack(resultVo);
        } else {
            ApplyCertResultVo resultVo = new ApplyCertResultVo();
            resultVo.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            callback.applyUserCertCallBack(resultVo);
        }
    }

    /**
     * Starts a personal info change under UPDATE_USER_INFO. The network check comes first, then
     * the parameter check. On success updateCert runs with mode true and PIN_SET as the PIN mode,
     * so exportCertForUpdateInfo asks for a new PIN, and certRequestType travels on as cachedCsr.
     */
    @Override
    public void updateUserInfo(User user, String certRequestType, UpdateUserInfoCallBack back) {

        // A new result object for each call; the later steps of this flow fill this same object.
        applyResult = new ApplyCertResultVo();

        if (!NetworkUtil.isNetworkAvailable(context)){
           applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
           applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
           back.updateUserInfoCallBack(applyResult);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("user" , user);
        map.put("updateUserInfoCallBack", back);
        ResultVo bResult = StringUtil.checkParams(map);
        if (bResult.getResultCode() == ErrorCode.SAR_OK.getCode()){
            this.user = user;
            opType = BizStage.UPDATE_USER_INFO;
            updateCert(true, ApplyType.PIN_SET, certRequestType, back, null);
        } else {
            applyResult.setResultCode(bResult.getResultCode());
            applyResult.setResultDesc(bResult.getResultDesc());
            back.updateUserInfoCallBack(applyResult);
        }
    }



    /**
     * 补办
     * */
    public final void reApplyCertInContainer(final String identifier,
                                        final String userName,
                                        boolean isContainerExists,
                                        final String applyType,
                                        final String algName,
                                        final ReApplyUserCertCallBack reApplyUserCertCallBack,
                                        final ReApplyEnterpriseCertCallBack reEntAppCallBack) {
        // isContainerExists picks the path. false: a container named from the apply number,
        // business name, algorithm and certId is written to the device, recorded with isCertExist
        // 0, and reapplyCert requests the new certificate. true: requestPersonalCert first asks
        // whether the server already holds one. Each break below leaves the labeled block once a
        // failure has been reported or the next step has started.
        reApplyCertInContainer: {
        cachedApplyResult = new ApplyCertResultVo();

        DebugLog.log("----isContainerExists------>>" , "结果："+ isContainerExists);

        if (!isContainerExists) {
            // Built from the same inputs as applyCert's container name, but through
            // buildContainerName.
            String newContainerName = CertCacheHelper.buildContainerName(certApplyNo + bizName + algorithm, certId);

            // A non-zero device result stops the reissue with SAR_UNKNOWN_ERR before any record is
            // written; the user callback wins when both are set.
            int writeResult = sofApi.writeDeviceFile(appHandle, newContainerName, containerHandle);
            if(writeResult != 0){
                cachedApplyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                cachedApplyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                if (reApplyUserCertCallBack != null){
                    reApplyUserCertCallBack.reApplyUserCertCallBack(cachedApplyResult);
                } else if (reEntAppCallBack != null){
                    reEntAppCallBack.reApplyEnterpriseCertCallBack(cachedApplyResult);
                }
                OperationLogger.record(appName, newContainerName, businessUserName, opType,2 , ErrorCode.SAR_UNKNOWN_ERR.getCode()+"", ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                break reApplyCertInContainer;
            }
            DebugLog.log("进入补办流程", "容器创建成功");

            // The record starts with isCertExist 0, so checkContainerCert reports the container as
            // having no certificate until that flag changes.
            ContainerInfo containerInfo = new ContainerInfo();
            containerInfo.setAppName(appName);
            containerInfo.setContainerName(newContainerName);
            containerInfo.setAlgkeyLen(keyLength);
            containerInfo.setIsDouble(isDouble ? 1 : 0);
            containerInfo.setIsCertExist(0);
            containerInfo.setCertApplyNo(certApplyNo);

            // A record store result of -1 is reported the same way as the device failure above.
            int saveRet = containerStore.saveContainer(containerInfo);
            if (saveRet == -1) {
                cachedApplyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                cachedApplyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                if (reApplyUserCertCallBack != null){
                    reApplyUserCertCallBack.reApplyUserCertCallBack(cachedApplyResult);
                } else if (reEntAppCallBack != null){
                    reEntAppCallBack.reApplyEnterpriseCertCallBack(cachedApplyResult);
                }
                OperationLogger.record(appName, newContainerName, businessUserName, opType,2 , ErrorCode.SAR_UNKNOWN_ERR.getCode()+"", ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                break reApplyCertInContainer;
            }

            // Positional hand-off: identifier, userName, applyType and algName become
            // reapplyCert's certApplyNo, otpCode, encLand and signLand.
            reapplyCert(identifier, userName, applyType, algName, reApplyUserCertCallBack, reEntAppCallBack);
            break reApplyCertInContainer;
        } else {
            // applyType and userName become requestPersonalCert's typeName and pin, which it
            // passes on to handleApplyResult if the server returns a certificate.
            requestPersonalCert(applyType, userName, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo result) {
                    // SAR_CERT_NOT_EXIST means nothing is issued yet, so the reissue request is
                    // sent; SAR_CERT_APPLY_FAILED is renamed to the reissue failure and logged;
                    // any other result goes straight to the caller.
                    if (result.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
                        forwardReApplyCertWithKey(CertManager.this, identifier, userName, applyType, algName, reApplyUserCertCallBack, reEntAppCallBack);
                    } else if (result.getResultCode() == ErrorCode.SAR_CERT_APPLY_FAILED.getCode()) {
                        result.setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
                        result.setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
                        OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),2 ,
                                ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode()+"",
                                ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
                        if (reApplyUserCertCallBack != null){
                            reApplyUserCertCallBack.reApplyUserCertCallBack(result);
                        } else if (reEntAppCallBack != null){
                            reEntAppCallBack.reApplyEnterpriseCertCallBack(result);
                        }
                    } else {
                        if (reApplyUserCertCallBack == null){
                            reEntAppCallBack.reApplyEnterpriseCertCallBack(result);
                        } else {
                            reApplyUserCertCallBack.reApplyUserCertCallBack(result);
                        }
                    }
                }
            });
        }
        }
    }


    /**
     * Enterprise apply under APPLY_ENT_CERT. keyLength is stored in certType2, which applyCert
     * validates as the month, and the algorithm argument reaches applyCert as certPin, with
     * PIN_SET as the PIN mode. user is cleared so the later steps treat this as an enterprise
     * request.
     */
    @Override
    public void applyEnterpriseCert(Enterprise enterprise,
                                    int keyLength,
                                    String algorithm,
                                    ApplyEnterpriseCertCallBack back) {
        certType2 = keyLength;
        opType = BizStage.APPLY_ENT_CERT;
        this.enterprise = enterprise;
        this.user = null;
        applyCert(enterprise, null, ApplyType.PIN_SET, algorithm, back, null);
    }

    /**
     * Asks the server for encryption-key information with the registered apply number, business
     * number, algorithmType and keyLength. The certificate data, its length and the other
     * arguments are not sent; KeyInfoCallBack receives them to continue the update.
     * onUpdateCertResult reaches this, and so does requestApplyCert for threshold keys through
     * handlerUpdate.
     */
    public final void updateCertWithData(String appName, String containerName, byte[] certData, int length, String pin, UpdateCertCallBack back) {

        certNetwork.requestEncKeyInfo(certApplyNo, businessNo, algorithmType, keyLength,
                new KeyInfoCallBack(this, certData, length, appName, containerName, pin, back));

    }



    // 用户证书申请
    @Override
    public void applyUserCert(User user, String algorithm, int keyLength,
                                    String applyType,
                                    ApplyUserCertCallBack back) {
        // Personal apply under APPLY_USER_CERT. The arguments reach applyCert by position:
        // algorithm as pinType and applyType as certPin, while keyLength is stored in certType2
        // for the month check.
        this.user = user;
        this.enterprise = null;
        this.certType2 = keyLength;
        opType = BizStage.APPLY_USER_CERT;
        applyCert(null, user, algorithm, applyType, null, back);
    }

    /**
     * 补办用户证书
     */
    public final void reApplyUserCert(final boolean certFileExists,
                              final String password,
                              final int algorithmType,
                              final String algorithmName,
                              final ReApplyUserCertCallBack back) {
        // Starts a personal reissue by sending password and algorithmName to recoverPin with the
        // container, application and tag. certFileExists and algorithmType are not sent;
        // ReApplyKeyNetCallBack receives them with the reply.
        certNetwork.recoverPin(containerName, appName, certTag, password, algorithmName,
                new ReApplyKeyNetCallBack(this, back, algorithmName, password, certFileExists, algorithmType));
    }


    /**
     * Changes the certificate status on the server under UPDATE_CERT_STATUS: checks the
     * parameters, confirms the default container, exports and parses the signing certificate to
     * make sure it has a serial, then sends the new status through bindDevice. Failures before the
     * request log their codes in hexadecimal.
     */
    @Override
    public void updateCertStatus(final long status, final String password, final UpdateCertStatusCallBack back) {
        opType = BizStage.UPDATE_CERT_STATUS;
        // Result for the device and parse failures; parameter and container failures reuse bResult
        // instead.
        final ResultVo result = new ResultVo();

        DebugLog.log("---------入参校验-------->", "...."+status);

        final Map<String, Object> map = new HashMap<>();
        map.put("certStatus", status);
        map.put("updateCertStatusCallBack", back);
        final ResultVo bResult = StringUtil.checkParams(map);
        if (bResult.getResultCode() != ErrorCode.SAR_OK.getCode()){
            back.updateCertStatusCallBack(bResult);
            return;
        }

        final int certStatus;

        // Caller status to server status: 1 gives 20, 2 gives 30, and any other value, 0 or 5 for
        // example, gives 10. Status 10 also deletes the local container in the success callback
        // below.
        if (status == 1){
            certStatus = 20;
        } else if (status == 2){
            certStatus = 30;
        } else {
            certStatus = 10;
        }

        boolean setDefaultResult = containerStore.setDefaultContainer(appName, containerName);
        DebugLog.log("---------判断容器、证书结果-------->", "...."+setDefaultResult);
        if (!setDefaultResult){
            bResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
            bResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
            back.updateCertStatusCallBack(bResult);
            OperationLogger.record(appName, containerName, businessUserName, opType,2 , Integer.toString(ErrorCode.SAR_CERT_NOT_EXIST.getCode(),16),ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
            return;
        }

        byte[] certEncode = new byte[2048];// 证书的编码
        Integer iCertEncoLen = 222;
        int unlockDeviceResult = sofApi.unlockDevice(containerHandle, true, certEncode, iCertEncoLen);

        DebugLog.log("-----------导出数字证书结果---------->", "..."+ unlockDeviceResult);

        if (unlockDeviceResult != 0){
            result.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            result.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            back.updateCertStatusCallBack(result);
            OperationLogger.record(appName, containerName, businessUserName, opType,2 , Integer.toString(ErrorCode.SAR_UNKNOWN_ERR.getCode(),16),ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            return;
        }

        byte[] btCertEncode = new byte[iCertEncoLen];
        System.arraycopy(certEncode, 0, btCertEncode, 0, iCertEncoLen);


        DebugLog.log("--------导出的签名证书------------>", Arrays.toString(btCertEncode));

        CertInfo certInfo = certParser.parseCertInfo(btCertEncode);

        DebugLog.log("-----------certInfo.getSerial---------->", "..."+ certInfo.getSerial());

        if (StringUtil.isEmpty(certInfo.getSerial())){
            result.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            result.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            back.updateCertStatusCallBack(result);
            OperationLogger.record(appName, containerName, businessUserName, opType,2 , Integer.toString(ErrorCode.SAR_UNKNOWN_ERR.getCode(),16),ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            return;
        }

        ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);

        long cNo = containerInfo != null ? containerInfo.getCertNo() : 1;

        DebugLog.log("----------证书编号----------->", "....."+cNo);

        certNetwork.bindDevice(containerName, appName, certTag, cNo, certApplyNo, businessNo, certStatus,
                password, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo successVo) {
                        if (certStatus == 10){
                            int i = getStorage(CertManager.this).deleteContainer(getExpireTime(CertManager.this),getAlias(CertManager.this));

                            if(i == 0){
                                int renameResult = getDbHelper(CertManager.this).renameContainer(
                                        getAppId(CertManager.this), getAlias(CertManager.this));
                                DebugLog.log("-----删除数据库结果----->>", "..."+ renameResult);
                                result.setResultCode(ErrorCode.SAR_OK.getCode());
                                result.setResultDesc(ErrorCode.SAR_OK.getDesc());
                                back.updateCertStatusCallBack(result);
                                OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),1 ,
                                        Integer.toString(ErrorCode.SAR_OK.getCode(),16), ErrorCode.SAR_OK.getDesc());
                            } else {
                                result.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                                result.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                                back.updateCertStatusCallBack(result);
                                OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),2 ,
                                        Integer.toString(ErrorCode.SAR_UNKNOWN_ERR.getCode(),16), ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                            }
                        } else {
                            result.setResultCode(ErrorCode.SAR_OK.getCode());
                            result.setResultDesc(ErrorCode.SAR_OK.getDesc());
                            back.updateCertStatusCallBack(result);
                            OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),1 ,
                                    Integer.toString(ErrorCode.SAR_OK.getCode(),16), ErrorCode.SAR_OK.getDesc());
                        }
                    }

                    @Override
                    public void getFailureResult(NetResultVo failureVo) {
                        ResultVo netResult = ResultConverter.fromNetResult(failureVo);
                        setCacheKey(CertManager.this, netResult.getResultCode()+"");
                        setSerial(CertManager.this, netResult.getResultDesc());
                        back.updateCertStatusCallBack(netResult);
                        OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),2 ,
                                getCacheKey(CertManager.this), getSerial(CertManager.this));
                    }
                });
    }

    // Exports the certificate, takes its public key and obtains the PIN before the info update
    public final void exportCertForUpdateInfo(boolean isUser, String userName, long certSN, int encCertLen,
                                              String cachedCsr, UpdateUserInfoCallBack updateUserInfoCallBack,
                                              UpdateEntInfoCallBack updateEntInfoCallBack) {
        byte[] certEncode = new byte[2000];
        Integer iCertEncoLen = 221;
        int exportResult = sofApi.unlockDevice(containerHandle, true, certEncode, iCertEncoLen);
        DebugLog.log("----更新证书用户信息--->>>",
                "---导出证书结果码--->>>" + Integer.toString(exportResult, 16) + "--证书长度-->>" + iCertEncoLen);

        if (exportResult == 0) {
            byte[] btCertEncode = new byte[iCertEncoLen];
            System.arraycopy(certEncode, 0, btCertEncode, 0, iCertEncoLen);
            CertInfo certInfo = certParser.parseCertInfo(btCertEncode);
            if (certInfo != null) {
                String publicKey = certInfo.getPublicKey();
                // userName also picks the PIN step. PIN_VERIFY asks for verification, PIN_SET asks
                // for a new PIN, and any other value is checked directly with getPinInfo.
                if (ApplyType.PIN_VERIFY.equals(userName)) {
                    pinManager.verifyPin(new PinVerifiedCertUpdate(this, updateEntInfoCallBack, isUser, userName,
                            certSN, publicKey, encCertLen, cachedCsr, updateUserInfoCallBack));
                } else if (ApplyType.PIN_SET.equals(userName)) {
                    pinManager.setPin(new PinVerifiedCertRenew(this, updateEntInfoCallBack, isUser, userName,
                            certSN, publicKey, encCertLen, cachedCsr, updateUserInfoCallBack));
                } else {
                    PinResultVo pinResult = pinManager.getPinInfo(userName, 0);
                    // currentPin is filled from the PIN check. saveIdentifier later passes it to
                    // requestPersonalCert when it has to apply again.
                    currentPin = pinResult.getSetPin();
                    int resultCode = pinResult.getResultCode();
                    if (resultCode != ErrorCode.SAR_OK.getCode()) {
                        applyResult.setResultCode(resultCode);
                        applyResult.setResultDesc(pinResult.getResultDesc());
                        if (isUser) {
                            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
                        } else {
                            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
                        }
                        OperationLogger.record(appName, containerName, businessUserName, opType, 2, resultCode + "",
                                pinResult.getResultDesc());
                        return;
                    }
                    saveIdentifier(isUser, userName, certSN, publicKey, encCertLen, cachedCsr,
                            updateUserInfoCallBack, updateEntInfoCallBack);
                }
                return;
            }
        }

        String iReason;
        String sReason;
        if (isUser) {
            iReason = Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
            sReason = ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
            applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
        } else {
            iReason = Integer.toString(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
            sReason = ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
            applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
        }
        OperationLogger.record(appName, containerName, businessUserName, opType, 2, iReason, sReason);
    }

    @Override
    public void updateCert(int certType, String keyType, UpdateCertCallBack back) {
        opType = BizStage.UPDATE_CERT;
        updateCertificate(certType, ApplyType.PIN_VERIFY, keyType, back);
    }

    public final void saveIdentifier(final boolean isUser, final String userName, long certSN, String cachedPin,
                                int encCertLen, String cachedCsr, UpdateUserInfoCallBack updateUserInfoCallBack,
                                UpdateEntInfoCallBack updateEntInfoCallBack) {
        // When encCertLen equals FLAG_SUCCESS the info update runs directly. Any other value first
        // fetches the issued certificate through requestPersonalCert, using currentPin.
        if (encCertLen == ApplyType.FLAG_SUCCESS){
            updateCertInfo(isUser, userName, certSN, cachedPin, cachedCsr, updateUserInfoCallBack, updateEntInfoCallBack);
        } else {
            requestPersonalCert(currentPin, userName, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo result) {

                    if (result.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
                        forwardUpdateUserInfo(CertManager.this, isUser, userName, certSN, cachedPin, encCertLen, cachedCsr, updateUserInfoCallBack, updateEntInfoCallBack);
                        return;
                    } else if (result.getResultCode() == ErrorCode.SAR_OK.getCode()) {
                        boolean resultCount =
                                getDbHelper(CertManager.this).checkContainerPassword(getAppId(CertManager.this), getAlias(CertManager.this), ApplyType.FLAG_SUCCESS);
                        DebugLog.log( "---保存标识---->>", "结果"+resultCount);
                    } else if (result.getResultCode() == ErrorCode.SAR_CERT_APPLY_FAILED.getCode()) {
                        result.setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                        result.setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                        boolean resultCount =
                                getDbHelper(CertManager.this).checkContainerPassword(getAppId(CertManager.this), getAlias(CertManager.this), ApplyType.FLAG_FAILED);
                        DebugLog.log("---保存标识---->>", "结果"+resultCount);
                        String iReason = Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(),16);
                        String sReason = ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                        OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),2 , iReason, sReason);
                    }

                    if (!isUser){
                        updateEntInfoCallBack.updateEntInfoCallBack(result);
                    } else {
                        updateUserInfoCallBack.updateUserInfoCallBack(result);
                    }

                }
            });
        }

    }


    @Override
    public void applyEnterpriseCertWithTag(final Enterprise ent, String mode, int certType, String tag,
                                           final ApplyEnterpriseCertCallBack callBack) {
        this.certType2 = certType;
        this.opType = BizStage.APPLY_ENTERPRISE_CERT;
        this.enterprise = ent;
        this.user = null;
        this.applyCert(ent, null, mode, tag, callBack, null);
    }

    public final void updateCertInfo(boolean mode, String containerInfo,
                                     long certNo, String certInfo, String extraInfo,
                                     UpdateUserInfoCallBack userCallback,
                                     UpdateEntInfoCallBack entCallback) {
        if ("RSA".equals(algorithmName = AlgorithmUtil.getAlgorithmName(algorithm))) {
            algorithmType = 1;
        } else if ("SM2".equals(algorithmName)) {
            algorithmType = 2;
        } else if ("THRESHOLD".equals(algorithmName)) {
            algorithmType = 3;
        }
        certNetwork.getUserInfo(certApplyNo, businessNo,
                algorithmType,
                keyLength,
                new UpdateCertInfoCallback(this, mode, certInfo, userCallback, entCallback, certNo, extraInfo, containerInfo));
    }

    public final void handlePinResult(boolean mode, String containerInfo, PinResultVo pinResult,
                                      final String str, final ApplyEnterpriseCertCallBack enterpriseCallback,
                                      final ApplyUserCertCallBack userCallback) {
        if (pinResult.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            applyResult.setResultCode(pinResult.getResultCode());
            applyResult.setResultDesc(pinResult.getResultDesc());
            if (enterpriseCallback == null) {
                userCallback.applyUserCertCallBack(applyResult);
            } else {
                enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
            }
            OperationLogger.record(appName,
                    containerName,
                    businessUserName,
                    opType,
                    2,
                    pinResult.getResultCode()+"",
                    pinResult.getResultDesc());
            return;
        }
        // The successful PIN result is kept in currentPin for the steps that follow.
        this.currentPin = pinResult.getSetPin();
        if ((!ApplyType.MODE_SHOW_LOADING.equals(containerInfo)) && (!ApplyType.MODE_SHOW_LOADING_ALT.equals(containerInfo))) {
            if (mode) {
                requestPersonalCert(currentPin, containerInfo, new ApplyUserCertCallBack() {
                    @Override
                    public void applyUserCertCallBack(ApplyCertResultVo result) {
                        // A missing certificate after key-pair generation is not reported to the
                        // caller. The flow switches to applying both certificates instead, reusing
                        // the stored currentPin.
                        if (result.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
                            CertManager manager = CertManager.this;
                            CertManager.forwardApplyBothCert(manager, CertManager.getCurrentPin(manager),
                                    ApplyType.MODE_APPLY_BOTH, str, enterpriseCallback, userCallback);
                        } else if (enterpriseCallback == null) {
                            userCallback.applyUserCertCallBack(result);
                        } else {
                            enterpriseCallback.applyEnterpriseCertCallBack(result);
                        }
                    }
                });
            } else {
                createContainer(currentPin, str, enterpriseCallback, userCallback);
            }
        } else {
            showLoading(context);
            if (mode) {
                DebugLog.log("---申请个人证书--->>>", "容器存在，生成密钥对");
                requestPersonalCert(currentPin, containerInfo, new UserCertApplyFallback(this, enterpriseCallback, containerInfo, str, userCallback));
            } else {
                DebugLog.log("---申请个人证书--->>>", "容器不存在，创建容器");
                if (enterpriseCallback == null) {
                    createContainer(containerInfo, str, enterpriseCallback, new ApplyUserCertCallBack() {
                        @Override
                        public void applyUserCertCallBack(ApplyCertResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            userCallback.applyUserCertCallBack(result);
                        }
                    });
                } else {
                    createContainer(containerInfo, str, new ApplyEnterpriseCertCallBack() {
                        @Override
                        public void applyEnterpriseCertCallBack(ApplyCertResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            enterpriseCallback.applyEnterpriseCertCallBack(result);
                        }
                    }, userCallback);
                }
            }
        }
    }

    public final void handleGenCsrPin(boolean mode, String certNo,
                                      String containerInfo, PinResultVo pinResult,
                                      final GenUserCSRCallBack userCallback,
                                      final GenEnterpriseCSRCallBack enterpriseCallback) {
        if (pinResult.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            csrResult = new GenCSRResultVo();
            csrResult.setResultCode(pinResult.getResultCode());
            csrResult.setResultDesc(pinResult.getResultDesc());
            if (userCallback != null) {
                userCallback.genUserCSRCallBack(csrResult);
            } else {
                enterpriseCallback.genEnterpriseCSRCallBack(csrResult);
            }
            OperationLogger.record(appName,
                    containerName,
                    businessUserName,
                    opType,
                    2,
                    pinResult.getResultCode()+"",
                    pinResult.getResultDesc());
            return;
        }
        String pin = pinResult.getSetPin();
        this.currentPin = pin;
        if ((!ApplyType.MODE_SHOW_LOADING.equals(containerInfo)) && (!ApplyType.MODE_SHOW_LOADING_ALT.equals(containerInfo))) {
            if (mode) {
                generateCsr(certNo, pin, null, userCallback, enterpriseCallback);
            } else {
                openContainerAndGenCsr(certNo, pin, null, userCallback, enterpriseCallback);
            }
        } else {
            showLoading(context);
            if (mode) {
                if (userCallback != null) {
                    generateCsr(certNo, pin, containerInfo, new GenUserCSRCallBack() {
                        @Override
                        public void genUserCSRCallBack(GenCSRResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            userCallback.genUserCSRCallBack(result);
                        }
                    }, enterpriseCallback);
                } else {
                    generateCsr(certNo, pin, containerInfo, userCallback, new GenEnterpriseCSRCallBack() {
                        @Override
                        public void genEnterpriseCSRCallBack(GenCSRResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            enterpriseCallback.genEnterpriseCSRCallBack(result);
                        }
                    });
                }
            } else {
                if (userCallback != null) {
                    openContainerAndGenCsr(certNo, pin, containerInfo, new GenUserCSRCallBack() {
                        @Override
                        public void genUserCSRCallBack(GenCSRResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            userCallback.genUserCSRCallBack(result);
                        }
                    }, enterpriseCallback);
                } else {
                    openContainerAndGenCsr(certNo, pin, containerInfo, userCallback, new GenEnterpriseCSRCallBack() {
                        @Override
                        public void genEnterpriseCSRCallBack(GenCSRResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            enterpriseCallback.genEnterpriseCSRCallBack(result);
                        }
                    });
                }
            }
        }
    }

    public void updateCert(boolean mode, String containerInfo,
                           String certNo,
                           UpdateUserInfoCallBack userCallback,
                           UpdateEntInfoCallBack entCallback) {
        ContainerInfo ci = containerStore.getContainerInfo(appName, containerName);
        if (ci == null) {
            String err_code;
            String desc;
            if (mode) {
                err_code = Integer.toString(ErrorCode.SAR_CERT_NOT_EXIST.getCode(), 16);
                desc = ErrorCode.SAR_CERT_NOT_EXIST.getDesc();

                applyResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
                applyResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());

                userCallback.updateUserInfoCallBack(applyResult);
            } else {
                err_code = Integer.toString(ErrorCode.SAR_CERT_NOT_EXIST.getCode(), 16);
                desc = ErrorCode.SAR_CERT_NOT_EXIST.getDesc();

                applyResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
                applyResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());

                entCallback.updateEntInfoCallBack(applyResult);
            }
            OperationLogger.record(appName,
                    containerName,
                    businessUserName,
                    opType,
                    2,
                    err_code,
                    desc);
            return;
        }
        int exist = ci.getIsCertExist();
        if (exist != 1) {
            // 容器中无证书，返回证书不存在
            applyResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST
                    .getDesc());

            if (!mode) {
                entCallback.updateEntInfoCallBack(applyResult);
            } else {
                userCallback.updateUserInfoCallBack(applyResult);
            }
            OperationLogger.record(appName,
                    containerName,
                    businessUserName,
                    opType,
                    2,
                    Integer.toString(ErrorCode.SAR_CERT_NOT_EXIST.getCode(),
                            16),ErrorCode.SAR_CERT_NOT_EXIST
                            .getDesc());
        } else {
            long serialNumber = ci.getCertNo();
            int certChangeFlag = ci.getCertChangeFlag();
            DebugLog.log("------certChange------>","证书变更标识"+certChangeFlag);
            if (certChangeFlag != ApplyType.CERT_CHANGE_NONE && certChangeFlag != ApplyType.CERT_CHANGE_FINISHED) {
                if (certChangeFlag == ApplyType.CERT_CHANGE_DELAY) {
                    applyResult.setResultCode(ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode());
                    applyResult.setResultDesc(ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
                    OperationLogger.record(appName,
                            containerName,
                            businessUserName,
                            opType,
                            2,
                            ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode()
                                    +"",
                            ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());

                } else {
                    applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
                    applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
                    OperationLogger.record(appName,
                            containerName,
                            businessUserName,
                            opType,
                            2,
                            ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode()
                                    + "",
                            ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
                }

                if (!mode) {
                    entCallback.updateEntInfoCallBack(applyResult);
                } else {
                    userCallback.updateUserInfoCallBack(applyResult);
                }
            } else {
                exportCertForUpdateInfo(mode, containerInfo,
                        serialNumber, certChangeFlag, certNo,
                        userCallback, entCallback);
            }
        }
    }

    public final boolean checkAndSaveCert(final String certData,
                                          final String encCertStr, String certPswd,
                                          EncKeyInfo keyInfo, final SaveCertCallBack listener) {
        ResultVo check = new ResultVo();
        Map<String, Object> params = new HashMap<>();
        params.put("signCert", certData);
        params.put("pin", certPswd);
        if (this.isDouble) {
            if (keyInfo == null) {
                check.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
                check.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
                listener.saveCertCallBack(check);
                return false;
            }
            params.put("encCert", encCertStr);
            params.put("encKeyInfo", keyInfo);
            params.put("symAlg", keyInfo.getSymAlg());
            DebugLog.log("----------------symAlg-----1--------------->", "---------<<"+keyInfo.getSymAlg());
        }
        check = StringUtil.checkSaveCertParams(params);
        if (check.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            listener.saveCertCallBack(check);
            return false;
        }
        return true;
    }

    public final boolean importCert(String containerInfo, byte[] signCert, byte[] encCert) {
        if (containerInfo.equals("signleCert")) {
            int deviceResult = sofApi.checkDevicePin(containerHandle, true, signCert, signCert.length);
            DebugLog.log("-----导入单证书结果------>>" ,"结果码"+ deviceResult);
            if (deviceResult == 0) {
                containerStore.changeContainerPassword(appName, containerName, 1);
                containerStore.createContainer(appName, containerName, 0L, 1, "");
                return true;
            }
            markCertSaveFailed();
            return false;
        } else if (containerInfo.equals("doubleCert")) {
            if (sofApi.checkDevicePin(containerHandle, true, signCert, signCert.length) == 0) {
                if (sofApi.checkDevicePin(containerHandle, false, encCert, encCert.length) == 0) {
                    containerStore.changeContainerPassword(appName, containerName, 1);
                    return true;
                }
                markCertSaveFailed();
                return false;
            }
            markCertSaveFailed();
            return false;
        } else {
            return false;
        }
    }

    public final int verifyPin(String context) {
        String containerInfo = CertCacheHelper.getString(ApplyType.PIN_CACHE_KEY, null);
        int deviceReturn = sofApi.setDevicePin(appHandle, containerInfo, context,
                Integer.valueOf(AppConfig.PIN_MAX_RETRY));
        if (deviceReturn == DeviceReturnCode.SAR_OK.getCode()) {
            containerStore.lockContainer(appName, 1);
        }
        return deviceReturn;
    }

    public final String decryptThresholdKey(String context, final String containerInfo,
                                            ApplyUserCertCallBack userCallback) {
        int gw = context.length();
        final byte[] buf = new byte[gw];
        final Integer blen = gw;
        try {
            this.certData = Base64Util.decode(context);
        } catch (Exception e) {
            e.printStackTrace();
            ApplyCertResultVo acr = new ApplyCertResultVo();
            acr.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            acr.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            userCallback.applyUserCertCallBack(acr);
            OperationLogger.record(appName,
                    containerName,
                    businessUserName,
                    opType,
                    2,
                    ErrorCode.SAR_UNKNOWN_ERR.getCode()
                            +"",
                    ErrorCode.SAR_UNKNOWN_ERR.getDesc()
                            + "(解base64失败)");
            return null;
        }
        final String[] status = {"decry"};
        final int[] resultCode = {1};
        Runnable runo = new Runnable() {
            @Override
            public void run() {
                try {
                    // 1、调用门限部分解密方法
                    int partReuslt = getStorage(CertManager.this).decryptWithDevice(
                            CertManager.getOwnerId(CertManager.this), containerInfo, getCertData(CertManager.this), getCertData(CertManager.this).length, buf,
                            blen);
                    DebugLog.log("调用门限部分解密方法", "结果为：" + partReuslt);
                    if (partReuslt != DeviceReturnCode.SAR_OK.getCode()) {
                        resultCode[0] = partReuslt;
                        status[0] = "decryFail";
                        return;
                    }
                    // 2、获取T2密钥分量
                    String thresholdNo = getDbHelper(CertManager.this).getContainerInfo(getAppId(CertManager.this),
                            getAlias(CertManager.this)).getThresholdNo();
                    String t1 = Base64Util.encode(buf, blen);
                    DebugLog.log("---------私钥解密------->", "---门限算法唯一标识thresholdNo--->>>"
                            + thresholdNo);
                    DebugLog.log("---------T1------->", "....");
                    NetResultVo netResultVoaa = getRequestHelper(CertManager.this).checkIdentityResult(getOwnerId(CertManager.this)+"",
                            CertManager.getAppId(CertManager.this), getSignCert(CertManager.this), t1
                            , containerInfo, thresholdNo);
                    if (ResultConverter.NET_SUCCESS.getCode().equals(netResultVoaa.getResultCode())) {
                        String t2 = netResultVoaa.getT2();
                        byte[] t2Byte = null;
                        try {
                            t2Byte = Base64Util.decode(t2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 3、T1、T2组合完成解密
                        partReuslt = getStorage(CertManager.this).exchangeDeviceKey(
                                getOwnerId(CertManager.this),
                                containerInfo,
                                CertManager.getCertData(CertManager.this), getCertData(CertManager.this).length,
                                t2Byte, t2Byte.length,
                                buf, blen);
                        resultCode[0] = partReuslt;
                        status[0] = "decrySuccess";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread up = new Thread(runo);
        DebugLog.log("---门限解密---->>>", "---门限私钥解密线程---->>启动");
        up.start();
        try {
            DebugLog.log("---门限解密---->>>", "---门限私钥解密线程---->>等待");
            up.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        DebugLog.log("---门限解密---->>>", "---门限私钥解密线程---->>结束");
        String certbyte;
        if ("decrySuccess".equals(status[0])) {
            if (resultCode[0] != DeviceReturnCode.SAR_OK.getCode()) {
                ApplyCertResultVo acr = new ApplyCertResultVo();
                acr.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                acr.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                userCallback.applyUserCertCallBack(acr);
                OperationLogger.record(appName,
                        containerName,
                        businessUserName,
                        opType,
                        2,
                        ErrorCode.SAR_UNKNOWN_ERR.getCode()
                                +"",
                        ErrorCode.SAR_UNKNOWN_ERR.getDesc()
                                + "(门限全部解密失败)");
                return null;
            }
            certbyte = Base64Util.encode(buf, blen);
        } else { // 潜在部分解密失败
            if (resultCode[0] != DeviceReturnCode.SAR_OK.getCode()) {
                ApplyCertResultVo acr = new ApplyCertResultVo();
                acr.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                acr.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                userCallback.applyUserCertCallBack(acr);
                OperationLogger.record(appName,
                        containerName,
                        businessUserName,
                        opType,
                        2,
                        ErrorCode.SAR_UNKNOWN_ERR.getCode()
                                + "",
                        ErrorCode.SAR_UNKNOWN_ERR.getDesc()
                                + "(门限部分解密失败)");
                return null;
            } else { // 返回成功
                certbyte = Base64Util.encode(buf, blen);
            }
        }
        return certbyte;
    }


	/**
	 * 延期申请
	 * @param month
	 * @param pin
	 * @param callback
	 */
	public void delayCertificate(final int month,final String pin, final DelayCertCallBack callback) {
		DebugLog.log("---delay--->", "delay");
		boolean containerInfoResult=containerStore.setDefaultContainer(appName, containerName);
		DebugLog.log("---delay--->", "containerInfoResult:"+containerInfoResult);
		if(containerInfoResult){
			ContainerInfo containerInfo=containerStore.getContainerInfo(appName, containerName);
			certNo=containerInfo.getCertNo();
			int certChangeFlag=containerInfo.getCertChangeFlag();
			DebugLog.log("------certChange------>","证书变更标识"+certChangeFlag);
			DebugLog.log("------isDouble------>","单双证书标识"+isDouble);
			if(certChangeFlag==ApplyType.CERT_FLAG_NORMAL){
				requestDelayCert(month, pin, callback);
			}else if(certChangeFlag==ApplyType.CERT_FLAG_DELAY){
				applyPersonalCert(new ApplyUserCertCallBack() {
					
					@Override
					public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
						if(applyCertResultVo.getResultCode()==ErrorCode.SAR_CERT_NOT_EXIST.getCode()){
							forwardDelayCert(CertManager.this,month,pin,callback);
						}else {
							if(applyCertResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()){
								//修改证书变更标志
								boolean updateInfoResult = getDbHelper(CertManager.this).updateCertChangeFlag(getAppId(CertManager.this),getAlias(CertManager.this), ApplyType.CERT_FLAG_NORMAL);
								DebugLog.log("---保存标识---->>", "结果"+updateInfoResult);
							}
							callback.delayCertCallBack(applyCertResultVo);
						}
						
					}
				});
			}else if(certChangeFlag==ApplyType.CERT_FLAG_UPDATE){
				applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
				callback.delayCertCallBack(applyResult);
				OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode()).toString(), ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
			}else{
				applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
				callback.delayCertCallBack(applyResult);
				OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode()).toString(), ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
			}
		}else {
			applyResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
			callback.delayCertCallBack(applyResult);
			OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_NOT_EXIST.getCode()).toString(), ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
		}
		
	}
	/**
	 * 更新申请
	 * @param callback
	 */
	public final void updateCertificate(final int month,final String pin,final String n,final UpdateCertCallBack callback) {
		applyResult = new ApplyCertResultVo();
		algorithmName=AlgorithmUtil.getAlgorithmName(algorithm);
		// 判断网络是否可用
		if(!NetworkUtil.isNetworkAvailable(context)){
				applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
				callback.updateCertCallBack(applyResult);
				return;
		}
		
		//校验参数合法性
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("month", month);
		param.put("pin", pin);
		ResultVo checkParam=StringUtil.checkParams(param);
		int checkParamResule=checkParam.getResultCode();
		if(checkParamResule!=ErrorCode.SAR_OK.getCode()){
			applyResult.setResultCode(checkParamResule);
			applyResult.setResultDesc(checkParam.getResultDesc());
			callback.updateCertCallBack(applyResult);
			return;
		}
		certType2=month;
		DebugLog.log("----数据库参数1----->>", "appName:"+appName);
		DebugLog.log("----数据库参数2----->>", "containerName:"+containerName);
		boolean setDefaultResult=containerStore.setDefaultContainer(appName, containerName);
		if(!setDefaultResult){ 
			applyResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
			callback.updateCertCallBack(applyResult);
			OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_NOT_EXIST.getCode()).toString(), ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
			return;
		}
		ContainerInfo containerInfo=containerStore.getContainerInfo(appName, containerName);
		certNo=containerInfo.getCertNo();
		int isDouble=containerInfo.getIsDouble();
		int certChangeFlag=containerInfo.getCertChangeFlag();
		DebugLog.log("------certChange------>","证书变更标识"+certChangeFlag);
		DebugLog.log("------isDouble------>","单双证书标识"+isDouble);
		if(certChangeFlag==ApplyType.CERT_FLAG_NORMAL||certChangeFlag==ApplyType.CERT_FLAG_UPDATE){
			updateCertWithPin(month, null, null, certNo,pin,certChangeFlag,n, callback);
		}else if(certChangeFlag==ApplyType.CERT_FLAG_DELAY){
			applyResult.setResultCode(ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
			callback.updateCertCallBack(applyResult);
			OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode()).toString(), ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
		}else {
			applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
			callback.updateCertCallBack(applyResult);
			OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode()).toString(), ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
		}
	}
	
	/**
	 * 申请证书
	 * @param appInfo
	 * @param enterprise
	 * @param user
	 * @param pin
	 * @param applyUserCertCallBack
	 */
	public final void submitApplication(final AppInfo appInfo,final Enterprise enterprise,final User user,final String pin,final String n,final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack,final ApplyUserCertCallBack applyUserCertCallBack) {
		certNetwork.resetPin(businessUserName, businessNo, certTag, appName, new NetResultCallBack() {
			@Override
			public void getSuccessResult(NetResultVo vo) {
				String applicationNo = vo.getApplicationNo();
				getDbHelper(CertManager.this).updateContainerPin(getAppId(CertManager.this), 1, applicationNo);
				
				if (enterprise != null && user == null) {
					forwardApplyWithFlag(CertManager.this, appInfo, false, pin, n,
							applyEnterpriseCertCallBack, null);
				} else if (enterprise == null && user != null) {
					forwardApplyWithFlag(CertManager.this, appInfo, false, pin, n,
							null, applyUserCertCallBack);
				}
			}
			
			@Override
			public void getFailureResult(NetResultVo vo) {
				ResultVo result = ResultConverter.toResultVo(vo);
				getLastApplyResult(CertManager.this).setResultCode(result.getResultCode());
				getLastApplyResult(CertManager.this).setResultDesc(result.getResultDesc());
				// 3.1 委托申请通用回调
				if (applyEnterpriseCertCallBack != null){
					applyEnterpriseCertCallBack.applyEnterpriseCertCallBack(getLastApplyResult(CertManager.this));
				}
				else if (applyUserCertCallBack != null){
					applyUserCertCallBack.applyUserCertCallBack(getLastApplyResult(CertManager.this));
				}
				
				// 3.2 业务日志
				OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this),getContainerId(CertManager.this), getCertState(CertManager.this), 2, new StringBuilder().append(result.getResultCode()).toString(), result.getResultDesc());
			}
		});
	}
	
	/**
	 * 显示加载<br>
	 */
	public void showLoading(Context context){
		loadingDialog.showRoundProcessDialogloading(context);
	}
	
	/**
	 * 门限算法生成部分签名值并验名<br>
	 */
	public final ApplyCertResultVo generateThresholdSign(String mainPin,String userName,String containerName,String businessUserName,byte[] cert){
		
		// 1.生成部分签名值<br>
		byte[] bPartSigValue=new byte[1024];
		Integer iPartSigValueSize=bPartSigValue.length;
		DebugLog.log("---门限签名---->>>", "---门限生成部分签名入参containerHandle---->>"+containerHandle);
		int partSignValueResult=sofApi.clearDevice(containerHandle, mainPin, cert, cert.length, bPartSigValue, iPartSigValueSize);
		DebugLog.log("---门限签名---->>>", "---门限生成部分签名值结果---->>"+partSignValueResult);
		if(partSignValueResult!=0){
			//返回失败
			ApplyCertResultVo applyResult = new ApplyCertResultVo();
			applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
			applyResult.setResultDesc("生成部分门限签名值失败");
			return applyResult;
		}else {
			// 2.返回签名值r|s S2S3<br>
			ApplyCertResultVo applyResult = new ApplyCertResultVo();
			String strSignValue=Base64Util.encode(bPartSigValue, 0, 64);
			DebugLog.log("---门限签名---->>>", "---门限生成部分签名值---->>"+strSignValue);
			String strData=Base64Util.encode(bPartSigValue, 64, 32);
			DebugLog.log("---门限签名---->>>", "---门限生成摘要值---->>"+strData);
			// 5.从底层获取门限标识
			ContainerInfo containerInfo=containerStore.getContainerInfo(businessUserName, userName);
			String thresholdNo=containerInfo.getThresholdNo();
			DebugLog.log("---门限签名---->>>", "---门限唯一标识---->>"+thresholdNo);
			
			// 6.调用B门限接口
			NetResultVo verifyIdentityResult=ServiceProviderImpl.getDefaultInstance().getNetService().verifyIdentity(userName, businessUserName, containerName, strSignValue, strData, mainPin, thresholdNo);
			if(ResultConverter.NET_SUCCESS.getCode().equals(verifyIdentityResult.getResultCode())){
				// 4.2 调用设备接口<br>
				String strS2=verifyIdentityResult.getS2();
				String strS3=verifyIdentityResult.getS3();
				String strR=verifyIdentityResult.getR();
				try {
					byte[] s2= Base64Util.decode(strS2);
					byte[] s3= Base64Util.decode(strS3);
					byte[] r= Base64Util.decode(strR);
					DebugLog.log("---门限签名---->>>", "---解码后的s2编码---->>"+Base64Util.encodeToString(s2));
					DebugLog.log("---门限签名---->>>", "---解码后的s3编码---->>"+Base64Util.encodeToString(s3));
					DebugLog.log("---门限签名---->>>", "---解码后的r编码---->>" + Base64Util.encodeToString(r));
					
					byte[]  bSignature = new byte[400];
					// 签名值长度固定为312字节
					Integer iSignatureSize=312;
					int generateSignValueResult=sofApi.signDeviceHash(containerHandle, mainPin, s2, s2.length, s3, s3.length, r, r.length, bSignature, iSignatureSize);
					DebugLog.log("---门限签名---->>>", "---门限生成全部签名值结果---->>"+generateSignValueResult);
					if(generateSignValueResult==0){
						byte[] bSignature2=new byte[iSignatureSize];
						System.arraycopy(bSignature, 0, bSignature2, 0, iSignatureSize);
						
						String p10=certParser.signCertData(cert, cert.length, bSignature2, iSignatureSize);
						DebugLog.log("------门限算法P10值---->>", "该值为："+p10);
						
						applyResult.setResultCode(ErrorCode.SAR_OK.getCode());
						applyResult.setResultDesc(ErrorCode.SAR_OK.getDesc());
						applyResult.setSignCert(p10);
					}else {
						applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
						applyResult.setResultDesc("P10公钥生成失败");
					}
				} catch (Exception e) {
					applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
					applyResult.setResultDesc("base64解码失败");
				}
			}else {
				applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
				applyResult.setResultDesc("门限签名值失败");
			}
			return applyResult;
		}
	}
	
	/**
	 * 数字签名申请
	 * @param pin
	 * @param appInfo
	 */
	public final void submitApplyCert(final AppInfo appInfo,final String pin,final String n,final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack,final ApplyUserCertCallBack applyUserCertCallBack) {
		certNetwork.resetPin(businessUserName, businessNo, certTag, appName, new NetResultCallBack() {
			@Override
			public void getSuccessResult(NetResultVo vo) {
				String applicationNo = vo.getApplicationNo();
				getDbHelper(CertManager.this).updateContainerPin(getAppId(CertManager.this), 1, applicationNo);
				forwardApplyUserFirst(CertManager.this, appInfo, false, pin, n, applyUserCertCallBack, applyEnterpriseCertCallBack);
			}
			
			@Override
			public void getFailureResult(NetResultVo vo) {
				ResultVo result = ResultConverter.toResultVo(vo);
				getLastApplyResult(CertManager.this).setResultCode(result.getResultCode());
				getLastApplyResult(CertManager.this).setResultDesc(result.getResultDesc());
				if (applyEnterpriseCertCallBack != null){
					applyEnterpriseCertCallBack.applyEnterpriseCertCallBack(getLastApplyResult(CertManager.this));
				}
				else if (applyUserCertCallBack != null){
					applyUserCertCallBack.applyUserCertCallBack(getLastApplyResult(CertManager.this));
				}
				
				//4.3 业务日志
				OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this),getContainerId(CertManager.this), getCertState(CertManager.this), 2, new StringBuilder().append(result.getResultCode()).toString(), result.getResultDesc());
			}
		});
	}
	
	/*
	 * 校验容器是否存在 1:证书已存在,不能进入申请流程
	 */
	public final ResultVo checkContainerCert(Map<String, Object> mp){
		algorithmName=AlgorithmUtil.getAlgorithmName(algorithm);
		ResultVo result = StringUtil.checkParams(mp);
		
		if(result.getResultCode() != ErrorCode.SAR_OK.getCode()){
			return result;
		}
		
		ContainerInfo containerInfo=containerStore.getContainerInfo(appName, containerName);
		DebugLog.log("----------containerInfo---------->", "判断容器是否存在"+containerInfo);
		if(containerInfo!=null){
			int isCertExist=containerInfo.getIsCertExist();
			if(isCertExist == 1){
				// 不能进入申请流程
				result.setResultCode(ErrorCode.SAR_CERT_EXIST.getCode());
				result.setResultDesc(ErrorCode.SAR_CERT_EXIST.getDesc());	
			}
			else{
				result.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
				result.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());	
			}
		}else {
			result=null;
		}
		return result;
	}
	
	/**
	 * 密码校验方法<br>
	 * 当前密码状态=0未设置，进入密码设置；否则进入校验流程<br>
	 * @param appInfo
	 * @param n
	 * @param checkPinResultCallBack
	 */
	public final void checkPin(AppInfo appInfo,String n,final String pin,final CheckPinResultCallBack checkPinResultCallBack) {
   		//3. 获取应用PIN码状态
		if(appInfo==null){
			appInfo = containerStore.getAppInfo(appName);
		}
		
		int pinStatus = appInfo.getIsPinSet();
		//当前密码状态=0未设置，进入密码设置
		if(pinStatus == 0){
			//3.1 第一次密码设置空间，参数为空或者为默认参数，均采用默认参数
			setPinForCert(ApplyType.PIN_MODE_CHECK.equals(n)||ApplyType.PIN_MODE_VERIFY.equals(n)?null:n, new SetPinResultCallBack(){
			
				@Override
				public void setPinResultCallBack(Context context,PinResultVo data) {
					checkPinResultCallBack.checkPinResultCallBack(context, data);
				}});
		}else if(ApplyType.PIN_MODE_CHECK.equals(n)){
			// 3.2当前密码状态已设置，进入校验流程
			pinManager.checkPin(new CheckPinResultCallBack(){

				@Override
				public void checkPinResultCallBack(Context context, PinResultVo data) {
					checkPinResultCallBack.checkPinResultCallBack(context, data);
				}});
		}else if(ApplyType.PIN_MODE_VERIFY.equals(n)){
			pinManager.verifyPin(new CheckPinResultCallBack(){

				@Override
				public void checkPinResultCallBack(Context context, PinResultVo data) {
					checkPinResultCallBack.checkPinResultCallBack(context, data);
					
				}});
		}else {
			 PinResultVo result=pinManager.getPinInfo(n, 0);
			checkPinResultCallBack.checkPinResultCallBack(context, result);
		}
	}
		
	/**
	 * 将申请的appInfo和pin传入，生成CSR
	 * @param appInfo
	 * @param n
	 * @param userCallBack
	 * @param callBack
	 */
	public final void generateCsr(final AppInfo appInfo,final String pin,final String n,final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack callBack) {
			DebugLog.log("-------businessUserName-------->", "businessUserName"+businessUserName);
			DebugLog.log("-------busiNo-------->", "busiNo"+businessNo);
			DebugLog.log("-------mkeyNo-------->", "mkeyNo"+certTag);
			DebugLog.log("-------appName-------->", "appName"+appName);
			certNetwork.resetPin(businessUserName, businessNo, certTag, appName, new NetResultCallBack() {
			@Override
			public void getSuccessResult(NetResultVo vo) {
				String applicationNo = vo.getApplicationNo();
				getDbHelper(CertManager.this).updateContainerPin(getAppId(CertManager.this), 1, applicationNo);
				forwardGenCsrWithFlag(CertManager.this,appInfo, false, pin, n, userCallBack, callBack);
			}
			
			@Override
			public void getFailureResult(NetResultVo vo) {
				ResultVo result = ResultConverter.toResultVo(vo);
				getCsrResult(CertManager.this).setResultCode(result.getResultCode());
				getCsrResult(CertManager.this).setResultDesc(result.getResultDesc());
				// 2.4 csr通用业务回调
				if (userCallBack != null){
					userCallBack.genUserCSRCallBack(getCsrResult(CertManager.this));
				} else {
					callBack.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
				}
				
				// 5.3 记录业务错误日志
				OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this),getContainerId(CertManager.this), getCertState(CertManager.this), 2, new StringBuilder().append(result.getResultCode()).toString(), result.getResultDesc());
			}
		});
	}

    /***
     * 构建证书项
     *
     * @param user       个人
     * @param enterprise 企业
     */
    public final String buildSubjectDn(User user, Enterprise enterprise) {
        String subject = "";
        //个人证书
        if (user != null) {
            subject += "commonName," + user.getUserName() + ";";
            if (!StringUtil.isEmpty(user.getUnit())) {
                subject += "organizationalUnitName," + user.getUnit() + ";";
            }
            if (!StringUtil.isEmpty(user.getOrg())) {
                subject += "organizationName," + user.getOrg() + ";";
            }
            if (!StringUtil.isEmpty(user.getCity())) {
                subject += "localityName," + user.getCity() + ";";
            }
            if (!StringUtil.isEmpty(user.getProvince())) {
                subject += "stateOrProvinceName," + user.getProvince() + ";";
            }
            if (!StringUtil.isEmpty(user.getCountry())) {
                subject += "countryName," + user.getCountry() + ";";
            } else {
                subject += "countryName," + "CN" + ";";
            }
            DebugLog.print("-------个人主题项-------->", subject);
        }
        //企业证书
        else if (enterprise != null) {
            subject += "commonName," + enterprise.getEntName() + ";";
            if (!StringUtil.isEmpty(enterprise.getCity())) {
                subject += "localityName," + enterprise.getCity() + ";";
            }
            if (!StringUtil.isEmpty(enterprise.getProvince())) {
                subject += "stateOrProvinceName," + enterprise.getProvince() + ";";
            }
            if (!StringUtil.isEmpty(enterprise.getCountry())) {
                subject += "countryName," + enterprise.getCountry() + ";";
            } else {
                subject += "countryName," + "CN" + ";";
            }
            DebugLog.print("-------企业主题项-------->", subject);
        }
        return subject;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // Must run before any method that reaches pinManager, since the PIN checks below
        // dereference it.
        pinManager = app.sdk.impl.ServiceProviderImpl.getDefaultInstance().getFileService();
    }

    public final void reApplyAfterPin(final AppInfo app, final String subject, final String pinType, final boolean isActivated, final String pin, final ReApplyUserCertCallBack pcallback, final ReApplyEnterpriseCertCallBack ecallback) {
        final ApplyCertResultVo reApplyResultVo = new ApplyCertResultVo();

        DebugLog.print("--------------->", "进入补办流程" + isActivated);
        DebugLog.print("------------pinType-------->", pinType + "...");
        AppInfo appInfo = null;
        if (app == null) {
            appInfo = containerStore.getAppInfo(appName);
        } else {
            appInfo = app;
        }
        if (appInfo.getIsPinSet() == 0) {


            // setPinForCert receives null for the PIN and ACTIVATE modes and the caller's pinType for
            // any other value.
            String _pinType = null;
            if (!ApplyType.PIN.equals(pinType) && !ApplyType.ACTIVATE.equals(pinType)) {
                _pinType = pinType;
            }

            setPinForCert(_pinType, new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context ctx, PinResultVo resultVo) {

                    DebugLog.print("--------进入补办流程1------->", "Pin码校验成功");

                    CertManager.forwardReApplyCert(CertManager.this, subject, pinType, isActivated, resultVo, pin, pcallback, ecallback);

                }
            });

        } else if (ApplyType.PIN.equals(pinType)) {

            pinManager.checkPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context ctx, PinResultVo resultVo) {
                    DebugLog.print("--------进入补办流程1------->", "Pin码校验成功");
                    CertManager.forwardReApplyCert(CertManager.this, subject, pinType, isActivated, resultVo, pin, pcallback, ecallback);
                }
            });

        } else if (ApplyType.ACTIVATE.equals(pinType)) {

            pinManager.verifyPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context ctx, PinResultVo resultVo) {

                    DebugLog.print("--------进入补办流程2------->", "Pin码校验成功");
                    CertManager.forwardReApplyCert(CertManager.this, subject, pinType, isActivated, resultVo, pin, pcallback, ecallback);

                }
            });

        } else {


            // Any other pinType skips the asynchronous check. PIN info is read at once with 0, and
            // the flow calls onReApplyPinChecked directly on this thread instead of from a PIN
            // callback.
            PinResultVo pinResultVo = pinManager.getPinInfo(pinType, 0);

            DebugLog.print("--------进入补办流程2------->", "Pin码校验成功");
            onReApplyPinChecked(subject, pinType, isActivated, pinResultVo, pin, pcallback, ecallback);

        }
    }

    public final void reApplyUserOrEnt(final AppInfo appInfo, final String pinType, final boolean isActivated, User user, Enterprise enterprise2, final String subject, final String pin, final ReApplyUserCertCallBack pcallback, final ReApplyEnterpriseCertCallBack ecallback) {
        DebugLog.print("-------businessUserName-------->", "businessUserName" + businessUserName);
        DebugLog.print("-------busiNo-------->", "busiNo" + businessNo);
        DebugLog.print("-------mkeyNo-------->", "mkeyNo" + certTag);
        DebugLog.print("-------appName-------->", "appName" + appName);
        certNetwork.resetPin(businessUserName, businessNo, certTag, appName, new NetResultCallBack() {


            @Override
            public void getSuccessResult(NetResultVo vo) {

                String applicationNo = vo.getApplicationNo();
                CertManager.getDbHelper(CertManager.this).updateApplicationNo(CertManager.getAppId(CertManager.this), 1, applicationNo);

                CertManager.forwardReApplyForApp(CertManager.this, appInfo, pinType, subject, isActivated, pin, pcallback, ecallback);


            }

            @Override
            public void getFailureResult(NetResultVo netResultVo) {

                ResultVo convert = ResultConverter.convert(netResultVo);
                CertManager.getLastApplyResult(CertManager.this).setResultCode(convert.getResultCode());
                CertManager.getLastApplyResult(CertManager.this).setResultDesc(convert.getResultDesc());

                if (pcallback != null) {
                    pcallback.reApplyUserCertCallBack(CertManager.getLastApplyResult(CertManager.this));
                } else if (ecallback != null) {
                    ecallback.reApplyEnterpriseCertCallBack(CertManager.getLastApplyResult(CertManager.this));
                }

                OperationLogger.record(CertManager.getAppId(CertManager.this), CertManager.getAlias(CertManager.this), CertManager.getContainerId(CertManager.this), CertManager.getCertState(CertManager.this), 2, String.valueOf(convert.getResultCode()), convert.getResultDesc());

            }
        });


    }

    public final void applyCertWithPin(final Enterprise enterprise, final User user, final String pinType, final String thresholdNo, final ApplyEnterpriseCertCallBack ecallback, final ApplyUserCertCallBack pcallback) {

        DebugLog.print("---pin1-->>", "pin模式：" + pinType);


        ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);

        if (containerInfo != null) {
            int cert = containerInfo.getIsCertExist();

            DebugLog.print("证书生成标识", "证书生成标识" + cert);

            if (cert == 0) {


                if (enterprise != null && user == null) {
                    startPinFlow(null, true, pinType, thresholdNo, ecallback, null);

                } else if (enterprise == null && user != null) {
                    startPinFlow(null, true, pinType, thresholdNo, null, pcallback);

                }

            } else {
                applyResult.setResultCode(ErrorCode.SAR_CERT_EXIST.getCode());
                applyResult.setResultDesc(ErrorCode.SAR_CERT_EXIST.getDesc());

                if (enterprise != null && user == null) {
                    ecallback.applyEnterpriseCertCallBack(applyResult);
                } else if (enterprise == null && user != null) {
                    pcallback.applyUserCertCallBack(applyResult);
                }

                OperationLogger.record(appName, containerName, businessUserName, opType, 2, String.valueOf(ErrorCode.SAR_CERT_EXIST.getCode()), ErrorCode.SAR_CERT_EXIST.getDesc());

            }


        } else {

            AppInfo appInfo = containerStore.getAppInfo(appName);
            if (appInfo.getAppIsUpload() != 0) {

                if (enterprise != null && user == null) {

                    startPinFlow(appInfo, false, pinType, thresholdNo, ecallback, null);

                } else if (enterprise == null && user != null) {

                    startPinFlow(appInfo, false, pinType, thresholdNo, null, pcallback);

                }

            } else {
                if (containerStore.getMKeyInfo().getIsUpload() == 0) {

                    DebugLog.print("*************申请证书********", "********上传软密码设备******");


                    certNetwork.unbindDevice(businessNo, certTag, appName, new NetResultCallBack() {

                        //上传 mkey
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            CertManager.getDbHelper(CertManager.this).updateStatus(CertManager.getSignCert(CertManager.this), 1);

                            CertManager.forwardApplyBoth(CertManager.this, appInfo, enterprise, user, pinType, thresholdNo, ecallback, pcallback);

                        }

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {

                            ResultVo convert = ResultConverter.convert(netResultVo);

                            CertManager.getLastApplyResult(CertManager.this).setResultCode(convert.getResultCode());
                            CertManager.getLastApplyResult(CertManager.this).setResultDesc(convert.getResultDesc());

                            if (ecallback != null) {
                                ecallback.applyEnterpriseCertCallBack(CertManager.getLastApplyResult(CertManager.this));
                            } else if (pcallback != null) {
                                pcallback.applyUserCertCallBack(CertManager.getLastApplyResult(CertManager.this));
                            }

                            OperationLogger.record(CertManager.getAppId(CertManager.this), CertManager.getAlias(CertManager.this), CertManager.getContainerId(CertManager.this), CertManager.getCertState(CertManager.this), 2, String.valueOf(convert.getResultCode()), convert.getResultDesc());

                        }
                    });

                } else {

                    submitApplication(appInfo, enterprise, user, pinType, thresholdNo, ecallback, pcallback);
                }


            }
        }
    }

    /**
     * 导出加密证书
     */
    public final String exportEncryptCert(boolean certFlag) {
        byte[] certBuffer = new byte[2048];
        Integer certLength = 351;
        DebugLog.print("---------加密证书流程----------->", "进入加密证书流程");
        boolean certExist = containerStore.isCertExist(appName, containerName);
        DebugLog.print("---------加密证书流程----------->", "加密证书流程" + certExist);
        if (!certExist) {
            ResultHolder.resultCode = ErrorCode.SAR_CERT_NOT_EXIST.getCode();
            ResultHolder.resultDesc = ErrorCode.SAR_CERT_NOT_EXIST.getDesc();
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, String.valueOf(ErrorCode.SAR_CERT_NOT_EXIST.getCode()), ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
            return null;
        }
        int exportResult = sofApi.exportCert(containerHandle, certFlag, certBuffer, certLength);
        DebugLog.print("---------加密证书流程----------->", "导出证书结果码--- >>" + exportResult);
        if (exportResult != DeviceReturnCode.SAR_OK.getCode()) {
            ResultHolder.resultCode = ErrorCode.SAR_CERT_NOT_FOUNT.getCode();
            ResultHolder.resultDesc = ErrorCode.SAR_CERT_NOT_FOUNT.getDesc();
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, String.valueOf(ErrorCode.SAR_CERT_NOT_FOUNT.getCode()), ErrorCode.SAR_CERT_NOT_FOUNT.getDesc());
            return null;
        }
        // Encodes exactly certLength bytes of certBuffer, the cert's length as the export set it.
        String cert = Base64Util.encode(certBuffer, certLength);
        DebugLog.print("---------加密证书流程----------->", "导出证书--- >>" + cert);
        if (cert == null) {
            ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
            ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, String.valueOf(ErrorCode.SAR_UNKNOWN_ERR.getCode()), ErrorCode.SAR_UNKNOWN_ERR.getDesc());
        } else {
            ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
            ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
            OperationLogger.record(appName, containerName, businessUserName, opType, 1, String.valueOf(ErrorCode.SAR_OK.getCode()), ErrorCode.SAR_OK.getDesc());
        }
        return cert;
    }

    public final void genEnterpriseCsrByType(final Enterprise enterprise, final String pinType, final GenEnterpriseCSRCallBack callBack) {

        opType = BizStage.GEN_ENTERPRISE_CSR;

        csrResult = new GenCSRResultVo();
        if (!NetworkUtil.isNetworkAvailable(context)) {

            csrResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            csrResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            callBack.genEnterpriseCSRCallBack(csrResult);
            return;
        }

        DebugLog.print("----------证书类型isDouble------------->", isDouble + "....");

        DebugLog.print("--------------申请企业csr------------>", "进入csr流程");

        Map<String, Object> mapObj = new HashMap<String, Object>();

        mapObj.put("ent", enterprise);
        mapObj.put("user", pinType);
        mapObj.put("genEnterpriseCSRCallBack", callBack);


        ResultVo validateParamResult = StringUtil.processCsrMap(mapObj);

        algorithmName = AlgorithmUtil.toAlgorithmName(algorithm);

        //参数校验失败
        if (ErrorCode.SAR_OK.getCode() != validateParamResult.getResultCode()) {

            GenCSRResultVo genCsrResultVo = new GenCSRResultVo();
            genCsrResultVo.setResultCode(validateParamResult.getResultCode());
            genCsrResultVo.setResultDesc(validateParamResult.getResultDesc());
            callBack.genEnterpriseCSRCallBack(genCsrResultVo);
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, String.valueOf(validateParamResult.getResultCode()), validateParamResult.getResultDesc());

        } else {
            this.enterprise = enterprise;
            String subject = buildSubjectDn(null, enterprise);
            //按 pinType 生成 CSR
            if (ApplyType.PIN.equals(pinType)) {

                startGenCsr(subject, ApplyType.PIN, null, callBack);

            } else if (ApplyType.ACTIVATE.equals(pinType)) {
                startGenCsr(subject, ApplyType.ACTIVATE, null, callBack);
            } else {

                if (StringUtil.isEmpty(pinType)) {

                    callBack.genEnterpriseCSRCallBack(csrResult);

                } else {
                    startGenCsr(subject, pinType, null, callBack);
                }
            }
        }
    }

    public final void genKeyPairCsr(final int resultVal, final String subject, final String pin, final String pinType, final String thresHold, final byte[] pubKeyBlob, final Integer length, final GenUserCSRCallBack pcallback, final GenEnterpriseCSRCallBack ecallback) {

        if (resultVal == 0) {

            if (pcallback != null) {

                DebugLog.print("---genKeyPair--->>", "user:");

                certNetwork.registerUserAccount(user, containerName, algorithmType, certTag, appName, businessNo, certApplyNo + "", certType, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {

                        DebugLog.print("----netResultVo----->", netResultVo.getCertNo());
                        CertManager.forwardGenCsr(CertManager.this, subject, pin, pinType, thresHold, pubKeyBlob, length, pcallback, ecallback);
                    }

                    @Override
                    public void getFailureResult(NetResultVo netResultVo) {

                        GenCSRResultVo genCsrResultVo = new GenCSRResultVo();
                        ResultVo convert = ResultConverter.convert(netResultVo);
                        genCsrResultVo.setResultCode(convert.getResultCode());
                        genCsrResultVo.setResultDesc(convert.getResultDesc());
                        pcallback.genUserCSRCallBack(genCsrResultVo);
                        OperationLogger.record(CertManager.getAppId(CertManager.this), CertManager.getAlias(CertManager.this), CertManager.getContainerId(CertManager.this), CertManager.getCertState(CertManager.this), 2, String.valueOf(convert.getResultCode()), convert.getResultDesc());
                    }
                });

            } else {
                if (ecallback != null) {

                    certNetwork.renewEnterpriseCert(enterprise, containerName, algorithmType, certTag, appName, businessNo, certApplyNo + "", certType, new NetResultCallBack() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            DebugLog.print("--------subject------>", subject + "....");
                            DebugLog.print("--------pin------>", "....");
                            DebugLog.print("--------pinType------>", pinType + "....");
                            DebugLog.print("--------thresholdNo------>", thresHold + "....");
                            DebugLog.print("--------pubKeyBlob------>", pubKeyBlob + "....");

                            CertManager.forwardGenCsr(CertManager.this, subject, pin, pinType, thresHold, pubKeyBlob, length, pcallback, ecallback);

                        }

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                            GenCSRResultVo genCsrResultVo = new GenCSRResultVo();
                            ResultVo convert = ResultConverter.convert(netResultVo);
                            genCsrResultVo.setResultCode(convert.getResultCode());
                            genCsrResultVo.setResultDesc(convert.getResultDesc());
                            ecallback.genEnterpriseCSRCallBack(genCsrResultVo);
                            OperationLogger.record(CertManager.getAppId(CertManager.this), CertManager.getAlias(CertManager.this), CertManager.getContainerId(CertManager.this), CertManager.getCertState(CertManager.this), 2, String.valueOf(convert.getResultCode()), convert.getResultDesc());

                        }
                    });

                }
            }

        } else {
            csrResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            csrResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            if (pcallback != null) {
                pcallback.genUserCSRCallBack(csrResult);
            }

            if (ecallback != null) {
                ecallback.genEnterpriseCSRCallBack(csrResult);
            }

            OperationLogger.record(appName, containerName, businessUserName, opType, 2, String.valueOf(ErrorCode.SAR_UNKNOWN_ERR.getCode()), ErrorCode.SAR_UNKNOWN_ERR.getDesc());

        }
    }


    public final void startPinFlow(AppInfo info, boolean isExists, String pinType, String certPin, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        DebugLog.log("-------------------------->", "进入输入pin流程");
        DebugLog.log("------------pinType----------->", pinType);
        DebugLog.log("------------isExists----------->", "是否有容器" + isExists);
        if (info == null) {
            info = containerStore.getAppInfo(appName);
        }
        if (info.getIsPinSet() != 0) {
            if (ApplyType.PIN_INPUT.equals(pinType)) {
                pinManager.checkPin(new CheckPinResultCallBack() {
                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo vo) {
                        CertManager.forwardApplyPin(CertManager.this, isExists, pinType, vo, certPin, enterpriseCallback, userCallback);
                    }
                });
            } else if (ApplyType.CACHE_PIN.equals(pinType)) {
                pinManager.verifyPin(new CheckPinResultCallBack() {
                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo vo) {
                        CertManager.forwardApplyPin(CertManager.this, isExists, pinType, vo, certPin, enterpriseCallback, userCallback);
                    }
                });
            } else {
                DebugLog.log("---------------进入输入pin流程-------------->", "进入传pin流程");
                handlePinResult(isExists, pinType, pinManager.getPinInfo(pinType, 0), certPin, enterpriseCallback, userCallback);
            }
        } else {
            String pin2 = null;
            if (!ApplyType.PIN_INPUT.equals(pinType) && !ApplyType.CACHE_PIN.equals(pinType)) {
                pin2 = pinType;
            }
            final String finalPinType = pinType;
            setPinForCert(pin2, new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, PinResultVo vo) {
                    CertManager.forwardApplyPin(CertManager.this, isExists, finalPinType, vo, certPin, enterpriseCallback, userCallback);
                }
            });
        }
    }


    public final void applyEnterpriseCertSm2(Enterprise enterprise, String pinType, String certPin, ApplyEnterpriseCertCallBack callback) {
        if (ApplyType.PIN_INPUT.equals(pinType)) {
            applyCertWithPin(enterprise, null, ApplyType.PIN_INPUT, certPin, callback, null);
        } else if (ApplyType.CACHE_PIN.equals(pinType)) {
            applyCertWithPin(enterprise, null, ApplyType.CACHE_PIN, certPin, callback, null);
        } else if (!StringUtil.isBlank(pinType)) {
            applyCertWithPin(enterprise, null, pinType, certPin, callback, null);
        }
    }


    //续签证书
    @Override
    public void delayCert(int month, String pinType, DelayCertCallBack delayCertCallBack) {
        applyResult = new ApplyCertResultVo();
        opType = BizStage.DELAY_CERT;
        //参数有效性校验
        DebugLog.log("--------如参日期------->>", "..." + month);
        Map<String, Object> map = new HashMap();
        map.put("month", Integer.valueOf(month));
        map.put("delayCertCallBack", delayCertCallBack);
        ResultVo resultVo = StringUtil.validateParams(map);
        DebugLog.log("--------校验参数结果------->>", "..." + resultVo.getResultDesc());
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            certType2 = month;
            algorithmName = AlgorithmUtil.resolveAlgorithm(algorithm);
            if ("RSA".equals(algorithmName)) {
                algorithmType = 1;
            } else if ("SM2".equals(algorithmName)) {
                algorithmType = 2;
            } else {
                if ("THRESHOLD".equals(algorithmName)) {
                    algorithmType = 3;
                }
            }
            delayCertificate(month, pinType, delayCertCallBack);
            return;
        }
        applyResult.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
        applyResult.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
        delayCertCallBack.delayCertCallBack(applyResult);
    }

    public final void onUpdateCertResult(int resultCode, String pinType, String userCN, byte[] cfCce, int containerLen, String userCN2, UpdateCertCallBack updateCertCallBack) {
        DebugLog.log("---------resultCode---4----->", "resultCode：" + resultCode);
        DebugLog.log("---------resultCode---5----->", "rsaPublicKeyBlob：" + new String(cfCce));
        DebugLog.log("---------resultCode---6----->", "rsaPublicKeyBlobLen：" + containerLen);
        if (resultCode != DeviceReturnCode.SAR_OK.getCode()) {
            applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            updateCertCallBack.updateCertCallBack(applyResult);
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, new StringBuilder(String.valueOf(ErrorCode.SAR_UNKNOWN_ERR.getCode())).toString(), ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            return;
        }
        DebugLog.log("-----businessNo---->>", "businessNo:" + businessNo);
        updateCertWithData(pinType, userCN, cfCce, containerLen, userCN2, updateCertCallBack);
    }

    public final void applyUserCertWithInfo(AppInfo info, boolean isExists, String pinType, String certPin, ApplyUserCertCallBack userCallback, ApplyEnterpriseCertCallBack enterpriseCallback) {
        checkPin(info, pinType, null, new PinCheckCallBack(this, enterpriseCallback, userCallback, pinType, isExists, certPin));
    }

    public final void genUserCsr(User userInfo, String pinType, GenUserCSRCallBack genCSRCallBack) {
        opType = BizStage.GEN_CSR;
        csrResult = new GenCSRResultVo();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            csrResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            csrResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            genCSRCallBack.genUserCSRCallBack(csrResult);
            return;
        }
        Map<String, Object> map = new HashMap();
        map.put("user", userInfo);
        map.put("pin", pinType);
        map.put("genUserCSRCallBack", genCSRCallBack);
        ResultVo resultVo = StringUtil.validateParams(map);
        DebugLog.log("----生成CSR校验参数---->>", "结果码：" + resultVo.getResultCode());
        DebugLog.log("----生成CSR校验参数---->>", "结果描述：" + resultVo.getResultDesc());
        if (ErrorCode.SAR_OK.getCode() != resultVo.getResultCode()) {
            csrResult.setResultCode(resultVo.getResultCode());
            csrResult.setResultDesc(resultVo.getResultDesc());
            genCSRCallBack.genUserCSRCallBack(csrResult);
            return;
        }
        user = userInfo;
        copiedUser = new User();
        copiedUser.setUserName(userInfo.getUserName());
        copiedUser.setCardNo(userInfo.getCardNo());
        copiedUser.setCardType(userInfo.getCardType());
        copiedUser.setAddress(userInfo.getAddress());
        copiedUser.setCity(userInfo.getCity());
        copiedUser.setCountry(userInfo.getCountry());
        copiedUser.setEmail(userInfo.getEmail());
        copiedUser.setGender(userInfo.getGender());
        copiedUser.setMobile(userInfo.getMobile());
        copiedUser.setZipcode(userInfo.getZipcode());
        copiedUser.setUnit(userInfo.getUnit());
        copiedUser.setOrg(userInfo.getOrg());
        copiedUser.setProvince(userInfo.getProvince());
        String subjectDn = buildSubjectDn(userInfo, null);
        String finalPinType = pinType;
        if (ApplyType.PIN_INPUT.equals(pinType) || ApplyType.CACHE_PIN.equals(pinType)) {
            startGenCsr(subjectDn, pinType, genCSRCallBack, null);
        } else if (StringUtil.isBlank(finalPinType)) {
            genCSRCallBack.genUserCSRCallBack(csrResult);
        } else {
            startGenCsr(subjectDn, pinType, genCSRCallBack, null);
        }
    }

    @Override
    public List<UserCert> listUserCerts() {
        String[] apps = new String[128];
        List<UserCert> userCerts = new ArrayList<UserCert>();
        if (!CertCacheHelper.initialized) {
            DeviceInfo info = new DeviceInfo(context);
            String deviceId = info.getDeviceId();
            String deviceKey = info.getDeviceKey();
            String deviceSecret = info.getDeviceSecret();
            if (sofApi.connectDevice(deviceKey, deviceId, deviceSecret) != DeviceReturnCode.SAR_OK.getCode()) {
                ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
                ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
                return null;
            }
        }
        int listDevicesResult = sofApi.listDevices(apps);
        if (listDevicesResult == 0) {
            DebugLog.log("---获取所有用户证书列表--->>>", "---应用名数组--->>>" + Arrays.toString(apps));
            for (int i = 0; i < apps.length; i++) {
                String application = apps[i];
                if (StringUtil.isBlank(application)) {
                    break;
                }
                Long hApplication2 = Long.valueOf(287);
                if (sofApi.openDevice(application, hApplication2) == 0) {
                    String[] containers = new String[256];
                    int listDeviceFilesResult = sofApi.listDeviceFiles(hApplication2, containers);
                    int index = 0;
                    UserCert userCert = new UserCert();
                    if (listDeviceFilesResult == 0) {
                        DebugLog.log("---获取所有用户证书列表--->>>", "---容器名数组--->>>" + Arrays.toString(containers));
                        List<CertInfo> certList = new ArrayList<CertInfo>();
                        int jIndex = 0;
                        for (int i2 = 0; i2 < containers.length; i2++) {
                            String container = containers[i2];
                            if (StringUtil.isBlank(container)) {
                                break;
                            }
                            ContainerInfo containerInfo = containerStore.getContainerInfo(application, container);
                            if (containerInfo.getIsCertImport() == 1) {
                                Long hContainer = 293L;
                                if (sofApi.closeDevice(hApplication2, container, hContainer) == 0) {
                                    byte[] cfCce = new byte[2000];
                                    Integer containerLen = 278;
                                    if (sofApi.unlockDevice(hContainer, true, cfCce, containerLen) == 0) {
                                        jIndex++;
                                        byte[] cFCce2 = new byte[containerLen.intValue()];
                                        System.arraycopy(cfCce, 0, cFCce2, 0, containerLen.intValue());
                                        CertInfo certInfo = certParser.parseCertInfo(cFCce2);
                                        certInfo.setCertApplyNo(containerInfo.getCertApplyNo());
                                        certList.add(certInfo);
                                    }
                                }
                            }
                        }
                        userCert.setCertList(certList);
                        index = jIndex;
                    }
                    if (index > 0) {
                        AppInfo appInfo = containerStore.getAppInfo(application);
                        String projectName = appInfo.getBusinessUserName();
                        String businessId = appInfo.getBusinessNo();
                        userCert.setBusinessNO(businessId);
                        userCert.setBusinessUserName(projectName);
                        userCerts.add(userCert);
                    }
                }
            }
            if (userCerts.size() > 0) {
                ResultHolder.resultCode = ErrorCode.SAR_OK.getCode();
                ResultHolder.resultDesc = ErrorCode.SAR_OK.getDesc();
                return userCerts;
            }
            ResultHolder.resultCode = ErrorCode.SAR_CERT_NOT_EXIST.getCode();
            ResultHolder.resultDesc = ErrorCode.SAR_CERT_NOT_EXIST.getDesc();
            return null;
        }
        ResultHolder.resultCode = ErrorCode.SAR_UNKNOWN_ERR.getCode();
        ResultHolder.resultDesc = ErrorCode.SAR_UNKNOWN_ERR.getDesc();
        return null;
    }

    public final void onApplyCertResult(int resultCode, String pinType, String userCN, byte[] cfCce, Integer containerLen, String userCN2, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        if (resultCode != DeviceReturnCode.SAR_OK.getCode()) {
            ApplyCertResultVo applyResultVo = new ApplyCertResultVo();
            applyResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            applyResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            if (userCallback == null) {
                enterpriseCallback.applyEnterpriseCertCallBack(applyResultVo);
            } else {
                userCallback.applyUserCertCallBack(applyResultVo);
            }
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, new StringBuilder(String.valueOf(ErrorCode.SAR_CERT_APPLY_FAILED.getCode())).toString(), ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            return;
        }
        certNetwork.getUserInfo(certApplyNo, businessNo, algorithmType, keyLength, new CertRequestCallback(this, userCallback, enterpriseCallback, pinType, cfCce, containerLen, userCN2, userCN));
    }

    public final void genCsrWithPin(AppInfo info, boolean isExists, String pinType, String certPin, GenUserCSRCallBack userCallback, GenEnterpriseCSRCallBack enterpriseCallback) {
        if (info == null) {
            info = containerStore.getAppInfo(appName);
        }
        if (info.getIsPinSet() != 0) {
            if (ApplyType.PIN_INPUT.equals(certPin)) {
                pinManager.checkPin(new CheckPinResultCallBack() {
                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo vo) {
                        CertManager.forwardGenCsrWithPin(CertManager.this, isExists, pinType, certPin, vo, userCallback, enterpriseCallback);
                    }
                });
            } else if (ApplyType.CACHE_PIN.equals(certPin)) {
                pinManager.verifyPin(new CheckPinResultCallBack() {
                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo vo) {
                        CertManager.forwardGenCsrWithPin(CertManager.this, isExists, pinType, certPin, vo, userCallback, enterpriseCallback);
                    }
                });
            } else {
                PinResultVo pinInfo = pinManager.getPinInfo(certPin, 0);
                handleGenCsrPin(isExists, pinType, certPin, pinInfo, userCallback, enterpriseCallback);
            }
            return;
        }
        String pin2 = null;
        if (!ApplyType.PIN_INPUT.equals(certPin) && !ApplyType.CACHE_PIN.equals(certPin)) {
            pin2 = certPin;
        }
        setPinForCert(pin2, new SetPinResultCallBack() {
            @Override
            public void setPinResultCallBack(Context context, PinResultVo vo) {
                CertManager.forwardGenCsrWithPin(CertManager.this, isExists, pinType, certPin, vo, userCallback, enterpriseCallback);
            }
        });
    }

    public final void applyUserCertSm2(User user, String pinType, String certPin, ApplyUserCertCallBack callback) {
        if (ApplyType.PIN_INPUT.equals(pinType)) {
            applyCertWithPin(null, user, pinType, certPin, null, callback);
        } else if (ApplyType.CACHE_PIN.equals(pinType)) {
            applyCertWithPin(null, user, pinType, certPin, null, callback);
        } else if (!StringUtil.isBlank(pinType)) {
            applyCertWithPin(null, user, pinType, certPin, null, callback);
        }
    }

    @Override
    public void applyEnterpriseCertByType(Enterprise enterprise, int type2, String pinType, ApplyEnterpriseCertCallBack enterpriseCallback) {
        certType2 = type2;
        opType = BizStage.APPLY_CERT;
        this.enterprise = enterprise;
        user = null;
        applyCert(enterprise, null, ApplyType.PIN_INPUT, pinType, enterpriseCallback, null);
    }

    public final void updateCertWithPin(int month, byte[] publicKey, byte[] gpU, long certNo, String pin, int certChangeFlag, String pinType, UpdateCertCallBack updateCertCallBack) {
        DebugLog.log("------pin------>", "判断模式" + pin);
        // pin carries either a PIN mode (CACHE_PIN or PIN_INPUT) or a literal PIN, and it is
        // dereferenced directly, so it must not be null.
        if (pin.equals(ApplyType.CACHE_PIN)) {
            DebugLog.log("------pin------>", "进入缓存pin模式");
            pinManager.verifyPin(new PinCheckCallBack2(this, updateCertCallBack, month, publicKey, gpU, certNo, certChangeFlag, pinType));
        } else if (pin.equals(ApplyType.PIN_INPUT)) {
            pinManager.checkPin(new PinRetryCallBack(this, updateCertCallBack, month, publicKey, gpU, certNo, certChangeFlag, pinType));
        } else {
            PinResultVo pinResult = pinManager.getPinInfo(pin, 0);
            int resultCode = pinResult.getResultCode();
            String certPin = pinResult.getSetPin();
            if (resultCode != ErrorCode.SAR_OK.getCode()) {
                applyResult.setResultCode(resultCode);
                applyResult.setResultDesc(pinResult.getResultDesc());
                updateCertCallBack.updateCertCallBack(applyResult);
                OperationLogger.record(appName, containerName, businessUserName, opType, 2, new StringBuilder(String.valueOf(resultCode)).toString(), pinResult.getResultDesc());
                return;
            }
            updateCertWithCheck(month, publicKey, gpU, certNo, certPin, null, certChangeFlag, pinType, updateCertCallBack);
        }
    }

    public final void applyCert(Enterprise enterprise2, User user2, String pinType, String certPin, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        applyResult = new ApplyCertResultVo();
        DebugLog.log("获取签名类实例certApplyNO:", new StringBuilder(String.valueOf(certApplyNo)).append("初始化通过").toString());
        DebugLog.log("获取签名类实例应用句柄值:", new StringBuilder().append(appHandle).append("初始化通过").toString());
        DebugLog.log("获取签名类实例userCN:", new StringBuilder(String.valueOf(bizName)).append("初始化通过").toString());
        DebugLog.log("获取签名类实例algorithm:", new StringBuilder(String.valueOf(algorithm)).append("初始化通过").toString());
        containerName = CertCacheHelper.buildCacheKey(new StringBuilder(String.valueOf(certApplyNo)).append(bizName).append(algorithm).toString(), certId);
        DebugLog.log("---------->", "进入申请证书流程，容器名：" + containerName);
        DebugLog.log("---------->", "进入申请证书流程");
        DebugLog.log("----pin------>", pinType);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            if (enterprise2 == null || user2 != null) {
                if (enterprise2 == null && user2 != null) {
                    userCallback.applyUserCertCallBack(applyResult);
                }
                return;
            }
            enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
            return;
        }
        algorithmName = AlgorithmUtil.resolveAlgorithm(algorithm);
        boolean checkBusi = true;
        // The enterprise branch runs only for a non-null enterprise2 with a null user2. Every
        // other combination goes through checkUserApplyParams, and the mixed cases get no PIN or callback.
        if (enterprise2 == null || user2 != null) {
            if (enterprise2 == null && user2 != null) {
                DebugLog.log("---------->", "进入校验参数流程");
                checkBusi = checkUserApplyParams(user2, certType2, pinType, userCallback);
            } else {
                checkBusi = checkUserApplyParams(user2, certType2, null, null);
            }
        } else {
            checkBusi = checkEnterpriseApplyParams(enterprise2, certType2, pinType, enterpriseCallback);
        }
        if (checkBusi) {
            if (enterprise2 == null || user2 != null) {
                if (enterprise2 == null && user2 != null) {
                    if ("RSA".equals(algorithmName)) {
                        applyUserCertByTypeName(user2, pinType, certPin, userCallback);
                    } else if ("SM2".equals(algorithmName)) {
                        applyUserCertSm2(user2, pinType, certPin, userCallback);
                    } else if ("THRESHOLD".equals(algorithmName)) {
                        dispatchUserApply(user2, pinType, certPin, userCallback);
                    }
                }
            } else if ("RSA".equals(algorithmName)) {
                applyEnterpriseCertByTypeName(enterprise2, pinType, certPin, enterpriseCallback);
            } else if ("SM2".equals(algorithmName)) {
                applyEnterpriseCertSm2(enterprise2, pinType, certPin, enterpriseCallback);
            } else if ("THRESHOLD".equals(algorithmName)) {
                dispatchEnterpriseApply(enterprise2, pinType, certPin, enterpriseCallback);
            }
        }
    }


    /**
     * 创建容器
     *
     * @param type              证书类型
     * @param value             随证书类型一起传递的参数
     * @param applyEntCallBack  申请企业证书回调
     * @param applyUserCallBack 申请用户证书回调
     */
    public final void createContainer(String type, String value, ApplyEnterpriseCertCallBack applyEntCallBack,
                                      ApplyUserCertCallBack applyUserCallBack) {
        Long flags = 214L;
        DebugLog.log("--------创建容器-------->", "容器句柄" + appHandle);
        DebugLog.log("--------创建容器-------->", "容器名" + containerName);
        int ret = sofApi.newContainer(appHandle, containerName, flags);
        DebugLog.log("---产生容器-->>", "容器：" + ret);
        // 如果创建容器失败
        if (ret != 0) {
            applyResult.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            if (applyEntCallBack == null) {
                applyUserCallBack.applyUserCertCallBack(applyResult);
            } else {
                applyEntCallBack.applyEnterpriseCertCallBack(applyResult);
            }
            OperationLogger.log(appName, containerName, businessUserName, opType, 2,
                    ErrorCode.SAR_CERT_APPLY_FAILED.getCode() + "", ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
        } else {
            // The container record is stored before applyCertInNewContainer runs, so it exists even if
            // the application fails later. Both certificate flags start at 0.
            ContainerInfo containerBean = new ContainerInfo();
            containerBean.setAppName(appName);
            containerBean.setContainerName(containerName);
            containerBean.setIsDouble(certType);
            containerBean.setAlgkeyLen(keyLength);
            containerBean.setIsCertExist(0);
            containerBean.setIsCertImport(0);
            containerBean.setCertApplyNo(certApplyNo);
            containerStore.saveContainer(containerBean);
            applyCertInNewContainer(currentPin, type, value, applyEntCallBack, applyUserCallBack);
        }
    }

    /**
     * 证书更新
     *
     * @param certState  更新哪种状态的证书
     * @param validatype 到期证书替换的时限
     * @param callback   证书更新的回掉
     */
    @Override
    public void renewCert(int certState, String validatype, final UpdateCertCallBack callback) {
        opType = BizStage.UPDATE_CERT;
        updateCertificate(certState, ApplyType.PIN_VERIFY, validatype, callback);
    }

    /**
     * 根据证书状态更新证书
     *
     * @param certState  证书更新类型
     * @param callback   证书更新回调
     */
    public final void updateCertWithCheck(int arithId, byte[] wrapkey, byte[] cihper, long containerH, final String appId, final String alias, int certState, final String validatype, final UpdateCertCallBack callback) {
        if (certState == ApplyType.CERT_UPDATED) {
            startUpdateCert(appId, alias, validatype, callback);
        } else {
            requestPersonalCert(appId, alias, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                    // 证书不存在的情况
                    if (applyCertResultVo.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
                        forwardUpdateCert(CertManager.this, appId, alias, validatype, callback);
                        return;
                    }
                    if (applyCertResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
                        boolean flag = getDbHelper(CertManager.this).checkContainerPassword(getAppId(CertManager.this), getAlias(CertManager.this), ApplyType.CERT_UPDATED);
                        DebugLog.log("---保存标识---->>", "结果" + flag);
                    } else {
                        applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_UPDATE_FAILED.getCode());
                        applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_UPDATE_FAILED.getDesc());
                        boolean flag = getDbHelper(CertManager.this).checkContainerPassword(getAppId(CertManager.this), getAlias(CertManager.this), ApplyType.CERT_UPDATE_FAILED);
                        DebugLog.log("---保存标识---->>", "结果" + flag);
                        OperationLogger.log(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this),
                                getCertState(CertManager.this), 2, ErrorCode.SAR_CERT_UPDATE_FAILED.getCode() + ""
                                , ErrorCode.SAR_CERT_UPDATE_FAILED.getDesc());
                    }
                    callback.updateCertCallBack(applyCertResultVo);
                }
            });
        }
    }

    /**
     * 获取证书申请所需的用户信息，结果交由回调继续处理
     *
     * @param enterprise             企业实体
     * @param user                   用户实体
     * @param applyEntCertCallBack   申请企业证书回调
     * @param applyUserCertCallBack  申请用户证书回调
     */
    public final void applyEnterpriseCert(Enterprise enterprise, User user, String authCode, String businessNo, String certTag, String pubKey, int certType, int updateCertType, String applyType, String signLabel, String appId, String appLabel, int keyLength, String businessUserName, ApplyEnterpriseCertCallBack applyEntCertCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        certNetwork.getUserInfo(appId, appLabel, certType, this.keyLength, new PubKeyCertCallback(this, applyUserCertCallBack, applyEntCertCallBack, signLabel, pubKey, user, enterprise, certTag, authCode, businessNo, certType, updateCertType, applyType, appId, appLabel, keyLength, businessUserName));
    }

    /**
     * 验证PIN码后保存证书
     *
     * @param certState     申请证书类型的状态
     * @param encKeyInfo    加密密钥信息
     * @param callback      保存证书完毕回调
     */
    public final void saveCertWithPin(final String appId, final String alias, final String certState, final EncKeyInfo encKeyInfo, final SaveCertCallBack callback) {

        // 验证PIN码，并返回包含验证结果的PinResultVo
        if (ApplyType.PIN_CHECK.equals(certState)) {
            pinManager.checkPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    forwardSaveCert(CertManager.this, certState, appId, alias, encKeyInfo, pinResultVo, callback);
                }
            });
        } else if (ApplyType.PIN_VERIFY.equals(certState)) {
            pinManager.verifyPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    forwardSaveCert(CertManager.this, certState, appId, alias, encKeyInfo, pinResultVo, callback);
                }
            });
        } else {
            DebugLog.log("---------------进入输入pin流程-------------->", "进入传pin流程");
            PinResultVo pinResultVo = pinManager.getPinInfo(certState, 0);
            onSaveCertPinChecked(certState, appId, alias, encKeyInfo, pinResultVo, callback);
        }
    }

    /**
     * 用户补办证书
     *
     * @param user                  用户对象
     * @param type                  申请证书的类别
     * @param applyUserCertCallBack 补办证书回调
     */
    @Override
    public void reapplyUserCert(User user, String type,
                                String authCode, String businessNo, ReApplyUserCertCallBack applyUserCertCallBack) {
        DebugLog.log("------>>", "补办传pin不缓存");

        opType = BizStage.REAPPLY_CERT;
        reapplyCertChecked(authCode, user, null, type, businessNo, applyUserCertCallBack, null);

    }

    /**
     * 根据用户或企业对象调用对应的证书接口
     *
     * @param enterpri              企业对象
     * @param user                  用户对象
     * @param applyEntCertCallBack  申请企业证书回调
     * @param applyUserCertCallBack 申请用户证书回调
     */
    public final void dispatchApply(Enterprise enterpri, User user, String signLabel, String encLabel, String pubKey, String certTag, String authCode, int certType, int updateCertType, String applyType, String appId, String appLabel, String businessUserName, int keyLength, String businessNo, ApplyEnterpriseCertCallBack applyEntCertCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        if (enterpri == null && user != null) {
            certNetwork.updateUser(user, authCode, certType, updateCertType, applyType, appId, appLabel, pubKey, businessUserName, keyLength, businessNo, new UserCertApplyResultHandler(this, signLabel, encLabel, certTag, applyUserCertCallBack, appId, authCode));

        } else if (enterpri != null && user == null) {
            certNetwork.registerEnterprise(enterpri, pubKey, authCode, String.valueOf(certType), updateCertType, applyType, appId, appLabel, businessUserName, keyLength, businessNo, new EnterpriseCertApplyResultHandler(this, signLabel, encLabel, certTag, applyEntCertCallBack, appId, authCode));
        }
    }

    /**
     * 生成协商密钥对并生成CSR
     *
     * @param signLabel                签名密钥对标签
     * @param encLabel                 加密密钥对标签
     * @param certType                 证书类型
     * @param genUserCSRCallBack       生成用户CSR的回掉
     * @param genEnterpriseCSRCallBack 生成企业CSR的回掉
     */
    public final void generateCsr(final String signLabel, final String encLabel, final String certType, final GenUserCSRCallBack genUserCSRCallBack, final GenEnterpriseCSRCallBack genEnterpriseCSRCallBack) {
        DebugLog.log("-------进入方法------->", "进入生成公私钥方法");
        DebugLog.log("---------algorithm----------->", algorithm + "");
        String alg = AlgorithmUtil.toAlgName(algorithm);
        DebugLog.log("---------alg----------->", alg + ".....");
        final Long phKeyPair = 300L;
        DebugLog.log("---------alg----------->", "" + this.appHandle + "....." + this.containerName + "...." + phKeyPair);
        int ret = sofApi.genKeyPair(this.appHandle, this.containerName, phKeyPair);
        DebugLog.log("------------->", ret + "....");
        DebugLog.log("------------->", phKeyPair + "....");
        if (ret == DeviceReturnCode.SAR_OK.getCode()) {
            containerHandle = phKeyPair;
            if ("THRESHOLD".equals(alg)) {
                DebugLog.log("-----生成CSR-生成公钥----->", "3");
                algorithmType = 3;
                final String identify = new String(UUID.randomUUID().toString().replaceAll("-", ""));

                certNetwork.recoverPin(this.containerName, appName, certTag, encLabel, identify, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        try {
                            byte[] bytepin = Base64Util.decode(netResultVo.getP1());
                            byte[] output = new byte[1024];
                            Integer outputLength = 300;

                            int threholdCode = getStorage(CertManager.this).verifyDeviceSignature(phKeyPair, encLabel, bytepin, bytepin.length, output, outputLength);
                            forwardGenCsrByType(CertManager.this, threholdCode, signLabel, encLabel, certType, identify, output, outputLength, genUserCSRCallBack, genEnterpriseCSRCallBack);
                        } catch (Exception e) {
                            getCsrResult(CertManager.this).setResultCode(ErrorCode.SAR_CSR_GEN_FAILED.getCode());
                            getCsrResult(CertManager.this).setResultDesc(ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
                            if (genUserCSRCallBack != null) {
                                genUserCSRCallBack.genUserCSRCallBack(getCsrResult(CertManager.this));
                            } else {
                                genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
                            }
                            OperationLogger.log(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this), 2,
                                    ErrorCode.SAR_CSR_GEN_FAILED.getCode() + "", ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
                        }
                    }

                    @Override
                    public void getFailureResult(NetResultVo netResultVo) {
                        ResultVo resultVo = ResultConverter.toResultVo(netResultVo);
                        getCsrResult(CertManager.this).setResultCode(resultVo.getResultCode());
                        getCsrResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
                        if (genUserCSRCallBack != null) {
                            genUserCSRCallBack.genUserCSRCallBack(getCsrResult(CertManager.this));
                        } else {
                            genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
                        }
                        OperationLogger.log(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this), 2,
                                resultVo.getResultCode() + "", resultVo.getResultDesc());
                    }
                });
            } else {
                CsrGenerateTask holdTaskVo = new CsrGenerateTask("GEN_CSR", alg, encLabel
                        , certType, signLabel, "");
                // 子线程调用耗时方法生成秘钥对
                holdTaskVo.setGenCsrCallbacks(genEnterpriseCSRCallBack, genUserCSRCallBack);
                holdTaskVo.execute(new Void[0]);
            }

        } else {
            csrResult.setResultCode(ErrorCode.SAR_CSR_GEN_FAILED.getCode());
            csrResult.setResultDesc(ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
            if (genUserCSRCallBack != null) {
                genUserCSRCallBack.genUserCSRCallBack(csrResult);
            } else {
                genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            OperationLogger.log(appName, this.containerName, businessUserName, opType, 2,
                    ErrorCode.SAR_CSR_GEN_FAILED.getCode() + "", ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
        }
    }

    /**
     * 申请用户证书
     *
     * @param user     用户信息
     * @param type     证书类型
     * @param response 申请用户证书回掉
     */
    @Override
    public void applyUserCertByType(User user, int type, final String pubkey,
                                    final ApplyUserCertCallBack response) {
        // 1.保存参数到本地
        user.toString();
        Enterprise enterprise = null;
        // 当为用户客户端时
        this.user = user;
        this.enterprise = enterprise;
        this.certType2 = type;
        opType = BizStage.APPLY_USER_CERT;
        applyCert(null, user, ApplyType.PIN_CHECK, pubkey,
                null, response);   // 申请证书
    }

    /**
     * 按申请类型发起企业证书申请
     *
     * @param enterprise           企业信息
     * @param applyType            申请类型
     * @param applyEntCertCallBack 申请企业回掉
     */
    public final void dispatchEnterpriseApply(Enterprise enterprise, String applyType, String authCode,
                                              ApplyEnterpriseCertCallBack applyEntCertCallBack) {
        algorithmType = 3;
        if (ApplyType.PIN_CHECK.equals(applyType)) {
            applyCertOrExisting(applyType, authCode, applyEntCertCallBack, null);
        } else if (ApplyType.PIN_VERIFY.equals(applyType)) {
            applyCertOrExisting(applyType, authCode, applyEntCertCallBack, null);
        } else {
            if (!StringUtil.isEmpty(applyType)) {
                applyCertOrExisting(applyType, authCode, applyEntCertCallBack, null);
            }
        }
    }

    @Override
    public void genUserCsr(User user, GenUserCSRCallBack genUserCSRCallBack) {
        genUserCsr(user, ApplyType.PIN_VERIFY, genUserCSRCallBack);
    }

    /**
     * 处理申请返回的结果，并把客户端本地申请保存作为业务事务的提交
     *
     * @param netResultVo 网络请求的结果
     * @param signLabel   签名密钥对
     * @param encLabel    加密密钥对
     * @param appCallBack 申请证书的回掉
     */
    public final void handleApplyResult(NetResultVo netResultVo, String signLabel,
                                        String encLabel, String applyType, final ApplyUserCertCallBack appCallBack) {
        final String signCert = netResultVo.getSignCert();// 签名证书
        final String encCert = netResultVo.getEncCert();// 加密证书
        // certNo changes only when the server returns a decimal one, otherwise the earlier value
        // (initially -1) remains.
        if (!StringUtil.isEmpty(netResultVo.getCertNo())) {
            try {
                this.certNo = Long.parseLong(netResultVo.getCertNo());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        String parameter = netResultVo.getParameter();
        String authTag = "";
        if (!StringUtil.isEmpty(parameter)) {
            authTag = parameter.substring(parameter.indexOf("=") + 1);
            DebugLog.log("ca标识", "标识为：" + authTag);
        }
        EncKeyInfo encKeyInfo = new EncKeyInfo();
        encKeyInfo.setPfxCertPin(netResultVo.getPfxCertPin());
        String encKey = netResultVo.getEncKey();    //密钥对
        DebugLog.log("获取的加密密钥对", "密钥对为：" + (encKey == null ? "null" : "***"));
        if ("AHCA".equals(authTag)) {
            encKeyInfo.setEncKeyType("ENC_P7");
            encKeyInfo.setSymAlg("SM4_ECB");
            byte[] pbSymmKey = new byte[32];
            byte[] pbEncodedKey = new byte[150];
            Integer lpEncodedKey = 150;
            byte[] seKey = null;
            try {
                seKey = Base64Util.decode(encKey);
            } catch (Exception e) {
                e.printStackTrace();
                ApplyCertResultVo applyCert = new ApplyCertResultVo();
                applyCert.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                applyCert.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                appCallBack.applyUserCertCallBack(applyCert);
                return;
            }
            int threholdCode = 0;
            if ("THRESHOLD".equals(algorithmName)) {
                threholdCode = 1;
            }
            int ret = sofApi.exportSymmKey(containerHandle, signLabel, threholdCode, seKey, seKey.length, pbSymmKey, pbEncodedKey, lpEncodedKey);
            DebugLog.log("调用核心库SM1ExportKey方法", "结果为：" + ret);
            if (ret != DeviceReturnCode.SAR_OK.getCode()) {
                ApplyCertResultVo applyCert = new ApplyCertResultVo();
                applyCert.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                applyCert.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                appCallBack.applyUserCertCallBack(applyCert);
                OperationLogger.log(appName, containerName, businessUserName, opType, 2, ErrorCode.SAR_UNKNOWN_ERR.getCode() + "", ErrorCode.SAR_UNKNOWN_ERR.getDesc() + "(导出sm1数字信封失败)");
                return;
            }

            String sym = Base64Util.encode(pbSymmKey);
            encKey = Base64Util.encodeWithLength(pbEncodedKey, lpEncodedKey);

            if ("THRESHOLD".equals(algorithmName)) {
                encKey = decryptThresholdKey(encKey, signLabel, appCallBack);
                if (encKey == null) {
                    return;
                }
            }
            certNetwork.uploadFile(encKey, "2", applyType, sym, new EncKeyCertCallback(this, encKeyInfo, signLabel, encLabel, signCert, encCert, appCallBack));
        } else {
            encKeyInfo.setEncKeyType(netResultVo.getProtectedType());
            encKeyInfo.setSymAlg(netResultVo.getSymAlg());
            encKeyInfo.setEncKey(encKey);
            DebugLog.log("------->>", "内不保存：开始");
            applyCertWithKey(signLabel, encLabel, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                    if (applyCertResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {

                        String applicationNo = getDbHelper(CertManager.this).getAppInfo(getAppId(CertManager.this)).getApplicationNo();
                        DebugLog.log("------获取数据库中的应用编号---->>", "应用编号" + applicationNo);

                        boolean flag = getDbHelper(CertManager.this).updateContainerState(getAppId(CertManager.this), getAlias(CertManager.this), getLastUpdate(CertManager.this), 1, "");
                        if (flag) {
                            applyCertResultVo.setEncCert(encCert);
                            applyCertResultVo.setSignCert(signCert);
                            applyCertResultVo.setApplicationNo(applicationNo);
                            applyCertResultVo.setResultCode(ErrorCode.SAR_OK.getCode());
                            applyCertResultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
                        } else {
                            applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
                            applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
                        }
                    } else {
                        applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
                        applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
                    }
                    appCallBack.applyUserCertCallBack(applyCertResultVo);
                }
            });
        }
    }

    /**
     * 请求证书延期
     *
     * @param certState         所延期的证书类别
     * @param delayCertCallBack 证书延期的回调
     */
    public final void requestDelayCert(int certState, String authTag, final DelayCertCallBack delayCertCallBack) {
        certNetwork.downloadCert(certNo, certState, certApplyNo, businessNo, authTag, certTag, appName, new DelayCertResultHandler(this, delayCertCallBack));
    }

    /**
     * 生成企业CSR
     *
     * @param enterprise               企业信息
     * @param genEnterpriseCSRCallBack 生成企业CSR的回掉
     */
    @Override
    public void genEnterpriseCsrBasic(final Enterprise enterprise, GenEnterpriseCSRCallBack genEnterpriseCSRCallBack) {
        genEnterpriseCsrByType(enterprise, ApplyType.PIN_VERIFY, genEnterpriseCSRCallBack);
    }

    /**
     * 按申请类型发起用户证书申请
     *
     * @param user                  用户信息
     * @param applyType             申请类型
     * @param applyUserCertCallBack 申请用户回掉
     */
    public final void dispatchUserApply(User user, String applyType, String authCode,
                                        ApplyUserCertCallBack applyUserCertCallBack) {
        algorithmType = 3;
        if (ApplyType.PIN_CHECK.equals(applyType)) {
            applyCertOrExisting(applyType, authCode, null, applyUserCertCallBack);
        } else if (ApplyType.PIN_VERIFY.equals(applyType)) {
            applyCertOrExisting(applyType, authCode, null, applyUserCertCallBack);
        } else {
            if (!StringUtil.isEmpty(applyType)) {
                applyCertOrExisting(applyType, authCode, null, applyUserCertCallBack);
            }
        }
    }

    @Override
    public void genUserCsrWithPin(User user, String id, GenUserCSRCallBack response) {
        genUserCsr(user, id, response);
    }

    /**
     * 申请个人证书
     *
     * @param response 申请用户证书回调
     */
    public final void applyPersonalCert(final ApplyUserCertCallBack response) {
        final ApplyCertResultVo applyUserCert = new ApplyCertResultVo();
        String applyNo = containerStore.getAppInfo(appName).getApplicationNo();

        DebugLog.log("---申请个人证书--->>>", "应用编号" + applyNo);

        certNetwork.changePassword(businessNo, applyNo, containerName, new ApplyCertCallback(CertManager.this, applyUserCert, response));
    }

    /**
     * 检查白名单
     * @param context
     * @param netResultCallBack
     */
    @Override
    public void checkWhiteList(Context context, CheckWhiteListCallBack netResultCallBack) {
        WhiteListInfo whiteListInfo = new WhiteListInfo();
        CheckWhiteListActivity.checkWhiteListCallBack = netResultCallBack;
        netHelper.checkWhiteList(context, new WhiteListPhoneHandler(this, netResultCallBack));
    }

    /**
     * 容器不存在的情况直接返回报错码
     *
     * @param userCallBack
     */
    public final void reportContainerMissing(SaveCertCallBack userCallBack) {
        // 返回客户端结果
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
        resultVo.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
        userCallBack.saveCertCallBack(resultVo);

        OperationLogger.log(appName, containerName, businessUserName, opType, 2,
                ErrorCode.SAR_UNKNOWN_ERR.getCode() + "", ErrorCode.SAR_UNKNOWN_ERR.getDesc() + "容器不存在");
    }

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

		if (isDouble) {
			this.certType = 2;
		}else {
			this.certType = 1;
		}

		pinManager.sendPinRequest(appHandle, appName, businessUserName, algorithm, containerName);
	}


	/**
	 * 根据类型名申请企业证书
	 */
	public final void applyEnterpriseCertByTypeName(Enterprise enterprise, String typeName, String pin, ApplyEnterpriseCertCallBack enterpriseCertCallback) {
		if (ApplyType.PIN_POPUP.equals(typeName)) {
			applyCertWithPin(enterprise, null, ApplyType.PIN_POPUP, pin, enterpriseCertCallback, null);
		} else if (ApplyType.PIN_POPUP_CACHED.equals(typeName)) {
			applyCertWithPin(enterprise, null, ApplyType.PIN_POPUP_CACHED, pin, enterpriseCertCallback, null);
		} else {
			if (!StringUtil.isEmpty(typeName)) {
				applyCertWithPin(enterprise, null, typeName, pin, enterpriseCertCallback, null);
			}
		}
	}

	/**
	 * PIN码回调后申请证书
	 */
	public final void applyCertWithPinResult(String typeName, PinResultVo pinResult, String pin,
			ApplyEnterpriseCertCallBack enterpriseCertCallback, ApplyUserCertCallBack userCertCallback) {
		String applyCode = UUID.randomUUID().toString().replace("-", "");
		String generatedPin = pinResult.getSetPin();
		
		DebugLog.log("---申请证书--->>>", "---SM2门限--获取PIN-->>");
		DebugLog.log("---申请证书===========>>>", "组织申请部分公钥请求");
		if (enterpriseCertCallback != null) {
			ApplyEnterpriseCertCallBack callBack = new ApplyEnterpriseCertCallBack (){
				@Override
				public void applyEnterpriseCertCallBack(ApplyCertResultVo applyCertResult) {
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
			applyCertWithPin(null, user, ApplyType.PIN_POPUP, pin, null, userCertCallback);
		}else if (ApplyType.PIN_POPUP_CACHED.equals(typeName)) {
			applyCertWithPin(null, user, ApplyType.PIN_POPUP_CACHED, pin, null, userCertCallback);
		}else {
			if (!StringUtil.isEmpty(typeName)) {
				applyCertWithPin(null, user, typeName, pin, null, userCertCallback);
			}
		}
	}

	/**
	 * 保存加密证书
	 */
	@Override
	public void saveEncCert(String pin, String appName, EncKeyInfo encKeyInfo, String tag, SaveCertCallBack saveCertCallBack) {
		opType = BizStage.SAVE_ENC_CERT;
		algorithmName = "" + AlgorithmUtil.getAlgorithmName(algorithm);
		boolean isFlag = checkAndSaveCert(pin, appName, ApplyType.PIN_POPUP_CACHED, encKeyInfo, saveCertCallBack);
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
		if (user != null) {
			this.user = user;
			Map<String, Object> userParams = new HashMap<String, Object>();
			userParams.put("user", user);
			userParams.put("pin", pin);
			validationResult = checkContainerCert(userParams);
		}else if (enterprise != null) {
			DebugLog.log("--开始校验参数--->", "ent:");
			this.enterprise = enterprise;
			Map<String, Object> entParams = new HashMap<String, Object>();
			entParams.put("ent", enterprise);
			entParams.put("pin", pin);
			validationResult = checkContainerCert(entParams);
		}

		// 数组形式以便在回调中使用
		boolean[] hasCertOnDevice = new boolean[1];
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

			if (validationResult.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()){
				hasCertOnDevice[0] = true;
				reApplyAfterPin(null, typeName, pin, hasCertOnDevice[0], reapplyContainerName, userCallback, enterpriseCallback);
			}
		}else {
			DebugLog.log("----appName---->", appName + "...1");
			AppInfo appInfo = containerStore.getAppInfo(appName);
			if (appInfo.getAppIsUpload()  == 0) {
				if (containerStore.getMKeyInfo().getIsUpload() == 0) {
					DebugLog.log("*************补办证书********", "********上传软密码设备******");
					certNetwork.unbindDevice(businessNo, certTag, appName, new NetResultCallBack () {
						@Override
						public void getSuccessResult(NetResultVo netWorkResult) {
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
		params.put("month", month);
		params.put("pin", pin);
		params.put("applyEnterpriseCertCallBack", enterpriseCertCallBack);
		ResultVo result = StringUtil.checkParams(params);
		DebugLog.log("---申请企业证书--参数检验->>", "---code:" + result.getResultCode() + "---desc:" + result.getResultDesc());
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
		opType = BizStage.REAPPLY_CERT;
		reapplyCertChecked(typeName, null, ent, pin, containerName, null, reApplyEnterpriseCertCallBack);
	}

	/**
	 * 设置Pin码返回结果判断
	 */
	public final void setPinForCert(String pin, final SetPinResultCallBack callback) {
		if (StringUtil.isEmpty(pin)) {
			pinManager.setPin(new SetPinResultCallBack() {
				@Override
				public void setPinResultCallBack(Context context, PinResultVo pinResult) {
					if (pinResult.getResultCode() == ErrorCode.SAR_OK.getCode()) {
						int resultCode = forwardGetPinRetries(CertManager.this, pinResult.getSetPin());
						pinResult.setResultCode(resultCode);
						if (resultCode == DeviceReturnCode.SAR_OK.getCode()) {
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
		reapplyCertChecked(typeName, null, ent, ApplyType.PIN_POPUP, containerName, null, callback);
	}
	
	/**
	 * 根据容器和证书状态申请证书
	 */
	public final void applyCertOrExisting(String typeName, String pin, ApplyEnterpriseCertCallBack enterpriseCertCallBack, ApplyUserCertCallBack userCertCallBack) {
		ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);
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
		this.enterprise = null;
		certType2 = month;
		opType = BizStage.APPLY_USER_CERT;
		DebugLog.log("-------申请证书流程------->","进入弹pin缓存");
		applyCert(null, user, ApplyType.PIN_POPUP_CACHED, pin, null, userCertCallback);
	}

	/**
	 * 个人业务申请证书
	 */
	public final void requestPersonalCert(String typeName, String pin, final ApplyUserCertCallBack userCertCallBack) {
		final ApplyCertResultVo applyUserCertVoResult = new ApplyCertResultVo();
		AppInfo appInfo = containerStore.getAppInfo(appName);
		String applicationNo = appInfo.getApplicationNo();
		DebugLog.log("---申请个人证书--->>>", "应用编号" + applicationNo);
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
				netWorkResult.getEncCert();
				if(signCertBase64Null == null ||signCertBase64Null.length() == 0 ){
					applyUserCertVoResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
					userCertCallBack.applyUserCertCallBack(applyUserCertVoResult);
				}else {
					CertInfo signcertInfo;
					try {
						//解析签名证书
						byte[] signCert = Base64Util.decode(signCertBase64Null);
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
	public void genUserCsrDirect(User user, GenUserCSRCallBack genCSRCallBack) {
		genUserCsr(user, ApplyType.PIN_POPUP, genCSRCallBack);
	}

    public final void onReApplyPinChecked(String p, String entity, Boolean isUpt, PinResultVo res, String sign, ReApplyUserCertCallBack cb, ReApplyEnterpriseCertCallBack cb2) {
        if (res.getResultCode() == DeviceReturnCode.SAR_OK.getCode()){
            String pin = res.getSetPin();
            if (!ApplyType.SET_PIN.equals(entity) && !ApplyType.INPUT_PIN.equals(entity)){
                reApplyCertInContainer(p,entity, isUpt, pin,sign, cb, cb2);
            }else{
                showLoading(context);
                if (cb != null){
                    reApplyCertInContainer(p,entity, isUpt, pin,sign, new ReApplyUserCertCallBack() {
                        @Override
                        public void reApplyUserCertCallBack(ApplyCertResultVo resultVo) {
                            dismissDialog(getContext(CertManager.this));
                            cb.reApplyUserCertCallBack(resultVo);
                        }
                    }, cb2);
                }else{
                    if (cb2 != null){
                        reApplyCertInContainer(p,entity,isUpt,pin,sign, cb, new ReApplyEnterpriseCertCallBack() {
                            @Override
                            public void reApplyEnterpriseCertCallBack(ApplyCertResultVo resultVo) {
                                dismissDialog(getContext(CertManager.this));
                                cb2.reApplyEnterpriseCertCallBack(resultVo);
                            }
                        });
                    }
                }
            }
        }else{
            cachedApplyResult = new ApplyCertResultVo();
            cachedApplyResult.setResultCode(res.getResultCode());
            cachedApplyResult.setResultDesc(res.getResultDesc());
            if (cb != null){
                cb.reApplyUserCertCallBack(cachedApplyResult);
            }else if (cb2 != null){
                cb2.reApplyEnterpriseCertCallBack(cachedApplyResult);
            }
            OperationLogger.record(appName,containerName,businessUserName,opType,2,res.getResultCode() + "",res.getResultDesc());
        }
    }

    @Override
    public void updateEnterpriseName(Enterprise ent, String pin, UpdateEntInfoCallBack cb) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            applyResult = new ApplyCertResultVo();
            DebugLog.log("--------->", "进入了变更企业证书用户信息");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("", ent);
            map.put("updateEntInfoCallBack", cb);
            ResultVo resultVo = StringUtil.checkParams(map);
            if (resultVo.getResultCode() == (ErrorCode.SAR_OK.getCode())) {
                enterprise = ent;
                opType = BizStage.UPDATE_ENT_INFO;
                updateCert(false, ApplyType.INPUT_PIN, pin, null, cb);
            }else{
                applyResult.setResultCode(resultVo.getResultCode());
                applyResult.setResultDesc(resultVo.getResultDesc());
                cb.updateEntInfoCallBack(applyResult);
            }
        }else{
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            cb.updateEntInfoCallBack(applyResult);
        }
    }

    @Override
    public void bindDevice(String appName, String businessNo, String user, Long appHandle) {
        this.appName = appName;
        this.businessNo = businessNo;
        this.businessUserName = user;
        this.appHandle = appHandle;
    }

    public final void markCertSaveFailed() {
        ResultHolder.resultCode = ErrorCode.SAR_CERT_SAVE_FAILED.getCode();
        ResultHolder.resultDesc = ErrorCode.SAR_CERT_SAVE_FAILED.getDesc();
        OperationLogger.record(appName, containerName, businessUserName, opType, 2, ErrorCode.SAR_UNKNOWN_ERR.getCode()+"", ResultHolder.resultDesc);
    }

    @Override
    public void genEnterpriseCsrDirect(Enterprise ent, GenEnterpriseCSRCallBack cb) {
        genEnterpriseCsr(ent, ApplyType.SET_PIN, cb);
    }

    public final void onSaveCertPinChecked(String entity,String base64Sign,String base64Enc,EncKeyInfo keyInfo, PinResultVo res, SaveCertCallBack cb) {
        boolean ret = false;
        ResultVo resultVo = new ResultVo();
        resultVo.setResultCode(ErrorCode.SAR_OK.getCode());
        resultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
        if (res.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            if (containerStore.getContainerInfo(appName, containerName)!= null) {
                if (!isDouble){
                    byte[] certData;
                    try {
                        certData = Base64Util.decode(base64Sign);
                    } catch (Exception e) {
                        DebugLog.log("", "--->>>签名证书解析base64出错");
                        ResultHolder.resultCode = ErrorCode.SAR_CERT_SAVE_FAILED.getCode();
                        ResultHolder.resultDesc = ErrorCode.SAR_CERT_SAVE_FAILED.getDesc();
                        OperationLogger.record(appName, containerName, businessUserName, opType, 2, Integer.toString(ResultHolder.resultCode, 16), "");
                        resultVo.setResultCode(ResultHolder.resultCode);
                        resultVo.setResultDesc(ResultHolder.resultDesc);
                        cb.saveCertCallBack(resultVo);
                        return;
                    }
                    ret = importCert("signleCert", certData, null);
                    if (!ret) {
                        resultVo.setResultCode(ResultHolder.resultCode);
                        resultVo.setResultDesc(ResultHolder.resultDesc);
                    }
                    cb.saveCertCallBack(resultVo);
                }else{
                    DebugLog.log("-------->>","");
                    int alg = AlgorithmUtil.getSymAlgCode(keyInfo.getSymAlg());
                    DebugLog.log("",new StringBuilder("---------<<").append(alg).toString());
                    byte[] encData = null;
                    byte[] signKey = null;
                    byte[] encKey = null;
                    try {
                        encKey = Base64Util.decode(keyInfo.getEncKey());
                        signKey =  Base64Util.decode(base64Sign);
                        encData =  Base64Util.decode(base64Enc);
                    } catch (Exception e) {
                        DebugLog.log("","");
                        resultVo.setResultCode(ErrorCode.SAR_CERT_SAVE_FAILED.getCode());
                        resultVo.setResultDesc(ErrorCode.SAR_CERT_SAVE_FAILED.getDesc());
                        cb.saveCertCallBack(resultVo);
                        OperationLogger.record(appName, containerName, businessUserName, opType, 2,ErrorCode.SAR_CERT_SAVE_FAILED.getCode()+"", "");
                        return;
                    }
                    String pin = res.getSetPin();
                    String type = keyInfo.getEncKeyType();
                    int result =-1;
                    if ("ENC_P7".equals(type)) {
                        try {
                            DebugLog.log("","内部保存证书子流程，非对称算法："+AlgorithmUtil.getAlgorithmName(algorithm)+alg
                                    +"--containerHandle:"+containerHandle);
                            result = sofApi.importEncKeyPair(containerHandle, pin, encData, encData.length, encKey,
                                    encKey.length, alg);
                            DebugLog.log("",new StringBuilder("").append(result).toString());
                        } catch (Exception e) {
                            resultVo.setResultCode(ErrorCode.SAR_CERT_SAVE_FAILED.getCode());
                            resultVo.setResultDesc(ErrorCode.SAR_CERT_SAVE_FAILED.getDesc());
                            cb.saveCertCallBack(resultVo);
                            OperationLogger.record(appName,containerName,businessUserName,opType,2, ErrorCode.SAR_CERT_SAVE_FAILED.getCode()+"","");
                            return;
                        }
                    } else if ("ENC_GM".equals(type) && !algorithmName.equals("RSA")) {
                        DebugLog.log("",new StringBuilder("").append(containerHandle).toString());
                        result = sofApi.importEncKey(containerHandle, pin, encKey, encKey.length);
                        DebugLog.log("",new StringBuilder("").append(result).toString());
                    }
                    if (result == 0) {
                        ret = importCert("doubleCert", signKey, encData);
                        if (!ret) {
                            resultVo.setResultCode(ResultHolder.resultCode);
                            resultVo.setResultDesc(ResultHolder.resultDesc);
                        }else{
                            if (ApplyType.INPUT_PIN.equals(entity)){
                                String pin1 = res.getSetPin();
                                containerStore.savePin(appName, pin1);
                            }
                            DebugLog.log("",new StringBuilder("").append(containerStore.updateCertStatus(appName,
                                    containerName, 0L, 1,"")).toString());
                        }
                        cb.saveCertCallBack(resultVo);
                        OperationLogger.record(appName, containerName, businessUserName, opType, 1,resultVo.getResultCode()+"", resultVo.getResultDesc());
                        DebugLog.log("",new StringBuilder("").append(ret).toString());
                    }else{
                        markCertSaveFailed();
                        resultVo.setResultCode(ResultHolder.resultCode);
                        resultVo.setResultDesc(ResultHolder.resultDesc);
                        cb.saveCertCallBack(resultVo);
                    }
                }
            }else{
                reportContainerMissing(cb);
            }
        }else{
            resultVo.setResultCode(res.getResultCode());
            resultVo.setResultDesc(res.getResultDesc());
            cb.saveCertCallBack(resultVo);
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, res.getResultCode()+"", res.getResultDesc());
        }
    }

    @Override
    public void reapplyUserCertWithTag(User user, String p, String type, ReApplyUserCertCallBack cb) {
        DebugLog.log("------>>","");
        opType = BizStage.REAPPLY_USER_CERT;
        reapplyCertChecked(p,user,null,ApplyType.INPUT_PIN, type,cb,null);
    }

    public final void openContainerAndGenCsr(String t, String p, String sign,GenUserCSRCallBack cb,GenEnterpriseCSRCallBack cb2) {
        int tag = sofApi.openContainer(appHandle, containerName, containerHandle);
        if (tag == 0) {
            ContainerInfo container = new ContainerInfo();
            container.setAppName(appName);
            container.setContainerName(containerName);
            container.setIsDouble(isDouble? 1 :0);
            container.setIsCertExist(0);
            container.setCertApplyNo(certApplyNo);
            containerStore.saveContainerInfo(container);
            generateCsr(t,p,sign,cb,cb2);
        }else{
            csrResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            csrResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            if (cb != null){
                cb.genUserCSRCallBack(csrResult);
            }else{
                cb2.genEnterpriseCSRCallBack(csrResult);
            }
            OperationLogger.record(appName,containerName,businessUserName,opType,2,ErrorCode.SAR_UNKNOWN_ERR.getCode()+"",ErrorCode.SAR_UNKNOWN_ERR.getDesc());
        }
    }

    @Override
    public void updateEnterpriseContact(Enterprise ent, String pin, String branckName, UpdateEntInfoCallBack cb) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            applyResult = new ApplyCertResultVo();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("", ent);
            map.put("pin",pin);
            map.put("updateEntInfoCallBack", cb);
            ResultVo resultVo = StringUtil.checkParams(map);
            if (resultVo.getResultCode() == (ErrorCode.SAR_OK.getCode())) {
                currentPin = pin;
                enterprise = ent;
                opType = BizStage.UPDATE_ENT_INFO;
                updateCert(false, pin, branckName, null, cb);
            }else{
                applyResult.setResultCode(resultVo.getResultCode());
                applyResult.setResultDesc(resultVo.getResultDesc());
                cb.updateEntInfoCallBack(applyResult);
            }
        }else{
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            cb.updateEntInfoCallBack(applyResult);
        }
    }

    public final void startGenCsr(String p, String entity, GenUserCSRCallBack ucb, GenEnterpriseCSRCallBack ecb) {
        ContainerInfo container = containerStore.getContainerInfo(appName, containerName);
        DebugLog.log("----appName---->",new StringBuilder(String.valueOf(appName)).append("...0").toString());
        if (container != null && !StringUtil.isEmpty(container.getContainerName())) {
            genCsrWithPin(null,true,p,entity,ucb,ecb);
        }else{
            DebugLog.log("----appName---->",new StringBuilder(String.valueOf(appName)).append("...1").toString());
            AppInfo appInfo = containerStore.getAppInfo(appName);
            if (appInfo.getAppIsUpload()==0) {
                if (containerStore.getMKeyInfo().getIsUpload()==0) {
                    DebugLog.log("","********上传软密码设备******");
                    certNetwork.uploadDevice(businessNo,certTag, appName, new NetResultCallBack() {
                        @Override
                        public void getSuccessResult(NetResultVo netParams) {
                            getDbHelper(CertManager.this).unlockContainer(getSignCert(CertManager.this), 1);
                            forwardGenCsrForApp(CertManager.this, appInfo, p, entity,ucb,ecb);
                        }

                        @Override
                        public void getFailureResult(NetResultVo netParams) {
                            ResultVo resultVo = ((ResultConverter)null).toResultVo(netParams);
                            getCsrResult(CertManager.this).setResultCode(resultVo.getResultCode());
                            getCsrResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
                            if (ucb != null){
                                ucb.genUserCSRCallBack(getCsrResult(CertManager.this));
                            }else{
                                ecb.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
                            }
                            OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this),
                                    getContainerId(CertManager.this), getCertState(CertManager.this),
                                    2, resultVo.getResultCode() + "", resultVo.getResultDesc());
                        }
                    });
                }else{
                    generateCsr(appInfo,p,entity,ucb,ecb);
                }
            }else{
                genCsrWithPin(appInfo,false,p,entity,ucb,ecb);
            }
        }
    }

    public final void applyCertInNewContainer(String tp, String p, String sign,ApplyEnterpriseCertCallBack cb, ApplyUserCertCallBack cb2) {
        Long handle = 215L;
        int tag = sofApi.createContainer(appHandle, containerName, handle);
        if (tag == 0) {
            containerHandle = handle;
            DebugLog.log("","进入生成密钥对流程");
            CsrGenerateTask task = new CsrGenerateTask("APPLY_CERT",algorithmName, tp, p, "", sign);
            task.setApplyCallbacks(cb, cb2);
            task.execute();
        }else{
            applyResult.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            if (cb == null){
                cb2.applyUserCertCallBack(applyResult);
            }else{
                cb.applyEnterpriseCertCallBack(applyResult);
            }
            OperationLogger.record(appName,containerName,businessUserName,opType,2,ErrorCode.SAR_CERT_APPLY_FAILED.getCode()+"",ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
        }
    }

    @Override
    public void reapplyEnterpriseCertWithTag(Enterprise ent, String p, String type, ReApplyEnterpriseCertCallBack cb) {
        DebugLog.log("","");
        opType = BizStage.REAPPLY_ENT_CERT;
        reapplyCertChecked(p,null,ent,ApplyType.INPUT_PIN, type,null,cb);
    }

    public final void startUpdateCert(String tp, String p, String encType, UpdateCertCallBack cb) {
        DebugLog.log("",new StringBuilder("").append(algorithmName).toString());
        DebugLog.log("---------containerHandle---2----->",new StringBuilder("").append(containerHandle).toString());
        if (algorithmName.equals("THRESHOLD")){
            algorithmType = 3;
            requestApplyCert(p,tp,UUID.randomUUID().toString().replace("-", ""), encType, null,null, cb);
        }else{
            CsrGenerateTask task = new CsrGenerateTask("UPDATE_CERT", algorithmName, tp, p, "", encType);
            task.setUpdateCallback(cb);
            task.execute();
        }
    }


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
				CertManager.getDbHelper(CertManager.this).createContainer(CertManager.getAppId(CertManager.this), CertManager.getAlias(CertManager.this), -1L, -1, thresholdNo);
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
		try {
            DebugLog.log("************sm2门限算法申请证书************", "*********************************");
            DebugLog.log("************sm2门限算法返回签名证书************>", "---------<<" + signCert);

            DebugLog.log("************sm2门限算法返回签名公钥************>", "---------<<" + certParser.parseCertInfo(Base64Util.decode(signCert)).getPublicKey());

            DebugLog.log("************sm2门限算法返回加密证书************>", "---------<<" + encCert);
            if (encCert != null) {
                DebugLog.log("************sm2门限算法返回加密公钥************>", "---------<<" + certParser.parseCertInfo(Base64Util.decode(encCert)).getPublicKey());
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
		int symAlg = 0;
		if (!StringUtil.isEmpty(encInfo.getSymAlg())) {
			symAlg = AlgorithmUtil.getSymAlgCode(encInfo.getSymAlg());
			DebugLog.log("----------------symAlg-----2--------------->", "---------<<" + symAlg);
		}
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
					DebugLog.log("---申请证书--->>>", "内部保存证书子流程，非对称算法：" + AlgorithmUtil.getAlgorithmName(algorithm) + "---对称算法" + symAlg + "---PIN:******"
							+ "--containerHandle:" + containerHandle);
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

			if (innerRetCode != 0) { // 获取失败
				markCertSaveFailed();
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
		parasMap.put("pin", otpCode);
		parasMap.put("updateUserInfoCallBack", updateUserInfoCallBack);
		ResultVo result = StringUtil.checkParams(parasMap);
		if (result.getResultCode() == ErrorCode.SAR_OK.getCode()) {
			this.currentPin = otpCode;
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

		DebugLog.log("---补办个人--->>", "补办弹pin不缓存");
		opType = BizStage.REAPPLY_USER_CERT;
		reapplyCertChecked(otpCode, newUser, null, ApplyType.DEFAULT_PIN, certApplyNo, reApplyUserCertCallBack, null);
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
		certNetwork.getUserInfo(this.certApplyNo, businessNo, algorithmType, keyLength, new ReApplyCertResultHandler(this,
				encLand, newContainerHandle, reApplyUserCertCallBack, reApplyEnterpriseCertCallBack, certApplyNo, otpCode, signLand));
	}

	public final void submitUpdateCert(String containerPin, String type, String uuid, String publicKey, String applyData,
			UpdateCertCallBack updateCertCallBack) {
		DebugLog.log("-------publicKey-------->", publicKey + "...");
		certNetwork.requestUpdateCert(certNo, publicKey, certType2, this.certApplyNo, businessNo, applyData, certTag, appName,
				new SaveIdentifierCallBack(this, containerPin, type, uuid, updateCertCallBack));
	}

	@Override
	public void closeSession(Long appHandle) {
		this.appHandle = appHandle;
	}

	@Override
	public String getSerialNumber() {

		// opType is set first so that exportEncryptCert runs under QUERY_SERIAL_NUMBER.
		opType = BizStage.QUERY_SERIAL_NUMBER;

		return exportEncryptCert(false);
	}


    @Override
    public void finalize() {}

    @Override
    public String getStringByCode(int code) {
        this.opType = BizStage.GET_CERT_INFO;
        Map<String, Object> params = new HashMap<>();
        params.put("userInfoType", code);
        ResultVo resultVo = StringUtil.checkParams(params);
        DebugLog.log("------获取证书基本信息--------->", resultVo.getResultCode() + "");
        // 判断参数是否正确
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            // 默认容器、证书生成标识
            boolean result = this.containerStore.setDefaultContainer(appName, containerName);
            DebugLog.log("判断容器、证书生成标识", "返回的结果" + result);
            if (result) {
                byte[] contByte = new byte[2048];
                Integer contLen = contByte.length;
                DebugLog.log("----获取证书基本信息--->>>", "---容器句柄--->>>" + this.containerHandle);
                int nRet = this.sofApi.unlockDevice(this.containerHandle, true, contByte, contLen);
                DebugLog.log("----获取证书基本信息--->>>", "----导出证书--->>>" + nRet);
                DebugLog.log("----获取证书扩展信息--->>>", "----证书base64-->>>" + Base64Util.encode(contByte, contLen));
                if (nRet == 0) {
                    byte[] certBase64 = new byte[contLen];
                    System.arraycopy(contByte, 0, certBase64, 0, contLen);
                    CertInfo vo = this.certParser.parseCertInfo(certBase64);
                    if (vo != null) {
                        DebugLog.log("----获取证书基本信息--->>>", "----解析证书--->>>" + vo.getSerial());
                        //设置成功返回码
                        ResultHolder.setResultCode(ErrorCode.SAR_OK.getCode());
                        ResultHolder.setResultDesc(ErrorCode.SAR_OK.getDesc());
                        OperationLogger.record(
                                this.appName,
                                this.containerName,
                                this.businessUserName,
                                this.opType,
                                1,
                                Integer.toString(ErrorCode.SAR_OK.getCode(), 16),
                                ErrorCode.SAR_OK.getDesc());
                        CertDN issuerDN = vo.getIssuer();
                        CertDN subjectDN = vo.getSubject();
                        switch (code) {
                            case 1:
                                return vo.getVersion();
                            case 2:
                                return vo.getSubjectCN();
                            case 3:
                                return vo.getSerial();
                            case 4:
                                return issuerDN != null ? vo.getIssuer().getCN() : "";
                            case 5:
                                return issuerDN != null ? vo.getIssuer().getOrg() : "";
                            case 6:
                                return issuerDN != null ? vo.getIssuer().getOU() : "";
                            case 7:
                                return issuerDN != null ? vo.getIssuer().getS() : "";
                            case 8:
                                return issuerDN != null ? vo.getIssuer().getCommonName() : "";
                            case 9:
                                return issuerDN != null ? vo.getIssuer().getL() : "";
                            case 10:
                                return issuerDN != null ? vo.getIssuer().getEmail() : "";
                            case 11:
                                return vo.getStartDate();
                            case 12:
                                return vo.getEndDate();
                            case 13:
                                return subjectDN != null ? subjectDN.getCN() : "";
                            case 14:
                                return subjectDN != null ? subjectDN.getOrg() : "";
                            case 15:
                                return subjectDN != null ? subjectDN.getOU() : "";
                            case 16:
                                return subjectDN != null ? subjectDN.getS() : "";
                            case 18:
                                return subjectDN != null ? subjectDN.getL() : "";
                            case 19:
                                return subjectDN != null ? subjectDN.getEmail() : "";
                        }
                    } else {
                        ResultHolder.setResultCode(ErrorCode.SAR_CERT_INFO_GET_FAILED.getCode());
                        ResultHolder.setResultDesc(ErrorCode.SAR_CERT_INFO_GET_FAILED.getDesc());
                        OperationLogger.record(
                                this.appName,
                                this.containerName,
                                this.businessUserName,
                                this.opType,
                                2,
                                Integer.toString(ErrorCode.SAR_CERT_INFO_GET_FAILED.getCode(), 16),
                                ErrorCode.SAR_CERT_INFO_GET_FAILED.getDesc());
                    }
                } else {
                    ResultHolder.setResultCode(ErrorCode.SAR_CERT_EXPORT_FAILED.getCode());
                    ResultHolder.setResultDesc(ErrorCode.SAR_CERT_EXPORT_FAILED.getDesc());
                    OperationLogger.record(
                            this.appName,
                            this.containerName,
                            this.businessUserName,
                            this.opType,
                            2,
                            Integer.toString(ErrorCode.SAR_CERT_EXPORT_FAILED.getCode(), 16),
                            ErrorCode.SAR_CERT_EXPORT_FAILED.getDesc());
                }
            } else {
                // 提示用户证书不存在
                ResultHolder.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
                ResultHolder.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
                OperationLogger.record(
                        this.appName,
                        this.containerName,
                        this.businessUserName,
                        this.opType,
                        2,
                        Integer.toString(ErrorCode.SAR_CERT_NOT_EXIST.getCode(), 16),
                        ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
            }
        } else {
            // 错误信息返回
            ResultHolder.setResultCode(resultVo.getResultCode());
            ResultHolder.setResultDesc(resultVo.getResultDesc());
        }
        return null;
    }

    @Override
    public UserCert getDefaultCert() {
        String[] names = new String[256];
        List<CertInfo> certList = new ArrayList<>();
        if (CertCacheHelper.initialized) {
            DebugLog.log("---获取用户证书-->>", "--应用句柄-->>" + this.appHandle);
            int nRet = this.sofApi.listDeviceFiles(this.appHandle, names);
            DebugLog.log("---获取用户证书-->>", "--枚举容器结果码-->>" + nRet);
            if (nRet == 0) {
                DebugLog.log("---获取用户证书-->>", "--容器名数组-->>" + Arrays.toString(names));
                DebugLog.log("---获取用户证书-->>", "--容器名-->>" + this.containerName);
                int containers = 0;
                for (int i = 0; i < 256; i++) {
                    if (StringUtil.isEmpty(names[i])) {
                        break;
                    }
                    Long containerHandleTmp = 271L;
                    nRet = this.sofApi.closeDevice(this.appHandle, names[i], containerHandleTmp);
                    DebugLog.log("---获取用户证书-->>", "--打开容器结果码-->>" + nRet + "--容器句柄-->>" + containerHandleTmp);
                    if (nRet == 0) {
                        byte[] contByte = new byte[2000];
                        Integer contLen = 239;
                        nRet = this.sofApi.unlockDevice(containerHandleTmp, true, contByte, contLen);
                        DebugLog.log("---获取用户证书-->>", "--导出证书结果码-->>" + nRet);
                        if (nRet == 0) {
                            containers++;
                            byte[] certBase64 = new byte[contLen];
                            System.arraycopy(contByte, 0, certBase64, 0, contLen);
                            CertInfo certInfo = this.certParser.parseCertInfo(certBase64);
                            DebugLog.log("---获取用户证书-->>", "--应用名-->>" + this.appName + "--容器名-->>" + names[i]);
                            String businessNo = this.containerStore.getContainerInfo(this.appName, names[i]).getCertApplyNo();
                            certInfo.setCertApplyNo(businessNo);
                            // 添加证书
                            certList.add(certInfo);
                        }
                    }
                }
                if (containers > 0) {
                    AppInfo appInfo = this.containerStore.getAppInfo(this.appName);
                    String businessNo = appInfo.getBusinessNo();
                    String businessUserName = appInfo.getBusinessUserName();
                    UserCert userCert = new UserCert();
                    userCert.setBusinessNO(businessNo);
                    userCert.setBusinessUserName(businessUserName);
                    userCert.setCertList(certList);
                    ResultHolder.resultCode = (ErrorCode.SAR_OK.getCode());
                    ResultHolder.resultDesc = (ErrorCode.SAR_OK.getDesc());
                    return userCert;
                } else {
                    ResultHolder.resultCode = (ErrorCode.SAR_CERT_NOT_EXIST.getCode());
                    ResultHolder.resultDesc = (ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
                    return null;
                }
            }
        } else {
            ResultHolder.resultCode = (ErrorCode.SAR_NOT_INITIALIZE.getCode());
            ResultHolder.resultDesc = (ErrorCode.SAR_NOT_INITIALIZE.getDesc());
        }
        return null;
    }

    @Override
    public String getVersion() {
        // 操作类型
        this.opType = BizStage.EXPORT_CERT;
        return exportEncryptCert(true);
    }

    @Override
    public void updateEnterpriseInfo(Enterprise ent, String containerName, UpdateEntInfoCallBack callBack) {
        this.applyResult = new ApplyCertResultVo();
        // 网络判断
        if (!NetworkUtil.isConnected(context)) {
            applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            callBack.updateEntInfoCallBack(applyResult);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ent", ent);
        params.put("updateEntInfoCallBack", callBack);
        ResultVo resultVo = StringUtil.checkParams(params);
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            this.enterprise = ent;
            this.opType = BizStage.UPDATE_ENT_INFO;
            updateCert(false, ApplyType.UPDATE_ENT_INFO, containerName, null, callBack);
        } else {
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            callBack.updateEntInfoCallBack(applyResult);
        }
    }

    @Override
    public String getValueByName(String oid) {
        this.opType = BizStage.GET_CERT_EXT_INFO;
        // 属性校验
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oid", oid);
        ResultVo resultVo = StringUtil.checkParams(params);
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            boolean result = this.containerStore.setDefaultContainer(appName, containerName);
            if (result) {
                byte[] certBytes = new byte[2048];
                Integer len = 381;
                DebugLog.log("----获取证书扩展项信息--->>>", "---容器句柄--->>>" + this.containerHandle);
                int nRet = this.sofApi.unlockDevice(this.containerHandle, true, certBytes, len);
                DebugLog.log("----获取证书扩展信息--->>>", "----导出证书--->>>" + nRet);
                DebugLog.log("----获取证书扩展信息--->>>", "----证书base64-->>>" + Base64Util.encode(certBytes, len));
                if (nRet == 0) {
                    String extValue = this.certParser.encryptCertData(certBytes, len, oid);
                    DebugLog.log("----获取证书扩展信息--->>>", "----获取扩展信息--->>>" + nRet);
                    if (!StringUtil.isEmpty(extValue)) {
                        ResultHolder.resultCode = (ErrorCode.SAR_OK.getCode());
                        ResultHolder.resultDesc = (ErrorCode.SAR_OK.getDesc());
                        OperationLogger.record(
                                this.appName,
                                this.containerName,
                                this.businessUserName,
                                this.opType,
                                1,
                                Integer.toString(ErrorCode.SAR_OK.getCode()),
                                ErrorCode.SAR_OK.getDesc());
                        return extValue;
                    } else {
                        ResultHolder.resultCode = (ErrorCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode());
                        ResultHolder.resultDesc = (ErrorCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc());
                        OperationLogger.record(
                                this.appName,
                                this.containerName,
                                this.businessUserName,
                                this.opType,
                                2,
                                Integer.toString(ErrorCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode()),
                                ErrorCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc());
                        System.out.println("-----testGetCertInfoByOid--->>1");
                    }
                } else {
                    ResultHolder.resultCode = (ErrorCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode());
                    ResultHolder.resultDesc = (ErrorCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc());
                    OperationLogger.record(
                            this.appName,
                            this.containerName,
                            this.businessUserName,
                            this.opType,
                            2,
                            Integer.toString(ErrorCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode()),
                            ErrorCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc());
                    System.out.println("-----testGetCertInfoByOid--->>2");
                }
            } else {
                ResultHolder.resultCode = (ErrorCode.SAR_CERT_NOT_EXIST.getCode());
                ResultHolder.resultDesc = (ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
                OperationLogger.record(
                        this.appName,
                        this.containerName,
                        this.businessUserName,
                        this.opType,
                        2,
                        Integer.toString(ErrorCode.SAR_CERT_NOT_EXIST.getCode()),
                        ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
                System.out.println("-----testGetCertInfoByOid--->>3");
            }
        } else {
            ResultHolder.resultCode = resultVo.getResultCode();
            ResultHolder.resultDesc = resultVo.getResultDesc();
        }
        return null;
    }

    public class CsrGenerateTask extends AsyncTask {
        public ApplyEnterpriseCertCallBack applyEnterpriseCallback;
        public ApplyUserCertCallBack applyUserCallback;
        public GenEnterpriseCSRCallBack genEnterpriseCsrCallback;
        public GenUserCSRCallBack genUserCsrCallback;
        public UpdateCertCallBack updateCertCallback;

        public byte[] keyBuffer = new byte[300];
        public Integer keyBufferLength = 300;

        public String action;
        public String algorithm;
        public String pin;
        public String param2;
        public String param3;
        public String param4;

        public CsrGenerateTask(String action, String algorithm, String pin,
                               String param2, String param3, String param4) {
            this.action = action;
            this.algorithm = algorithm;
            this.pin = pin;
            this.param2 = param2;
            this.param3 = param3;
            this.param4 = param4;
        }

        public Integer generateKeyPair(Void... voids) {
            int ret = -1;
            if ("RSA".equals(algorithm)) {
                setErrorCode(CertManager.this, 1);
                ret = getStorage(CertManager.this).genRsaKeyPair(getOwnerId(CertManager.this), pin, getAppType(CertManager.this), keyBuffer, keyBufferLength);
            } else if ("SM2".equals(algorithm)) {
                setErrorCode(CertManager.this, 2);
                ret = getStorage(CertManager.this).genSm2KeyPair(getOwnerId(CertManager.this), pin, keyBuffer, keyBufferLength);
                DebugLog.log("---genKeyPair0-->>", "密钥对：" + ret);
                DebugLog.log("---genKeyPair1-->>", "密钥对：" + getOwnerId(CertManager.this));
                DebugLog.log("---genKeyPair2-->>", "密钥对：" + pin);
                DebugLog.log("---genKeyPair3-->>", "密钥对：" + keyBuffer);
                DebugLog.log("---genKeyPair4-->>", "密钥对：" + keyBufferLength);
            }
            return ret;
        }

        public void setApplyCallbacks(ApplyEnterpriseCertCallBack entCb, ApplyUserCertCallBack userCb) {
            this.applyEnterpriseCallback = entCb;
            this.applyUserCallback = userCb;
        }

        public void setGenCsrCallbacks(GenEnterpriseCSRCallBack entCb, GenUserCSRCallBack userCb) {
            this.genEnterpriseCsrCallback = entCb;
            this.genUserCsrCallback = userCb;
        }

        public void setUpdateCallback(UpdateCertCallBack cb) {
            this.updateCertCallback = cb;
        }

        @Override
        public Object doInBackground(Object... objects) {
            return generateKeyPair();
        }

        public void dispatchResult(Integer ret) {
            if ("APPLY_CERT".equals(action)) {
                forwardApplyByType(CertManager.this, ret,
                        pin, param2, keyBuffer, keyBufferLength, param4, applyEnterpriseCallback, applyUserCallback);
            } else if ("GEN_CSR".equals(action)) {
                forwardGenCsrByType(CertManager.this, ret,
                        param3, pin, param2, "", keyBuffer, keyBufferLength, genUserCsrCallback, genEnterpriseCsrCallback);
            } else if ("UPDATE_CERT".equals(action)) {
                forwardUpdateCertByType(CertManager.this, ret,
                        pin, param2, keyBuffer, keyBufferLength, param4, updateCertCallback);
            }
        }

        @Override
        public void onPostExecute(Object result) {
            dispatchResult((Integer) result);
        }
    }


    // ---- State access for the callback classes of this package ----

    static ApplyCertResultVo getLastApplyResult(CertManager manager) {
        return manager.applyResult;
    }

    /**
     * The result object of the reapply flows.
     */
    static ApplyCertResultVo getResultVo(CertManager manager) {
        return manager.cachedApplyResult;
    }

    static GenCSRResultVo getCsrResult(CertManager manager) {
        return manager.csrResult;
    }

    static Context getContext(CertManager manager) {
        return manager.context;
    }

    static String getAppId(CertManager manager) {
        return manager.appName;
    }

    static String getAlias(CertManager manager) {
        return manager.containerName;
    }

    static String getContainerId(CertManager manager) {
        return manager.businessUserName;
    }

    static int getCertState(CertManager manager) {
        return manager.opType;
    }

    static String getSignCert(CertManager manager) {
        return manager.certTag;
    }

    static void setSignCert(CertManager manager, String certTag) {
        manager.certTag = certTag;
    }

    static String getSealId(CertManager manager) {
        return manager.certApplyNo;
    }

    static String getApplicationId(CertManager manager) {
        return manager.certApplyNo;
    }

    static String getEntId(CertManager manager) {
        return manager.businessNo;
    }

    static String getGroupId(CertManager manager) {
        return manager.businessNo;
    }

    static Long getOwnerId(CertManager manager) {
        return manager.containerHandle;
    }

    static void setOwnerId(CertManager manager, Long containerHandle) {
        manager.containerHandle = containerHandle;
    }

    static Long getExpireTime(CertManager manager) {
        return manager.appHandle;
    }

    /**
     * The algorithm as configured, e.g. the value AlgorithmUtil maps to a name or id.
     */
    static String getCertType(CertManager manager) {
        return manager.algorithm;
    }

    static String getPinValue(CertManager manager) {
        return manager.algorithmName;
    }

    static void setPinValue(CertManager manager, String algorithmName) {
        manager.algorithmName = algorithmName;
    }

    static int getErrorCode(CertManager manager) {
        return manager.algorithmType;
    }

    static void setErrorCode(CertManager manager, int algorithmType) {
        manager.algorithmType = algorithmType;
    }

    static int getKeyAlgorithmType(CertManager manager) {
        return manager.algorithmType;
    }

    static int getFlag(CertManager manager) {
        return manager.certType;
    }

    static int getCertificateType(CertManager manager) {
        return manager.certType;
    }

    static int getMode(CertManager manager) {
        return manager.certType2;
    }

    static int getPushPinSwitch(CertManager manager) {
        return manager.certType2;
    }

    static int getAppType(CertManager manager) {
        return manager.keyLength;
    }

    static boolean isPinSet(CertManager manager) {
        return manager.isDouble;
    }

    static User getUser(CertManager manager) {
        return manager.user;
    }

    static Enterprise getEnterprise(CertManager manager) {
        return manager.enterprise;
    }

    static String getCurrentPin(CertManager manager) {
        return manager.currentPin;
    }

    static void setCurrentPin(CertManager manager, String currentPin) {
        manager.currentPin = currentPin;
    }

    static long getLastUpdate(CertManager manager) {
        return manager.certNo;
    }

    static void setLastUpdate(CertManager manager, long certNo) {
        manager.certNo = certNo;
    }

    static byte[] getSignData(CertManager manager) {
        return manager.signData;
    }

    static void setSignData(CertManager manager, byte[] signData) {
        manager.signData = signData;
    }

    static byte[] getEncCert(CertManager manager) {
        return manager.baEncCert;
    }

    static void setEncCert(CertManager manager, byte[] encCert) {
        manager.baEncCert = encCert;
    }

    static byte[] getCertData(CertManager manager) {
        return manager.certData;
    }

    /**
     * Result code text kept for the log entry written after the callback.
     */
    static String getCacheKey(CertManager manager) {
        return manager.cacheKey;
    }

    static void setCacheKey(CertManager manager, String cacheKey) {
        manager.cacheKey = cacheKey;
    }

    /**
     * Result description kept for the log entry written after the callback.
     */
    static String getSerial(CertManager manager) {
        return manager.serial;
    }

    static void setSerial(CertManager manager, String serial) {
        manager.serial = serial;
    }

    static int getTryCount(CertManager manager) {
        return manager.tryCount;
    }

    static void setTryCount(CertManager manager, int tryCount) {
        manager.tryCount = tryCount;
    }

    static void setSkipCache(CertManager manager, boolean skip) {
        manager.isRenewal = skip;
    }

    static DeviceService getStorage(CertManager manager) {
        return manager.sofApi;
    }

    static ContainerService getDbHelper(CertManager manager) {
        return manager.containerStore;
    }

    static NetService getRequestHelper(CertManager manager) {
        return manager.certNetwork;
    }

    static app.sdk.service.CertService getCryptoHelper(CertManager manager) {
        return manager.certParser;
    }

    static app.sdk.service.PinService getNetHelper(CertManager manager) {
        return manager.netHelper;
    }

    // ---- Flow steps reached from the callback classes of this package ----

    static String forwardBuildAppId(CertManager manager, User user, Enterprise enterprise) {
        return manager.buildSubjectDn(user, enterprise);
    }

    static ApplyCertResultVo forwardApplyCertResult(CertManager manager, String mainPin, String userName,
            String containerName, String businessUserName, byte[] cert) {
        return manager.generateThresholdSign(mainPin, userName, containerName, businessUserName, cert);
    }

    static void handlerApply(CertManager manager, Enterprise enterprise, User user, String authCode,
            String businessNo, String certTag, String pubKey, int certType, int updateCertType, String applyType,
            String signLabel, String appId, String appLabel, int keyLength, String businessUserName,
            ApplyEnterpriseCertCallBack applyEntCertCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        manager.applyEnterpriseCert(enterprise, user, authCode, businessNo, certTag, pubKey, certType,
                updateCertType, applyType, signLabel, appId, appLabel, keyLength, businessUserName,
                applyEntCertCallBack, applyUserCertCallBack);
    }

    static void forwardApplyFullWithSeal(CertManager manager, Enterprise enterprise, User user, String signLabel,
            String encLabel, String pubKey, String certTag, String authCode, int certType, int updateCertType,
            String applyType, String appId, String appLabel, String businessUserName, int keyLength,
            String businessNo, ApplyEnterpriseCertCallBack applyEntCertCallBack,
            ApplyUserCertCallBack applyUserCertCallBack) {
        manager.dispatchApply(enterprise, user, signLabel, encLabel, pubKey, certTag, authCode, certType,
                updateCertType, applyType, appId, appLabel, businessUserName, keyLength, businessNo,
                applyEntCertCallBack, applyUserCertCallBack);
    }

    static void handlerUpdate(CertManager manager, String appName, String containerName, byte[] certData,
            Integer length, String pin, UpdateCertCallBack back) {
        manager.updateCertWithData(appName, containerName, certData, length, pin, back);
    }

    static void forwardOnApplyUser(CertManager manager, String pin, String pinMode, String certTag,
            byte[] signCert, byte[] encCert, ApplyUserCertCallBack callback) {
        manager.onApplyUserResult(pin, pinMode, certTag, signCert, encCert, callback);
    }

    static void forwardApplyPinOnly(CertManager manager, String typeName, PinResultVo pinResult, String pin,
            ApplyEnterpriseCertCallBack enterpriseCertCallback, ApplyUserCertCallBack userCertCallback) {
        manager.applyCertWithPinResult(typeName, pinResult, pin, enterpriseCertCallback, userCertCallback);
    }

    static void forwardApplyUserCert(CertManager manager, String typeName, String pin,
            ApplyUserCertCallBack userCertCallBack) {
        manager.requestPersonalCert(typeName, pin, userCertCallBack);
    }

    static void forwardApplyUserCertWithKey(CertManager manager, String pin, String pinType, String signCert,
            String encCert, EncKeyInfo encInfo, ApplyUserCertCallBack applyUserCertCallBack) {
        manager.applyCertWithKey(pin, pinType, signCert, encCert, encInfo, applyUserCertCallBack);
    }

    static void forwardHandleNetResult(CertManager manager, NetResultVo netResultVo, String signLabel,
            String encLabel, String applyType, ApplyUserCertCallBack appCallBack) {
        manager.handleApplyResult(netResultVo, signLabel, encLabel, applyType, appCallBack);
    }

    static void forwardUpdateCertEx(CertManager manager, int arithId, byte[] wrapkey, byte[] cihper,
            long containerH, String appId, String alias, int certState, String validatype,
            UpdateCertCallBack callback) {
        manager.updateCertWithCheck(arithId, wrapkey, cihper, containerH, appId, alias, certState, validatype,
                callback);
    }

    static void forwardUpdateCertWithKey(CertManager manager, String containerPin, String type, String uuid,
            String publicKey, String applyData, UpdateCertCallBack updateCertCallBack) {
        manager.submitUpdateCert(containerPin, type, uuid, publicKey, applyData, updateCertCallBack);
    }

    static void forwardUpdateInfo(CertManager manager, boolean isUser, String userName, long certSN,
            String cachedPin, int encCertLen, String cachedCsr, UpdateUserInfoCallBack updateUserInfoCallBack,
            UpdateEntInfoCallBack updateEntInfoCallBack) {
        manager.saveIdentifier(isUser, userName, certSN, cachedPin, encCertLen, cachedCsr, updateUserInfoCallBack,
                updateEntInfoCallBack);
    }

    /**
     * Used by saveIdentifier when no issued certificate is waiting on the server: the info update
     * is started afresh, as saveIdentifier does for a container already marked FLAG_SUCCESS.
     * encCertLen only chose that path and is not passed on.
     */
    static void forwardUpdateUserInfo(CertManager manager, boolean isUser, String userName, long certSN,
            String cachedPin, int encCertLen, String cachedCsr, UpdateUserInfoCallBack updateUserInfoCallBack,
            UpdateEntInfoCallBack updateEntInfoCallBack) {
        manager.updateCertInfo(isUser, userName, certSN, cachedPin, cachedCsr, updateUserInfoCallBack,
                updateEntInfoCallBack);
    }

    static void forwardReApplyUserCert(CertManager manager, String uuid, String pin, String bizUserName,
            String newPin, String confirmPin, String certNo, ReApplyUserCertCallBack callBack) {
        manager.reApplyUserCertFlow(uuid, pin, bizUserName, newPin, confirmPin, certNo, callBack);
    }

    static void forwardReApplyEntCert(CertManager manager, String uuid, String pin, String bizUserName,
            String newPin, String confirmPin, String certNo, ReApplyEnterpriseCertCallBack callBack) {
        manager.reApplyEnterpriseCertFlow(uuid, pin, bizUserName, newPin, confirmPin, certNo, callBack);
    }

    static void forwardReApplyUser(CertManager manager, boolean certFileExists, String password,
            int algorithmType, String algorithmName, ReApplyUserCertCallBack back) {
        manager.reApplyUserCert(certFileExists, password, algorithmType, algorithmName, back);
    }

    static void forwardApplyBothCert(CertManager manager, String tp, String p, String sign,
            ApplyEnterpriseCertCallBack cb, ApplyUserCertCallBack cb2) {
        manager.applyCertInNewContainer(tp, p, sign, cb, cb2);
    }

    static void forwardApplyPin(CertManager manager, boolean mode, String containerInfo, PinResultVo pinResult,
            String str, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        manager.handlePinResult(mode, containerInfo, pinResult, str, enterpriseCallback, userCallback);
    }

    static void forwardGenCsrWithPin(CertManager manager, boolean mode, String certNo, String containerInfo,
            PinResultVo pinResult, GenUserCSRCallBack userCallback, GenEnterpriseCSRCallBack enterpriseCallback) {
        manager.handleGenCsrPin(mode, certNo, containerInfo, pinResult, userCallback, enterpriseCallback);
    }

    static void forwardReApplyCert(CertManager manager, String p, String entity, boolean isUpt, PinResultVo res,
            String sign, ReApplyUserCertCallBack cb, ReApplyEnterpriseCertCallBack cb2) {
        manager.onReApplyPinChecked(p, entity, isUpt, res, sign, cb, cb2);
    }

    static void forwardSaveCert(CertManager manager, String entity, String base64Sign, String base64Enc,
            EncKeyInfo keyInfo, PinResultVo res, SaveCertCallBack cb) {
        manager.onSaveCertPinChecked(entity, base64Sign, base64Enc, keyInfo, res, cb);
    }

    static void forwardGenCsrByType(CertManager manager, int resultVal, String subject, String pin,
            String pinType, String thresHold, byte[] pubKeyBlob, Integer length, GenUserCSRCallBack pcallback,
            GenEnterpriseCSRCallBack ecallback) {
        manager.genKeyPairCsr(resultVal, subject, pin, pinType, thresHold, pubKeyBlob, length, pcallback, ecallback);
    }

    static void forwardGenCsr(CertManager manager, String dn, String pin, String pinMode, String thresholdInfo,
            byte[] keyData, Integer keyIndex, GenUserCSRCallBack userCallBack,
            GenEnterpriseCSRCallBack enterpriseCallBack) {
        manager.generateCsr(dn, pin, pinMode, thresholdInfo, keyData, keyIndex, userCallBack, enterpriseCallBack);
    }

    static void forwardApplyWithFlag(CertManager manager, AppInfo info, boolean isExists, String pinType,
            String certPin, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        manager.startPinFlow(info, isExists, pinType, certPin, enterpriseCallback, userCallback);
    }

    static void forwardApplyUserFirst(CertManager manager, AppInfo info, boolean isExists, String pinType,
            String certPin, ApplyUserCertCallBack userCallback, ApplyEnterpriseCertCallBack enterpriseCallback) {
        manager.applyUserCertWithInfo(info, isExists, pinType, certPin, userCallback, enterpriseCallback);
    }

    static void forwardApplyEntAndUser(CertManager manager, AppInfo appInfo, String pin, String n,
            ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        manager.submitApplyCert(appInfo, pin, n, applyEnterpriseCertCallBack, applyUserCertCallBack);
    }

    static void forwardApplyBoth(CertManager manager, AppInfo appInfo, Enterprise enterprise, User user,
            String pin, String n, ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack,
            ApplyUserCertCallBack applyUserCertCallBack) {
        manager.submitApplication(appInfo, enterprise, user, pin, n, applyEnterpriseCertCallBack,
                applyUserCertCallBack);
    }

    static void forwardApplyByType(CertManager manager, int resultCode, String pinType, String userCN,
            byte[] cfCce, Integer containerLen, String userCN2, ApplyEnterpriseCertCallBack enterpriseCallback,
            ApplyUserCertCallBack userCallback) {
        manager.onApplyCertResult(resultCode, pinType, userCN, cfCce, containerLen, userCN2, enterpriseCallback,
                userCallback);
    }

    static void forwardUpdateCertByType(CertManager manager, int resultCode, String pinType, String userCN,
            byte[] cfCce, Integer containerLen, String userCN2, UpdateCertCallBack updateCertCallBack) {
        manager.onUpdateCertResult(resultCode, pinType, userCN, cfCce, containerLen, userCN2, updateCertCallBack);
    }

    static void forwardUpdateCert(CertManager manager, String tp, String p, String encType, UpdateCertCallBack cb) {
        manager.startUpdateCert(tp, p, encType, cb);
    }

    static void forwardGenCsrWithFlag(CertManager manager, AppInfo info, boolean isExists, String pinType,
            String certPin, GenUserCSRCallBack userCallback, GenEnterpriseCSRCallBack enterpriseCallback) {
        manager.genCsrWithPin(info, isExists, pinType, certPin, userCallback, enterpriseCallback);
    }

    static void forwardGenCsrForApp(CertManager manager, AppInfo appInfo, String pin, String n,
            GenUserCSRCallBack userCallBack, GenEnterpriseCSRCallBack callBack) {
        manager.generateCsr(appInfo, pin, n, userCallBack, callBack);
    }

    static void forwardReApplyWithUser(CertManager manager, AppInfo appInfo, String pinType, boolean isActivated,
            User user, Enterprise enterprise, String subject, String pin, ReApplyUserCertCallBack pcallback,
            ReApplyEnterpriseCertCallBack ecallback) {
        manager.reApplyUserOrEnt(appInfo, pinType, isActivated, user, enterprise, subject, pin, pcallback, ecallback);
    }

    static void forwardReApplyForApp(CertManager manager, AppInfo app, String subject, String pinType,
            boolean isActivated, String pin, ReApplyUserCertCallBack pcallback, ReApplyEnterpriseCertCallBack ecallback) {
        manager.reApplyAfterPin(app, subject, pinType, isActivated, pin, pcallback, ecallback);
    }

    static void forwardReApplyCertWithKey(CertManager manager, String certApplyNo, String otpCode, String encLand,
            String signLand, ReApplyUserCertCallBack reApplyUserCertCallBack,
            ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
        manager.reapplyCert(certApplyNo, otpCode, encLand, signLand, reApplyUserCertCallBack,
                reApplyEnterpriseCertCallBack);
    }

    static int forwardGetPinRetries(CertManager manager, String pin) {
        return manager.verifyPin(pin);
    }

    static void forwardDelayCert(CertManager manager, int certState, String authTag,
            DelayCertCallBack delayCertCallBack) {
        manager.requestDelayCert(certState, authTag, delayCertCallBack);
    }
}
