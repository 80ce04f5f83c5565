package app.cert.apply;

import android.content.Context;
import android.os.AsyncTask;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import app.cert.sdk.core.constant.ApplyType;
import app.cert.sdk.core.constant.BizStage;
import app.cert.sdk.core.constant.ErrorCode;
import app.cert.sdk.core.constant.ResultHolder;
import app.cert.sdk.core.service.device.api.CertParser;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.cert.sdk.core.service.manager.api.CertService;
import app.cert.sdk.core.util.Base64Util;
import app.cert.sdk.core.util.DebugLog;
import app.cert.sdk.core.util.NetworkUtil;
import app.cert.sdk.core.util.StringUtil;
import app.cert.sdk.core.util.log.OperationLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CertService on top of the device, container and parser services held in the public
 * fields. Every query reports its outcome through the static ResultHolder, so callers read the
 * code and description there after a null return. Most paths also write an OperationLogger entry
 * with status 1 on success and 2 on failure.
 */
public class CertManager implements CertService {
    public ApplyCertResultVo applyResult;
    public String businessUserName;
    public String appName;
    public String containerName;
    /**
     * 企业信息
     */
    public Enterprise enterprise;
    public Context context;
    /**
     * 操作类型
     */
    public int opType;
    public Long appHandle;
    public int certType;
    public Long containerHandle;
    public DeviceService sofApi;
    public ContainerService containerStore;
    public CertParser certParser;

    @Override
    public void finalize() {}

    @Override
    public String getStringByCode(int code) {
        // opType is written to the instance before validation, so it stays GET_CERT_INFO for the
        // log entries below even when the call fails.
        this.opType = BizStage.GET_CERT_INFO;
        Map<String, Object> params = new HashMap<>();
        params.put("userInfoType", code);
        // When the check fails, only ResultHolder is set; no OperationLogger entry is written for
        // this path.
        ResultVo resultVo = StringUtil.checkParams(params);
        DebugLog.log("------获取证书基本信息--------->", resultVo.getResultCode() + "");
        // 判断参数是否正确
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            // 默认容器、证书生成标识
            boolean result = this.containerStore.setDefaultContainer(appName, containerName);
            DebugLog.log("判断容器、证书生成标识", "返回的结果" + result);
            if (result) {
                byte[] contByte = new byte[2048];
                Integer contLen = 210;
                DebugLog.log("----获取证书基本信息--->>>", "---容器句柄--->>>" + this.containerHandle);
                int nRet = this.sofApi.unlockDevice(this.containerHandle, true, contByte, contLen);
                DebugLog.log("----获取证书基本信息--->>>", "----导出证书--->>>" + nRet);
                DebugLog.log("----获取证书扩展信息--->>>", "----证书base64-->>>" + Base64Util.encode(contByte, contLen));
                if (nRet == 0) {
                    // The parser gets an array exactly contLen long rather than the whole
                    // 2048-byte export buffer.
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
                        // Codes 1 to 19 select certificate fields, and 17 has no case. Issuer and
                        // subject fields come back as "" when that DN is missing. They return null
                        // when the code matches no case.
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
        // The container name list holds at most 256 entries, and the loop below reads the same
        // fixed size.
        String[] names = new String[256];
        List<CertInfo> certList = new ArrayList<>();
        // Listing is refused until CertCacheHelper.initialized is set, and the caller gets
        // SAR_NOT_INITIALIZE.
        if (CertCacheHelper.initialized) {
            DebugLog.log("---获取用户证书-->>", "--应用句柄-->>" + this.appHandle);
            int nRet = this.sofApi.listDeviceFiles(this.appHandle, names);
            DebugLog.log("---获取用户证书-->>", "--枚举容器结果码-->>" + nRet);
            // When listing fails, ResultHolder is not touched and null is returned, so it still
            // holds whatever the previous call left there.
            if (nRet == 0) {
                DebugLog.log("---获取用户证书-->>", "--容器名数组-->>" + Arrays.toString(names));
                DebugLog.log("---获取用户证书-->>", "--容器名-->>" + this.containerName);
                int containers = 0;
                for (int i = 0; i < 256; i++) {
                    // The first empty name ends the scan, so names after a gap are never visited.
                    if (StringUtil.isEmpty(names[i])) {
                        break;
                    }
                    Long containerHandleTmp = 271L;
                    nRet = this.sofApi.closeDevice(this.appHandle, names[i], containerHandleTmp);
                    DebugLog.log("---获取用户证书-->>", "--打开容器结果码-->>" + nRet + "--容器句柄-->>" + containerHandleTmp);
                    // A container that fails to open or export is skipped silently and does not
                    // count toward containers.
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
                            // Each certificate carries the apply number of its own container. The
                            // business number on UserCert comes from the app-level record read
                            // below.
                            String businessNo = this.containerStore.getContainerInfo(this.appName, names[i]).getCertApplyNo();
                            certInfo.setCertApplyNo(businessNo);
                            // 添加证书
                            certList.add(certInfo);
                        }
                    }
                }
                // Zero successful exports is reported as SAR_CERT_NOT_EXIST even if containers
                // were listed.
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
        return exportCert(true);
    }

    @Override
    public void updateEnterpriseInfo(Enterprise ent, String containerName, UpdateEntInfoCallBack callBack) {
        // A fresh result object is created on every call, and every path reports through the
        // callback instead of a return value.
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
            // enterprise and opType are overwritten only after validation passes. A failed check
            // leaves both as they were.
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
                    // Unlike getStringByCode, the whole export buffer is passed together with len
                    // instead of a trimmed copy.
                    String tmp = this.certParser.encryptCertData(certBytes, len, oid);
                    DebugLog.log("----获取证书扩展信息--->>>", "----获取扩展信息--->>>" + nRet);
                    // An empty or null result from the parser counts as
                    // SAR_CERT_EXT_INFO_GET_FAILED.
                    if (!StringUtil.isEmpty(tmp)) {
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
                        return tmp;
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
            // As in getStringByCode, a failed argument check writes no OperationLogger entry.
            ResultHolder.resultCode = resultVo.getResultCode();
            ResultHolder.resultDesc = resultVo.getResultDesc();
        }
        return null;
    }

    /**
     * Generates a key pair on the AsyncTask worker thread, then hands the outcome to the forwarder
     * that matches action. keyBuffer and keyBufferLength are filled by generation and passed on
     * unchanged, so one task instance serves exactly one request.
     */
    public class CsrGenerateTask extends AsyncTask {
        public ApplyEnterpriseCertCallBack applyEnterpriseCallback;
        public ApplyUserCertCallBack applyUserCallback;
        public GenEnterpriseCSRCallBack genEnterpriseCsrCallback;
        public GenUserCSRCallBack genUserCsrCallback;
        public UpdateCertCallBack updateCertCallback;

        /**
         * A single 300-byte buffer is shared by the background step and the result dispatch.
         */
        public byte[] keyBuffer = new byte[300];
        public Integer keyBufferLength = 300;

        public String action;
        public String algorithm;
        public String param1;
        public String param2;
        public String param3;
        public String param4;

        public CsrGenerateTask(String action, String algorithm, String param1,
                               String param2, String param3, String param4) {
            this.action = action;
            this.algorithm = algorithm;
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
            this.param4 = param4;
        }

        /**
         * Only "RSA" and "SM2" are matched, case-sensitively. Any other algorithm skips generation
         * and dispatches -1.
         */
        public Integer generateKeyPair(Void... voids) {
            int ret = -1;
            if ("RSA".equals(algorithm)) {
                setErrorCode(CertManager.this, 1);
                ret = getStorage(CertManager.this).genRsaKeyPair(getOwnerId(CertManager.this), param1, getAppType(CertManager.this), keyBuffer, keyBufferLength);
            } else if ("SM2".equals(algorithm)) {
                setErrorCode(CertManager.this, 2);
                ret = getStorage(CertManager.this).genSm2KeyPair(getOwnerId(CertManager.this), param1, keyBuffer, keyBufferLength);
                DebugLog.log("---genKeyPair0-->>", "密钥对：" + ret);
                DebugLog.log("---genKeyPair1-->>", "密钥对：" + getOwnerId(CertManager.this));
                DebugLog.log("---genKeyPair2-->>", "密钥对：" + param1);
                DebugLog.log("---genKeyPair3-->>", "密钥对：" + keyBuffer);
                DebugLog.log("---genKeyPair4-->>", "密钥对：" + keyBufferLength);
            }
            return ret;
        }

        /**
         * Callbacks are read only when the result is dispatched, so they must be set before
         * execute. The one not matching the request type may stay null.
         */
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
            // Runs off the main thread. The returned code becomes the argument of onPostExecute.
            return generateKeyPair((Void[]) objects);
        }

        /**
         * An action other than the three listed reaches no callback, so the caller is never
         * notified. GEN_CSR passes param3 first and an empty string in place of param4. APPLY_CERT
         * and UPDATE_CERT ignore param3.
         */
        public void dispatchResult(Integer ret) {
            if ("APPLY_CERT".equals(action)) {
                forwardApplyByType(CertManager.this, ret,
                        param1, param2, keyBuffer, keyBufferLength, param4, applyEnterpriseCallback, applyUserCallback);
            } else if ("GEN_CSR".equals(action)) {
                forwardGenCsrByType(CertManager.this, ret,
                        param3, param1, param2, "", keyBuffer, keyBufferLength, genUserCsrCallback, genEnterpriseCsrCallback);
            } else if ("UPDATE_CERT".equals(action)) {
                forwardUpdateCertByType(CertManager.this, ret,
                        param1, param2, keyBuffer, keyBufferLength, param4, updateCertCallback);
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // AsyncTask delivers this on the main thread, so every callback above runs there.
            dispatchResult((Integer) result);
        }
    }
}
