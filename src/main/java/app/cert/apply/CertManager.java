package app.cert.apply;

import android.content.Context;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.cert.api.CertService;
import app.cert.api.PinService;
import app.common.constant.AlgorithmUtil;
import app.common.constant.ApplyType;
import app.common.constant.BizStage;
import app.common.constant.ErrorCode;
import app.common.constant.ResultConverter;
import app.common.util.Base64Util;
import app.common.util.DebugLog;
import app.common.util.StringUtil;
import app.common.util.log.OperationLogger;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.CertEngine;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetHelper;
import app.sdk.service.NetService;

public class CertManager implements CertService {
    public static RoundProcessDialog loadingDialog = new RoundProcessDialog();
    public ApplyCertResultVo cachedApplyResult;
    public int opType;
    public int errorCode;
    public String sSignCert;
    public String sEncCert;
    public int appType;
    public User user;
    public User copiedUser;
    public byte[] signData;
    public ApplyCertResultVo applyResult;
    public int keyLength;
    public String appName;
    public String containerName;
    public String businessUserName;
    public String certApplyNo;
    public Long appHandle;
    public Long containerHandle;
    public boolean isDouble;
    public String algorithm;
    public int certType;
    public String algorithmCode;
    public int tryCount;
    public Long certId;
    public String algorithmName;
    public String businessNo;
    public String certTag;
    public Enterprise enterprise;
    public GenCSRResultVo csrResult;
    public String csrString;
    public long lastUpdate = -1L;
    public byte[] baEncCert = null;
    public byte[] cacheUserCert = null;
    public boolean isRenewal = false;
    public Context context;
    public DeviceService sofApi;
    public PinService pinManager;
    public ContainerService containerStore;
    public CertEngine certParser;
    public NetHelper netHelper;
    public NetService certNetwork;

    public CertManager(Context context) {
        this.context = context;
        ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
        serviceProvider.getSignService();
        sofApi = serviceProvider.getDeviceService();
        pinManager = serviceProvider.getPinService();
        containerStore = serviceProvider.getContainerService();
        certParser = serviceProvider.getCertEngine();
        netHelper = serviceProvider.getNetHelper();
        certNetwork = serviceProvider.getNetService();
        serviceProvider.getNetHelper();
    }

    public static void dismissDialog(Context context) {
        loadingDialog.dissmissProcessDialog(context);
    }

    @Override
    public void saveCert(String uuid, String pin, EncKeyInfo ekInfo, String tag, SaveCertCallBack saveCallBack) {
        opType = BizStage.SAVE_CERT;
        algorithmCode = new StringBuilder(String.valueOf(AlgorithmUtil.getAlgorithmId(algorithm))).toString();
        if (checkAndSaveCert(uuid, pin, ApplyType.DEFAULT_CERT_TYPE, ekInfo, saveCallBack)) {
            saveCertWithPin(uuid, pin, ApplyType.DEFAULT_CERT_TYPE, ekInfo, saveCallBack);
        }
    }

    public final void reApplyEnterpriseCertFlow(String uuid, String pin, String bizUserName, String newPin,
            String confirmPin, String certNo, ReApplyEnterpriseCertCallBack callBack) {
        certNetwork.reApplyEnterpriseCert(uuid, newPin, certApplyNo, businessNo, enterprise, certTag, appName,
                containerName, certNo, new ReApplyEnterpriseNetCallBack(this, bizUserName, pin, confirmPin, callBack));
    }

    @Override
    public void saveCertWithKeyAndTag(String uuid, String pin, EncKeyInfo ekInfo, String tag, String applyType,
            SaveCertCallBack saveCallBack) {
        opType = BizStage.SAVE_CERT;
        algorithmCode = new StringBuilder(String.valueOf(AlgorithmUtil.getAlgorithmId(algorithm))).toString();
        if (checkAndSaveCert(uuid, pin, applyType, ekInfo, saveCallBack)) {
            saveCertWithPin(uuid, pin, applyType, ekInfo, saveCallBack);
        }
    }

    public final void reApplyUserCertFlow(String uuid, String pin, String bizUserName, String newPin,
            String confirmPin, String certNo, ReApplyUserCertCallBack callBack) {
        certNetwork.reApplyUserCert(uuid, newPin, certApplyNo, businessNo, user, certTag, appName, containerName,
                certNo, new ReApplyUserNetCallBack(this, bizUserName, pin, confirmPin, callBack));
    }

    @Override
    public void updateCert(int type, String uuid, String pin, UpdateCertCallBack callBack) {
        opType = BizStage.UPDATE_CERT;
        doUpdateCert(type, uuid, pin, callBack);
    }

    public final void generateCsr(String dn, String pin, String pinMode, String thresholdInfo, byte[] keyData,
            Integer keyIndex, GenUserCSRCallBack userCallBack, GenEnterpriseCSRCallBack enterpriseCallBack) {
        String algorithmType = AlgorithmUtil.getAlgorithmType(algorithm);
        int algorithmId = AlgorithmUtil.getAlgorithmId(algorithm);
        // threshold keys use a fixed algorithm id
        int csrAlgorithmId = "THRESHOLD".equals(algorithmType) ? 131328 : algorithmId;
        String csr = certParser.createCsr(containerHandle, pin, 2, keyData, keyIndex, dn, csrAlgorithmId, 0);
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
        String applicationNo = containerStore.getAppRecord(appName).getApplicationNo();
        DebugLog.log("------\u83b7\u53d6\u6570\u636e\u5e93\u4e2d\u7684\u5e94\u7528\u7f16\u53f7---->>",
                "" + applicationNo);
        csrResult.setResultCode(ErrorCode.SAR_OK.getCode());
        csrResult.setResultDesc(ErrorCode.SAR_OK.getDesc());
        csrResult.setCsr(csr);
        csrResult.setApplicationNo(applicationNo);
        if ("THRESHOLD".equals(algorithmType)) {
            containerStore.saveThresholdInfo(appName, containerName, -1L, -1, thresholdInfo);
        }
        if (userCallBack != null) {
            DebugLog.log("---------->", "");
            DebugLog.log("---genKeyPair--->>", "user:" + user.toString());
            userCallBack.genUserCSRCallBack(csrResult);
        }
        if (enterpriseCallBack != null) {
            enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
        }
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

    @Override
    public void genEnterpriseCsr(Enterprise enterprise, String uuid, GenEnterpriseCSRCallBack callBack) {
        genEnterpriseCsrBasic(enterprise, uuid, callBack);
    }

    public final void onApplyUserResult(String pin, String pinMode, String certTag, byte[] signCert, byte[] encCert,
            ApplyUserCertCallBack callback) {
        DebugLog.log("", "" + certTag);
        boolean flag = importCert(certTag, signCert, encCert);
        DebugLog.log("", "" + flag);
        DebugLog.log("", "" + pinMode);
        if (!isRenewal) {
            if (flag && ApplyType.CACHE_PIN.equals(pinMode) && !StringUtil.isEmpty(pin)) {
                DebugLog.log("", "");
                containerStore.cachePin(appName, pin);
            }
        } else {
            DebugLog.log("", "\u9996\u6b21\u8bbe\u7f6ePIN\uff0c\u4e0d\u7f13\u5b58");
            isRenewal = false;
        }
        if (flag) {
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
}
