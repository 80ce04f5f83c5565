package app.cert.apply;

import android.content.Context;
import app.cert.api.CertService;
import app.cert.api.PinService;
import app.sdk.service.CertParser;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.common.AlgorithmUtil;
import app.common.ApplyType;
import app.common.BizStage;
import app.common.DeviceReturnCode;
import app.common.ErrorCode;
import app.common.ResultHolder;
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

/**
 * Per-operation state is kept in public fields. applyResult, opType, containerName and the
 * algorithm fields are overwritten by each flow, so two flows running at once on one instance
 * share them.
 */
public class CertManager implements CertService {

    public String businessNo;
    public Context context;
    public PinService pinManager;
    public ContainerService containerStore;
    public CertParser certParser;
    public NetService certNetwork;
    public DeviceService sofApi;
    public String containerName;//容器名称
    public GenCSRResultVo csrResult;
    /**
     * Holds a BizStage constant. It is recorded with every OperationLogger entry.
     */
    public int opType;
    public String appName;
    public String businessUserName;
    public String algorithm;
    public String algorithmName;//算法名
    public String certApplyNo;
    /**
     * 1 for RSA, 2 for SM2, 3 for THRESHOLD. Any other algorithm name leaves the previous value.
     */
    public int algorithmType;
    public Enterprise enterprise;
    public User user;
    public User copiedUser;
    public Long certId;
    /**
     * Holds the renewal month count in delayCert and the certificate type in
     * applyEnterpriseCertByType.
     */
    public int certType2;
    public ApplyCertResultVo applyResult;
    public Long appHandle;
    public int keyLength;
    public String bizName;


    public final void startPinFlow(AppInfo info, boolean isExists, String pinType, String certPin, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        DebugLog.log("-------------------------->", "进入输入pin流程");
        DebugLog.log("------------pinType----------->", pinType);
        DebugLog.log("------------isExists----------->", "是否有容器" + isExists);
        // A null info is looked up by appName.
        if (info == null) {
            info = containerStore.getAppInfo(appName);
        }
        // A PIN already exists, so it is verified, and the result arrives asynchronously through
        // forwardApplyPin. Any pinType other than the two modes is treated as the PIN value
        // itself.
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
            // No PIN is set yet. A literal PIN from pinType is set directly, while the two modes
            // pass null so the PIN is collected interactively.
            String pin2 = null;
            if (!ApplyType.PIN_INPUT.equals(pinType) && !ApplyType.CACHE_PIN.equals(pinType)) {
                pin2 = pinType;
            }
            final String finalPinType = pinType;
            setPinWithCallback(pin2, new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, PinResultVo vo) {
                    CertManager.forwardApplyPin(CertManager.this, isExists, finalPinType, vo, certPin, enterpriseCallback, userCallback);
                }
            });
        }
    }


    /**
     * A blank pinType that is not one of the two modes causes no apply and no callback.
     */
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
        // month and the callback are validated together. Any failure is reported as
        // SAR_IN_DATA_ERR, without saying which parameter failed.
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

    /**
     * This depends on applyResult already having been created by the flow that started the update.
     * Any non-OK device code is mapped to SAR_UNKNOWN_ERR.
     */
    public final void onUpdateCertResult(int resultCode, String pinType, String userCN, byte[] cfCce, int containerLen, String userCN2, UpdateCertCallBack updateCertCallBack) {
        DebugLog.log("---------resultCode---4----->", "resultCode：" + resultCode);
        DebugLog.log("---------resultCode---5----->", "rsaPublicKeyBlob：" + new String(cfCce));
        DebugLog.log("---------resultCode---6----->", "rsaPublicKeyBlobLen：" + containerLen);
        if (resultCode != DeviceReturnCode.SAR_OK.getCode()) {
            applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            updateCertCallBack.updateCertCallBack(applyResult);
            // The failure is logged only after the callback has been notified.
            OperationLogger.record(appName, containerName, businessUserName, opType, 2, new StringBuilder(String.valueOf(ErrorCode.SAR_UNKNOWN_ERR.getCode())).toString(), ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            return;
        }
        DebugLog.log("-----businessNo---->>", "businessNo:" + businessNo);
        updateCertWithData(pinType, userCN, cfCce, containerLen, userCN2, updateCertCallBack);
    }

    /**
     * PIN checking is delegated to checkPin, and PinCheckCallBack carries the state needed to
     * continue the apply.
     */
    public final void applyUserCertWithInfo(AppInfo info, boolean isExists, String pinType, String certPin, ApplyUserCertCallBack userCallback, ApplyEnterpriseCertCallBack enterpriseCallback) {
        checkPin(info, pinType, null, new PinCheckCallBack(this, enterpriseCallback, userCallback, pinType, isExists, certPin));
    }

    public final void genUserCsr(User userInfo, String pinType, GenUserCSRCallBack genCSRCallBack) {
        opType = BizStage.GEN_CSR;
        csrResult = new GenCSRResultVo();
        // The network check runs before parameter validation, so offline calls always report
        // SAR_NET_CONNECT_TIMEOUT.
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
        // user keeps the caller's object, while copiedUser is a field-by-field snapshot of it
        // taken at this point.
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
            genCsrRequest(subjectDn, pinType, genCSRCallBack, null);
        } else if (StringUtil.isBlank(finalPinType)) {
            genCSRCallBack.genUserCSRCallBack(csrResult);
        } else {
            genCsrRequest(subjectDn, pinType, genCSRCallBack, null);
        }
    }

    @Override
    public List<UserCert> listUserCerts() {
        // Up to 128 application names can be returned. The list ends at the first blank entry.
        String[] apps = new String[128];
        List<UserCert> userCerts = new ArrayList<UserCert>();
        // The device connection is made only while CertCacheHelper is not initialized. A failed
        // connect returns null with SAR_UNKNOWN_ERR in ResultHolder.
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
                    // Up to 256 container names per application, again terminated by the first
                    // blank entry.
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
                            // Only containers marked as having an imported certificate are read.
                            if (containerInfo.getIsCertImport() == 1) {
                                Long hContainer = 293L;
                                if (sofApi.closeDevice(hApplication2, container, hContainer) == 0) {
                                    byte[] cfCce = new byte[2000];
                                    Integer containerLen = 278;
                                    if (sofApi.unlockDevice(hContainer, true, cfCce, containerLen) == 0) {
                                        jIndex++;
                                        // The 2000-byte buffer is trimmed to containerLen bytes
                                        // before it is parsed.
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
                    // An application is listed only if at least one certificate was parsed from
                    // it. Applications that fail to open are skipped silently.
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
            // An empty result is reported as SAR_CERT_NOT_EXIST with a null return, never as an
            // empty list.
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
        // Any non-OK device code becomes SAR_CERT_APPLY_FAILED. The enterprise callback is chosen
        // whenever userCallback is null.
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
        // On success the issued certificate data is fetched using certApplyNo, businessNo,
        // algorithmType and keyLength, and the device output is carried in CertRequestCallback.
        certNetwork.getUserInfo(certApplyNo, businessNo, algorithmType, keyLength, new CertRequestCallback(this, userCallback, enterpriseCallback, pinType, cfCce, containerLen, userCN2, userCN));
    }

    public final void genCsrWithPin(AppInfo info, boolean isExists, String pinType, String certPin, GenUserCSRCallBack userCallback, GenEnterpriseCSRCallBack enterpriseCallback) {
        if (info == null) {
            info = containerStore.getAppInfo(appName);
        }
        if (info.getIsPinSet() != 0) {
            // Here the PIN mode is read from certPin, not pinType. Any other certPin value is
            // treated as a literal PIN.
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
                // A literal PIN is checked synchronously, without a callback.
                PinResultVo pinInfo = pinManager.getPinInfo(certPin, 0);
                handleGenCsrPin(isExists, pinType, certPin, pinInfo, userCallback, enterpriseCallback);
            }
            return;
        }
        // No PIN is set yet. A literal certPin is set directly, while the two modes pass null.
        String pin2 = null;
        if (!ApplyType.PIN_INPUT.equals(certPin) && !ApplyType.CACHE_PIN.equals(certPin)) {
            pin2 = certPin;
        }
        setPinWithCallback(pin2, new SetPinResultCallBack() {
            @Override
            public void setPinResultCallBack(Context context, PinResultVo vo) {
                CertManager.forwardGenCsrWithPin(CertManager.this, isExists, pinType, certPin, vo, userCallback, enterpriseCallback);
            }
        });
    }

    /**
     * A blank pinType that is not one of the two modes causes no apply and no callback.
     */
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
        // Clearing user makes applyCert take the enterprise branch, which needs a non-null
        // enterprise and a null user.
        user = null;
        // The caller's pinType is passed in the certPin slot, while PIN_INPUT is fixed as the
        // mode.
        applyCert(enterprise, null, ApplyType.PIN_INPUT, pinType, enterpriseCallback, null);
    }

    public final void updateCertWithPin(int idx, byte[] publicKey, byte[] gpU, long i, String certData, int i2, String pinType, UpdateCertCallBack updateCertCallBack) {
        DebugLog.log("------pin------>", "判断模式" + certData);
        // certData carries either a PIN mode (CACHE_PIN or PIN_INPUT) or a literal PIN, and it is
        // dereferenced directly, so it must not be null.
        if (certData.equals(ApplyType.CACHE_PIN)) {
            DebugLog.log("------pin------>", "进入缓存pin模式");
            pinManager.verifyPin(new PinCheckCallBack2(this, updateCertCallBack, idx, publicKey, gpU, i, i2, pinType));
        } else if (certData.equals(ApplyType.PIN_INPUT)) {
            pinManager.checkPin(new PinRetryCallBack(this, updateCertCallBack, idx, publicKey, gpU, i, i2, pinType));
        } else {
            // For a literal PIN, the PIN service's own error code and description are returned
            // unchanged on failure. On success, the PIN it returns is used for the update.
            PinResultVo pinResult = pinManager.getPinInfo(certData, 0);
            int resultCode = pinResult.getResultCode();
            String certPin = pinResult.getSetPin();
            if (resultCode != ErrorCode.SAR_OK.getCode()) {
                applyResult.setResultCode(resultCode);
                applyResult.setResultDesc(pinResult.getResultDesc());
                updateCertCallBack.updateCertCallBack(applyResult);
                OperationLogger.record(appName, containerName, businessUserName, opType, 2, new StringBuilder(String.valueOf(resultCode)).toString(), pinResult.getResultDesc());
                return;
            }
            updateCertWithCheck(idx, publicKey, gpU, i, certPin, null, i2, pinType, updateCertCallBack);
        }
    }

    public final void applyCert(Enterprise enterprise2, User user2, String pinType, String certPin, ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        applyResult = new ApplyCertResultVo();
        DebugLog.log("获取签名类实例certApplyNO:", new StringBuilder(String.valueOf(certApplyNo)).append("初始化通过").toString());
        DebugLog.log("获取签名类实例应用句柄值:", new StringBuilder().append(appHandle).append("初始化通过").toString());
        DebugLog.log("获取签名类实例userCN:", new StringBuilder(String.valueOf(bizName)).append("初始化通过").toString());
        DebugLog.log("获取签名类实例algorithm:", new StringBuilder(String.valueOf(algorithm)).append("初始化通过").toString());
        // The container name is derived from certApplyNo, bizName, algorithm and certId. It is set
        // before any early return so that later log records carry it.
        containerName = CertCacheHelper.buildCacheKey(new StringBuilder(String.valueOf(certApplyNo)).append(bizName).append(algorithm).toString(), certId);
        DebugLog.log("---------->", "进入申请证书流程，容器名：" + containerName);
        DebugLog.log("---------->", "进入申请证书流程");
        DebugLog.log("----pin------>", pinType);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            // A callback fires only when exactly one of enterprise2 and user2 is non-null. If both
            // are null or both are set, nothing is reported.
            if (enterprise2 == null || user2 != null) {
                if (enterprise2 == null && user2 != null) {
                    userCallback.applyUserCertCallBack(applyResult);
                }
                return;
            }
            enterpriseCallback.applyEnterpriseCertCallBack(applyResult);
            return;
        }
        // algorithmName is resolved again here, so a change to algorithm since the last flow takes
        // effect.
        algorithmName = AlgorithmUtil.resolveAlgorithm(algorithm);
        boolean checkBusi = true;
        // The enterprise branch runs only for a non-null enterprise2 with a null user2. Every
        // other combination goes through checkUserPin, and the mixed cases get no PIN or callback.
        if (enterprise2 == null || user2 != null) {
            if (enterprise2 == null && user2 != null) {
                DebugLog.log("---------->", "进入校验参数流程");
                checkBusi = checkUserPin(user2, certType2, pinType, userCallback);
            } else {
                checkBusi = checkUserPin(user2, certType2, null, null);
            }
        } else {
            checkBusi = checkEnterprisePin(enterprise2, certType2, pinType, enterpriseCallback);
        }
        if (checkBusi) {
            // If the algorithm name is not RSA, SM2 or THRESHOLD, or checkBusi is false, no apply
            // method runs.
            if (enterprise2 == null || user2 != null) {
                if (enterprise2 == null && user2 != null) {
                    if ("RSA".equals(algorithmName)) {
                        applyUserCertRsa(user2, pinType, certPin, userCallback);
                    } else if ("SM2".equals(algorithmName)) {
                        applyUserCertSm2(user2, pinType, certPin, userCallback);
                    } else if ("THRESHOLD".equals(algorithmName)) {
                        dispatchUserApply(user2, pinType, certPin, userCallback);
                    }
                }
            } else if ("RSA".equals(algorithmName)) {
                applyEnterpriseCertRsa(enterprise2, pinType, certPin, enterpriseCallback);
            } else if ("SM2".equals(algorithmName)) {
                applyEnterpriseCertSm2(enterprise2, pinType, certPin, enterpriseCallback);
            } else if ("THRESHOLD".equals(algorithmName)) {
                dispatchEnterpriseApply(enterprise2, pinType, certPin, enterpriseCallback);
            }
        }
    }

}
