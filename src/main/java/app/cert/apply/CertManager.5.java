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
import app.common.ResultHolder;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.NetworkUtil;
import app.util.StringUtil;
import app.util.log.OperationLogger;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements CertService and keeps the state of one apply or CSR session in public fields. The
 * network callbacks below read this state through CertManager.this when the response arrives.
 * Changing these fields between a request and its reply changes what the reply handler uses.
 */
public class CertManager implements CertService {

    public User user;
    public Enterprise enterprise;
    public int certType;
    public PinService pinService;
    public String appName;
    public String containerName;
    public int certType2;
    public int algorithmType;
    public String algorithm;
    public String algorithmName;
    public boolean isDouble;
    public ApplyCertResultVo applyResult;
    public String businessNo;
    public app.sdk.service.CertService certParser;
    public ContainerService containerService;
    public NetService certNetService;
    public int opType;
    public GenCSRResultVo csrResult;
    public String businessUserName;
    public DeviceService sofApi;
    public Long appHandle;
    public Long containerHandle;
    public String certTag;
    public String certApplyNo;
    public Context context;

    /***
     * 构建证书项
     *
     * @param user       个人
     * @param enterprise 企业
     */
    public final String buildSubjectDn(User user, Enterprise enterprise) {
        // Builds "attribute,value;" pairs in a fixed order. For a user: commonName, unit, org,
        // city, province, country. For an enterprise: commonName, city, province, country. A user
        // with only the name "Li" gives "commonName,Li;countryName,CN;". When user is non-null,
        // the enterprise argument is ignored. When both are null, the result is the empty string.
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
            // countryName is always appended, and an empty country falls back to CN.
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
        // Must run before any method that reaches pinService, since the PIN checks below
        // dereference it.
        pinService = app.sdk.impl.ServiceProviderImpl.getDefaultInstance().getFileService();
    }

    public final void reApplyAfterPin(final AppInfo app, final String subject, final String pinType, final boolean isActivated, final String pin, final ReApplyUserCertCallBack pcallback, final ReApplyEnterpriseCertCallBack ecallback) {
        final ApplyCertResultVo reApplyResultVo = new ApplyCertResultVo();

        DebugLog.print("--------------->", "进入补办流程" + isActivated);
        DebugLog.print("------------pinType-------->", pinType + "...");
        AppInfo appInfo = null;
        // With no AppInfo given, the one stored under appName is used.
        if (app == null) {
            appInfo = containerService.getAppInfo(appName);
        } else {
            appInfo = app;
        }
        // An IsPinSet of 0 means no PIN exists yet, so one is created first and the re-apply
        // continues from its callback.
        if (appInfo.getIsPinSet() == 0) {


            // applyPin receives null for the PIN and ACTIVATE modes and the caller's pinType for
            // any other value.
            String _pinType = null;
            if (!ApplyType.PIN.equals(pinType) && !ApplyType.ACTIVATE.equals(pinType)) {
                _pinType = pinType;
            }

            applyPin(_pinType, new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context ctx, PinResultVo resultVo) {

                    DebugLog.print("--------进入补办流程1------->", "Pin码校验成功");

                    CertManager.forwardReApplyCert(CertManager.this, subject, pinType, isActivated, resultVo, pin, pcallback, ecallback);

                }
            });

        } else if (ApplyType.PIN.equals(pinType)) {

            pinService.checkPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context ctx, PinResultVo resultVo) {
                    DebugLog.print("--------进入补办流程1------->", "Pin码校验成功");
                    CertManager.forwardReApplyCert(CertManager.this, subject, pinType, isActivated, resultVo, pin, pcallback, ecallback);
                }
            });

        } else if (ApplyType.ACTIVATE.equals(pinType)) {

            pinService.verifyPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context ctx, PinResultVo resultVo) {

                    DebugLog.print("--------进入补办流程2------->", "Pin码校验成功");
                    CertManager.forwardReApplyCert(CertManager.this, subject, pinType, isActivated, resultVo, pin, pcallback, ecallback);

                }
            });

        } else {


            // Any other pinType skips the asynchronous check. PIN info is read at once with 0, and
            // the flow continues on this thread through continueApplyAfterPin rather than
            // forwardReApplyCert.
            PinResultVo pinResultVo = pinService.getPinInfo(pinType, 0);

            DebugLog.print("--------进入补办流程2------->", "Pin码校验成功");
            continueApplyAfterPin(subject, pinType, isActivated, pinResultVo, pin, pcallback, ecallback);

        }
    }

    public final void reApplyUserOrEnt(final AppInfo appInfo, final String pinType, final boolean isActivated, User user, Enterprise enterprise2, final String subject, final String pin, final ReApplyUserCertCallBack pcallback, final ReApplyEnterpriseCertCallBack ecallback) {
        DebugLog.print("-------businessUserName-------->", "businessUserName" + businessUserName);
        DebugLog.print("-------busiNo-------->", "busiNo" + businessNo);
        DebugLog.print("-------mkeyNo-------->", "mkeyNo" + certTag);
        DebugLog.print("-------appName-------->", "appName" + appName);
        // Resets the PIN on the server first. Only on success is the returned application number
        // stored and the re-apply continued.
        certNetService.resetPin(businessUserName, businessNo, certTag, appName, new NetResultCallBack() {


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

                // Only one callback fires, and the user callback wins when both are given. The 2
                // passed to OperationLogger.record marks a failed operation: exportEncryptCert
                // uses 1 with SAR_OK and 2 with every error.
                if (pcallback != null) {
                    pcallback.reApplyUserCertCallBack(CertManager.getLastApplyResult(CertManager.this));
                } else if (ecallback != null) {
                    ecallback.reApplyEnterpriseCertCallBack(CertManager.getLastApplyResult(CertManager.this));
                }

                OperationLogger.record(CertManager.getAppId(CertManager.this), CertManager.getAlias(CertManager.this), CertManager.getContainerId(CertManager.this), CertManager.getCertState(CertManager.this), 2, String.valueOf(convert.getResultCode()), convert.getResultDesc());

            }
        });


    }

    /**
     * Exactly one of enterprise and user must be non-null. If both or neither are given, no flow
     * starts, and no callback fires except in the cert-exists case.
     */
    public final void applyCert(final Enterprise enterprise, final User user, final String pinType, final String thresholdNo, final ApplyEnterpriseCertCallBack ecallback, final ApplyUserCertCallBack pcallback) {

        DebugLog.print("---pin1-->>", "pin模式：" + pinType);


        ContainerInfo containerInfo = containerService.getContainerInfo(appName, containerName);

        if (containerInfo != null) {
            int cert = containerInfo.getIsCertExist();

            DebugLog.print("证书生成标识", "证书生成标识" + cert);

            // An existing container with no certificate goes straight to the PIN flow without
            // AppInfo. An existing certificate ends the call with SAR_CERT_EXIST.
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

            // Without a container, the path depends on upload state. An uploaded app goes to the
            // PIN flow with its AppInfo. Otherwise, if the MKey has not been uploaded, the device
            // is first unbound on the server; if it has, the application is submitted directly.
            AppInfo appInfo = containerService.getAppInfo(appName);
            if (appInfo.getAppIsUpload() != 0) {

                if (enterprise != null && user == null) {

                    startPinFlow(appInfo, false, pinType, thresholdNo, ecallback, null);

                } else if (enterprise == null && user != null) {

                    startPinFlow(appInfo, false, pinType, thresholdNo, null, pcallback);

                }

            } else {
                if (containerService.getMKeyInfo().getIsUpload() == 0) {

                    DebugLog.print("*************申请证书********", "********上传软密码设备******");


                    certNetService.unbindDevice(businessNo, certTag, appName, new NetResultCallBack() {

                        //上传 mkey
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            // The status update runs before forwardApplyBoth.
                            CertManager.getDbHelper(CertManager.this).updateStatus(CertManager.getSignCert(CertManager.this), 1);

                            CertManager.forwardApplyBoth(CertManager.this, appInfo, enterprise, user, pinType, thresholdNo, ecallback, pcallback);

                        }

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {

                            ResultVo convert = ResultConverter.convert(netResultVo);

                            CertManager.getLastApplyResult(CertManager.this).setResultCode(convert.getResultCode());
                            CertManager.getLastApplyResult(CertManager.this).setResultDesc(convert.getResultDesc());

                            // Here the enterprise callback is preferred, the reverse of the order
                            // in reApplyUserOrEnt.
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
        // Results go to the static ResultHolder fields, not to the return value. The return is
        // null when the certificate is missing or export fails, and the caller reads ResultHolder
        // for the reason.
        byte[] certBuffer = new byte[2048];
        Integer certLength = 351;
        DebugLog.print("---------加密证书流程----------->", "进入加密证书流程");
        boolean certExist = containerService.isCertExist(appName, containerName);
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
        // Encodes exactly certLength bytes of certBuffer. With the values above, that is 351 of
        // the 2048 bytes.
        String cert = Base64Util.encode(certBuffer, certLength);
        DebugLog.print("---------加密证书流程----------->", "导出证书--- >>" + cert);
        // When encoding yields null, null is returned with SAR_UNKNOWN_ERR set.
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

    public final void genEnterpriseCsr(final Enterprise enterprise, final String pinType, final GenEnterpriseCSRCallBack callBack) {

        // opType is set first so every OperationLogger.record entry from this call carries the
        // enterprise-CSR stage.
        opType = BizStage.GEN_ENTERPRISE_CSR;

        csrResult = new GenCSRResultVo();
        // Without a network, the timeout code is reported and the call ends before validation,
        // with no log entry.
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
        // The pinType goes under the "user" key, and processCsrMap validates the map as built
        // here.
        mapObj.put("user", pinType);
        mapObj.put("genEnterpriseCSRCallBack", callBack);


        ResultVo validateParamResult = StringUtil.processCsrMap(mapObj);

        // algorithmName is refreshed from algorithm even when validation then fails.
        algorithmName = AlgorithmUtil.toAlgorithmName(algorithm);

        //参数校验失败
        if (ErrorCode.SAR_OK.getCode() != validateParamResult.getResultCode()) {

            GenCSRResultVo genCsrResultVo = new GenCSRResultVo();
            genCsrResultVo.setResultCode(validateParamResult.getResultCode());
            genCsrResultVo.setResultDesc(validateParamResult.getResultDesc());
            callBack.genEnterpriseCSRCallBack(genCsrResultVo);
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, String.valueOf(validateParamResult.getResultCode()), validateParamResult.getResultDesc());

        } else {
            // The enterprise field is stored only after validation passes. genKeyPairCsr reads it
            // later for the renewal request.
            this.enterprise = enterprise;
            String subject = buildSubjectDn(null, enterprise);
            //按 pinType 生成 CSR
            if (ApplyType.PIN.equals(pinType)) {

                genCsrWithType(subject, ApplyType.PIN, null, callBack);

            } else if (ApplyType.ACTIVATE.equals(pinType)) {
                genCsrWithType(subject, ApplyType.ACTIVATE, null, callBack);
            } else {

                // An empty pinType returns csrResult, on which this method has set no code.
                if (StringUtil.isEmpty(pinType)) {

                    callBack.genEnterpriseCSRCallBack(csrResult);

                } else {
                    genCsrWithType(subject, pinType, null, callBack);
                }
            }
        }
    }

    /**
     * A resultVal of 0 continues and any other value reports SAR_UNKNOWN_ERR. On success the user
     * path wins over the enterprise path. The request sends the user and enterprise fields, not
     * parameters.
     */
    public final void genKeyPairCsr(final int resultVal, final String subject, final String pin, final String pinType, final String thresHold, final byte[] pubKeyBlob, final Integer length, final GenUserCSRCallBack pcallback, final GenEnterpriseCSRCallBack ecallback) {

        if (resultVal == 0) {

            if (pcallback != null) {

                DebugLog.print("---genKeyPair--->>", "user:" + user.toString());

                // certApplyNo + "" sends the text "null" when the field is null.
                certNetService.registerUserAccount(user, containerName, algorithmType, certTag, appName, businessNo, certApplyNo + "", certType, new NetResultCallBack() {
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

                    certNetService.renewEnterpriseCert(enterprise, containerName, algorithmType, certTag, appName, businessNo, certApplyNo + "", certType, new NetResultCallBack() {
                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            DebugLog.print("--------subject------>", subject + "....");
                            // The PIN value is kept out of the debug log.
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
            // Unlike the success path, both callbacks are called here when both are non-null.
            if (pcallback != null) {
                pcallback.genUserCSRCallBack(csrResult);
            }

            if (ecallback != null) {
                ecallback.genEnterpriseCSRCallBack(csrResult);
            }

            OperationLogger.record(appName, containerName, businessUserName, opType, 2, String.valueOf(ErrorCode.SAR_UNKNOWN_ERR.getCode()), ErrorCode.SAR_UNKNOWN_ERR.getDesc());

        }
    }

}
