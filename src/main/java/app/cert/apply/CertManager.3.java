package app.cert.apply;

import android.content.Context;
import app.cert.api.CertService;
import app.constants.AlgorithmUtil;
import app.constants.AppConfig;
import app.constants.ApplyType;
import app.constants.BizStage;
import app.constants.DeviceReturnCode;
import app.constants.ErrorCode;
import app.constants.ResultConverter;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.StringUtil;
import app.util.log.OperationLogger;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import java.util.HashMap;
import java.util.Map;

/**
 * 证书业务实现类
 * 负责个人证书、企业证书的申请与更新
 */
public class CertManager implements CertService {

    /**
     * Per-operation state lives in these public fields and is read back by later steps and
     * callbacks. Each operation overwrites what the last one left, so one instance should carry
     * one operation at a time.
     */
    public ApplyCertResultVo applyResult;
    public int opType;
    public String encCertStr;
    public User user;
    public byte[] certData;
    public ApplyCertResultVo cachedApplyResult;
    public int keyLength;
    public String appName;
    public String containerName;
    public String businessUserName;
    public String certApplyNo;
    public Long appHandle;
    public Long containerHandle;
    public boolean isDouble;
    public String algorithm;
    public int certType2;
    public String algorithmName;
    public int algorithmType;
    public String businessNo;
    public Enterprise enterprise;
    public GenCSRResultVo csrResult;
    public String csrString;
    public long certNo = -1L;
    public boolean isProcessing = false;
    public Context context;
    public DeviceService sofApi;
    public ContainerService containerStore;
    public NetService certNetwork;

    /**
     * Records the enterprise context before applyCert runs, because later logging and callbacks
     * read opType, certType2 and enterprise from these fields. user is cleared so that no
     * personal-cert data from an earlier call is left behind.
     */
    @Override
    public void applyEnterpriseCertWithTag(final Enterprise ent, String mode, int certType, String tag,
                                           final ApplyEnterpriseCertCallBack callBack) {
        this.certType2 = certType;
        this.opType = BizStage.APPLY_ENTERPRISE_CERT;
        this.enterprise = ent;
        this.user = null;
        this.applyCert(ent, null, mode, tag, callBack, null);
    }

    /**
     * Maps the configured algorithm to the numeric type the request expects: RSA is 1, SM2 is 2
     * and THRESHOLD is 3. Any other name leaves algorithmType as an earlier call set it.
     * certApplyNo, businessNo and keyLength must already be filled in.
     */
    public final void updateCertInfo(boolean mode, String containerInfo,
                                     long certNo, String certInfo, String extraInfo,
                                     UpdateUserInfoCallBack userCallback,
                                     UpdateEntInfoCallBack entCallback) {
        // The assignment inside the condition also stores algorithmName for later steps.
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

    /**
     * Handles the PIN step of a certificate application. enterpriseCallback takes priority, so
     * when it is null, userCallback must be non-null. applyResult must already exist, because
     * failures are written into it.
     */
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
        // The successful PIN result is kept in csrString for the steps that follow.
        this.csrString = pinResult.getSetPin();
        if ((!ApplyType.MODE_SHOW_LOADING.equals(containerInfo)) && (!ApplyType.MODE_SHOW_LOADING_ALT.equals(containerInfo))) {
            if (mode) {
                startKeyPairGeneration(csrString, containerInfo, new ApplyUserCertCallBack() {
                    @Override
                    public void applyUserCertCallBack(ApplyCertResultVo result) {
                        // A missing certificate after key-pair generation is not reported to the
                        // caller. The flow switches to applying both certificates instead, reusing
                        // the stored csrString.
                        if (result.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
                            CertManager manager = CertManager.this;
                            CertManager.forwardApplyBothCert(manager, CertManager.getCsrString(manager),
                                    ApplyType.MODE_APPLY_BOTH, str, enterpriseCallback, userCallback);
                        } else if (enterpriseCallback == null) {
                            userCallback.applyUserCertCallBack(result);
                        } else {
                            enterpriseCallback.applyEnterpriseCertCallBack(result);
                        }
                    }
                });
            } else {
                createContainer(csrString, str, enterpriseCallback, userCallback);
            }
        } else {
            // The dialog is opened before any asynchronous step. Every callback created below
            // dismisses it before forwarding the result, so each exit path closes it.
            showLoading(context);
            if (mode) {
                DebugLog.log("---申请个人证书--->>>", "容器存在，生成密钥对");
                startKeyPairGeneration(csrString, containerInfo, new UserCertApplyFallback(this, enterpriseCallback, containerInfo, str, userCallback));
            } else {
                DebugLog.log("---申请个人证书--->>>", "容器不存在，创建容器");
                if (enterpriseCallback == null) {
                    // Only the callback in use is wrapped, and the other one is passed through
                    // unchanged.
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

    /**
     * CSR counterpart of handlePinResult. Here userCallback is checked first, so when it is null,
     * enterpriseCallback must be non-null.
     */
    public final void handleGenCsrPin(boolean mode, String certNo,
                                      String containerInfo, PinResultVo pinResult,
                                      final GenUserCSRCallBack userCallback,
                                      final GenEnterpriseCSRCallBack enterpriseCallback) {
        if (pinResult.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            // A fresh result object is stored in csrResult so this failure carries nothing from an
            // earlier request.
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
        String csr = pinResult.getSetPin();
        this.csrString = csr;
        // Outside the two loading modes, the CSR generators get null in place of containerInfo.
        if ((!ApplyType.MODE_SHOW_LOADING.equals(containerInfo)) && (!ApplyType.MODE_SHOW_LOADING_ALT.equals(containerInfo))) {
            if (mode) {
                generateCsr(certNo, csr, null, userCallback, enterpriseCallback);
            } else {
                generateCsrAlt(certNo, csr, null, userCallback, enterpriseCallback);
            }
        } else {
            // The dialog is shown first, and then the active callback is wrapped so it dismisses
            // the dialog before passing the result on.
            showLoading(context);
            if (mode) {
                if (userCallback != null) {
                    generateCsr(certNo, csr, containerInfo, new GenUserCSRCallBack() {
                        @Override
                        public void genUserCSRCallBack(GenCSRResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            userCallback.genUserCSRCallBack(result);
                        }
                    }, enterpriseCallback);
                } else {
                    generateCsr(certNo, csr, containerInfo, userCallback, new GenEnterpriseCSRCallBack() {
                        @Override
                        public void genEnterpriseCSRCallBack(GenCSRResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            enterpriseCallback.genEnterpriseCSRCallBack(result);
                        }
                    });
                }
            } else {
                if (userCallback != null) {
                    generateCsrAlt(certNo, csr, containerInfo, new GenUserCSRCallBack() {
                        @Override
                        public void genUserCSRCallBack(GenCSRResultVo result) {
                            CertManager.dismissDialog(CertManager.getContext(CertManager.this));
                            userCallback.genUserCSRCallBack(result);
                        }
                    }, enterpriseCallback);
                } else {
                    generateCsrAlt(certNo, csr, containerInfo, userCallback, new GenEnterpriseCSRCallBack() {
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

    /**
     * Refuses an update unless the container exists, holds a certificate and has no change still
     * pending. mode true reports through userCallback, false through entCallback.
     */
    public void updateCert(boolean mode, String containerInfo,
                           String certNo,
                           UpdateUserInfoCallBack userCallback,
                           UpdateEntInfoCallBack entCallback) {
        ContainerInfo ci = containerStore.getContainerInfo(appName, containerName);
        if (ci == null) {
            String err_code;
            String desc;
            if (mode) {
                // The logged code is the hexadecimal text of the error code, so 255 would be
                // logged as "ff". Other failure logs in this class use decimal text.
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
        // Only a flag of exactly 1 counts as a certificate being present.
        if (exist != 1) {
            // 容器中无证书，返回证书不存在
            applyResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST
                    .getDesc());

            userCallback.updateUserInfoCallBack(applyResult);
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
            // NONE and FINISHED are the only states that let the change go ahead. DELAY gets its
            // own error, and every other pending state is reported as an unfinished update.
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
                handleCertChange(mode, containerInfo,
                        serialNumber, certChangeFlag, certNo,
                        userCallback, entCallback);
            }
        }
    }

    /**
     * Validates the save parameters before anything is written. It returns false after reporting
     * the error through listener. On true the listener has not been called, so the caller has to
     * report the outcome itself.
     */
    public final boolean checkAndSaveCert(final String certData,
                                          final String encCertStr, String certPswd,
                                          EncKeyInfo keyInfo, final SaveCertCallBack listener) {
        ResultVo check = new ResultVo();
        Map<String, Object> params = new HashMap<>();
        params.put("signCert", certData);
        params.put("pin", certPswd);
        if (this.isDouble) {
            // A dual certificate cannot be saved without its encryption key data, so the call is
            // rejected before validation.
            if (keyInfo == null) {
                check.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
                check.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc());
                listener.saveCertCallBack(check);
                return false;
            }
            // The encryption entries are added only for dual certificates, so single-certificate
            // validation sees just signCert and pin.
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

    /**
     * Import modes are the literals "signleCert" and "doubleCert", and callers must use exactly
     * that spelling. Any other value returns false and changes nothing. containerInfo must not be
     * null, since equals is called on it.
     */
    public final boolean importCert(String containerInfo, byte[] signCert, byte[] encCert) {
        if (containerInfo.equals("signleCert")) {
            // A device result of 0 counts as success here. On success the container password state
            // is changed and its record created. On failure the cached PIN is cleared.
            int deviceResult = sofApi.checkDevicePin(containerHandle, true, signCert, signCert.length);
            DebugLog.log("-----导入单证书结果------>>" ,"结果码"+ deviceResult);
            if (deviceResult == 0) {
                containerStore.changeContainerPassword(appName, containerName, 1);
                containerStore.createContainer(appName, containerName, 0L, 1, "");
                return true;
            }
            clearCachedPin();
            return false;
        } else if (containerInfo.equals("doubleCert")) {
            // The signing certificate is checked first, and the encryption one is tried only if
            // that succeeds. A failure at either step clears the cached PIN.
            if (sofApi.checkDevicePin(containerHandle, true, signCert, signCert.length) == 0) {
                if (sofApi.checkDevicePin(containerHandle, false, encCert, encCert.length) == 0) {
                    containerStore.changeContainerPassword(appName, containerName, 1);
                    return true;
                }
                clearCachedPin();
                return false;
            }
            clearCachedPin();
            return false;
        } else {
            return false;
        }
    }

    /**
     * The String parameter named context hides the Context field. Container info comes from the
     * PIN cache and is null when nothing was cached. The container is locked only on SAR_OK, and
     * the raw device code is returned either way.
     */
    public final int verifyPin(String context) {
        String containerInfo = CertCacheHelper.getString(ApplyType.PIN_CACHE_KEY, null);
        int deviceReturn = sofApi.setDevicePin(appHandle, containerInfo, context,
                Integer.valueOf(AppConfig.PIN_MAX_RETRY));
        if (deviceReturn == DeviceReturnCode.SAR_OK.getCode()) {
            containerStore.lockContainer(appName, 1);
        }
        return deviceReturn;
    }

    /**
     * Decrypts a threshold-key ciphertext on a worker thread in three steps. The first is a
     * partial device decryption giving T1, the second a network exchange of T1 for T2, and the
     * third a device decryption combining both. Returns the Base64 result, or null after reporting
     * the failure to userCallback.
     */
    public final String decryptThresholdKey(String context, final String containerInfo,
                                            ApplyUserCertCallBack userCallback) {
        // The output buffer is sized to the Base64 text length, which is never less than the
        // decoded length. For example, 88 characters decode to at most 66 bytes.
        int gw = context.length();
        final byte[] buf = new byte[gw];
        final Integer blen = gw;
        try {
            // The decoded ciphertext goes into the certData field because the worker reads it from
            // there.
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
        // Single-element arrays let the worker thread hand back its outcome, because captured
        // locals must be effectively final. status moves from "decry" to "decryFail" or
        // "decrySuccess". A network reply other than NET_SUCCESS, or an exception in the worker,
        // leaves both arrays at their starting values.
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
                    // Only NET_SUCCESS goes on to the combining step, and T2 is handed to the
                    // device as decoded.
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
        // join blocks the caller until the worker ends, and the worker's writes to status and
        // resultCode are visible once join returns.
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
            // A finished exchange can still fail, because this holds the device code from the
            // combining step.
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
            // Any run that stopped before the combining step ends here, and it fails unless its
            // recorded code equals SAR_OK.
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

}
