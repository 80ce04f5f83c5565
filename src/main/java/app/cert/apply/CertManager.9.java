package app.cert.apply;

import android.content.Context;
import app.cert.api.CertService;
import app.sdk.common.AlgorithmUtil;
import app.sdk.common.ApplyType;
import app.sdk.common.BizStage;
import app.sdk.common.DeviceReturnCode;
import app.sdk.common.ErrorCode;
import app.sdk.common.ResultConverter;
import app.sdk.common.ResultHolder;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.sdk.service.PinService;
import app.sdk.util.Base64Util;
import app.sdk.util.DebugLog;
import app.sdk.util.NetworkUtil;
import app.sdk.util.StringUtil;
import app.sdk.util.log.OperationLogger;
import com.renlelio.mkey.sof.entity.AppInfo;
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
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CertManager implements CertService {
    public Context context;
    public DeviceService sofApi;
    public String appName;
    public String containerName;
    public String businessNo;
    public String businessUserName;
    public String certTag;
    public ContainerService containerStore;
    public int opType;
    public PinService netHelper;
    public NetService certNetwork;
    public Long appHandle;
    public Long containerHandle;
    public String csrString;
    public GenCSRResultVo csrResult;
    public ApplyCertResultVo applyResult;
    public String algorithmName;
    public int algorithmType;
    public int certType2;
    public String certApplyNo;
    public app.sdk.service.CertService certParser;
    public String algorithm;
    public boolean isDouble;
    public Enterprise enterprise;
    public ApplyCertResultVo cachedApplyResult;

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
        ResultHolder.lastCode = ErrorCode.SAR_CERT_SAVE_FAILED.getCode();
        ResultHolder.lastDesc = ErrorCode.SAR_CERT_SAVE_FAILED.getDesc();
        OperationLogger.record(appName, containerName, businessUserName, opType, 2, ErrorCode.SAR_UNKNOWN_ERR.getCode()+"", ResultHolder.lastDesc);
    }

    @Override
    public void createEnterpriseCsr(Enterprise ent, GenEnterpriseCSRCallBack cb) {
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
                        ResultHolder.lastCode = ErrorCode.SAR_CERT_SAVE_FAILED.getCode();
                        ResultHolder.lastDesc = ErrorCode.SAR_CERT_SAVE_FAILED.getDesc();
                        OperationLogger.record(appName, containerName, businessUserName, opType, 2, Integer.toString(ResultHolder.lastCode, 16), "");
                        certData = null;
                    }
                    ret = importCert("signleCert", certData, null);
                    if (!ret) {
                        resultVo.setResultCode(ResultHolder.lastCode);
                        resultVo.setResultDesc(ResultHolder.lastDesc);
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
                    if ("".equals(type)) {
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
                    } else if ("".equals(type) && !algorithmName.equals("RSA")) {
                        DebugLog.log("",new StringBuilder("").append(containerHandle).toString());
                        result = sofApi.importEncKey(containerHandle, pin, encKey, encKey.length);
                        DebugLog.log("",new StringBuilder("").append(result).toString());
                    }
                    if (result == 0) {
                        ret = importCert("doubleCert", signKey, encData);
                        if (!ret) {
                            resultVo.setResultCode(ResultHolder.lastCode);
                            resultVo.setResultDesc(ResultHolder.lastDesc);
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
                        resultVo.setResultCode(ResultHolder.lastCode);
                        resultVo.setResultDesc(ResultHolder.lastDesc);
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
        reApplyCert(p,user,null,ApplyType.INPUT_PIN, type,cb,null);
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
            generateCsrInContainer(t,p,sign,cb,cb2);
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
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("", ent);
            map.put("pin",pin);
            map.put("updateEntInfoCallBack", cb);
            ResultVo resultVo = StringUtil.checkParams(map);
            if (resultVo.getResultCode() == (ErrorCode.SAR_OK.getCode())) {
                csrString = pin;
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
        reApplyCert(p,null,ent,ApplyType.INPUT_PIN, type,null,cb);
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

}
