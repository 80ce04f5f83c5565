package app.cert.apply;

import android.content.Context;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import app.cert.api.CertService;
import app.cert.api.PinService;
import app.constant.ApplyType;
import app.constant.BizStage;
import app.constant.ErrorCode;
import app.constant.ResultConverter;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.util.LogUtil;
import app.util.NetworkUtil;
import app.util.StringUtil;
import app.util.report.ReportUtil;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CertManager implements CertService {

    public int algorithmType;
    public int keyLength;
    public String algorithmName;
    public String algorithm;
    public int certType;
    public int opType;
    public String appName;
    public String containerName;
    public int certType2;
    public boolean isDouble;

    public Context context;

    public DeviceService sofApi;
    public Long appHandle;
    public Long containerHandle;
    public NetService certNetwork;
    public PinService pinManager;

    public Enterprise enterprise;
    public User user;
    public String businessUserName;
    public String applicantName;
    public String certTag;
    public app.sdk.service.CertService certParser;
    public String businessNo;
    public ContainerService containerStore;
    public Long certId;

    public String bizName;
    public String certApplyNo;
    public String csrString;

    public long certNo = -1;
    public byte[] signData = null;
    public byte[] cachedPublicKey = null;
    public ApplyCertResultVo applyResult;
    public ApplyCertResultVo cachedApplyResult;

    @Override
    public void updateUserInfo(User user, String certRequestType, UpdateUserInfoCallBack back) {

        applyResult = new ApplyCertResultVo();

        // The network check runs before parameter validation, so an offline device gets the
        // timeout code even for bad input.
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
        // The user and the opType are stored only after checkParams returns SAR_OK.
        if (bResult.getResultCode() == ErrorCode.SAR_OK.getCode()){
            this.user = user;
            opType = BizStage.UPDATE_USER_INFO;
            requestUpdateInfo(true, ApplyType.PIN_SET, certRequestType, back, null);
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
        reApplyCertInContainer: {
        cachedApplyResult = new ApplyCertResultVo();

        LogUtil.log("----isContainerExists------>>" , "结果："+ isContainerExists);

        // Without a container, a new one is written to the device and recorded locally before
        // reapplying. With one, the PIN-based apply is tried first.
        if (!isContainerExists) {
            // The container name is built from the apply number, applicant and algorithm plus
            // certId. The device file and the database record use the same name.
            String newContainerName = CertCacheHelper.buildContainerName(certApplyNo + applicantName + algorithm, certId);

            int writeResult = sofApi.writeDeviceFile(appHandle, newContainerName, containerHandle);
            if(writeResult != 0){
                cachedApplyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                cachedApplyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                // The user callback wins when both are given. If neither is given, the failure is
                // only reported.
                if (reApplyUserCertCallBack != null){
                    reApplyUserCertCallBack.reApplyUserCertCallBack(cachedApplyResult);
                } else if (reEntAppCallBack != null){
                    reEntAppCallBack.reApplyEnterpriseCertCallBack(cachedApplyResult);
                }
                ReportUtil.report(appName, newContainerName, businessUserName, opType,2 , ErrorCode.SAR_UNKNOWN_ERR.getCode()+"", ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                // Leaving the labeled block ends the method. Each failure path answers the caller
                // first, then reports stage 2.
                break reApplyCertInContainer;
            }
            LogUtil.log("进入补办流程", "容器创建成功");

            ContainerInfo containerInfo = new ContainerInfo();
            containerInfo.setAppName(appName);
            containerInfo.setContainerName(newContainerName);
            containerInfo.setAlgkeyLen(keyLength);
            containerInfo.setIsDouble(isDouble ? 1 : 0);
            // The record starts with no certificate, because reapplyCert has not run yet.
            containerInfo.setIsCertExist(0);
            containerInfo.setCertApplyNo(certApplyNo);

            int saveRet = containerStore.saveContainer(containerInfo);
            if (saveRet == -1) {
                cachedApplyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                cachedApplyResult.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                if (reApplyUserCertCallBack != null){
                    reApplyUserCertCallBack.reApplyUserCertCallBack(cachedApplyResult);
                } else if (reEntAppCallBack != null){
                    reEntAppCallBack.reApplyEnterpriseCertCallBack(cachedApplyResult);
                }
                ReportUtil.report(appName, newContainerName, businessUserName, opType,2 , ErrorCode.SAR_UNKNOWN_ERR.getCode()+"", ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                break reApplyCertInContainer;
            }

            reapplyCert(identifier, userName, applyType, algName, reApplyUserCertCallBack, reEntAppCallBack);
            break reApplyCertInContainer;
        } else {
            applyCertWithPin(applyType, userName, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo result) {
                    // A missing certificate falls back to the key-based reapply. An apply failure
                    // is renamed to a reapply failure, so callers see the reapply code.
                    if (result.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
                        forwardReApplyCertWithKey(CertManager.this, identifier, userName, applyType, algName, reApplyUserCertCallBack, reEntAppCallBack);
                    } else if (result.getResultCode() == ErrorCode.SAR_CERT_APPLY_FAILED.getCode()) {
                        result.setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
                        result.setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
                        ReportUtil.report(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),2 ,
                                ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode()+"",
                                ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
                        if (reApplyUserCertCallBack != null){
                            reApplyUserCertCallBack.reApplyUserCertCallBack(result);
                        } else if (reEntAppCallBack != null){
                            reEntAppCallBack.reApplyEnterpriseCertCallBack(result);
                        }
                    } else {
                        // Here the enterprise callback is used whenever no user callback was
                        // given.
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


    @Override
    public void applyEnterpriseCert(Enterprise enterprise,
                                    int keyLength,
                                    String algorithm,
                                    ApplyEnterpriseCertCallBack back) {
        // The key length is kept in certType2. The user is cleared so only the enterprise subject
        // stays set for applyCert.
        certType2 = keyLength;
        opType = BizStage.APPLY_ENT_CERT;
        this.enterprise = enterprise;
        this.user = null;
        applyCert(enterprise, null, ApplyType.PIN_SET, algorithm, back, null);
    }

    public final void updateCertWithData(String appName, String containerName, byte[] certData, int length, String pin, UpdateCertCallBack back) {

        // The encryption key info is requested first. KeyInfoCallBack carries the certificate
        // data, length, PIN and callback on to the next step.
        certNetwork.requestEncKeyInfo(certApplyNo, businessNo, algorithmType, keyLength,
                new KeyInfoCallBack(this, certData, length, appName, containerName, pin, back));

    }



    // 用户证书申请
    @Override
    public void applyUserCert(User user, String algorithm, int keyLength,
                                    String applyType,
                                    ApplyUserCertCallBack back) {
        // The enterprise is cleared so only the user subject stays set for applyCert.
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
        // The PIN is recovered through the network service before anything else.
        // ReApplyKeyNetCallBack continues with the algorithm, the password and whether the
        // certificate file exists.
        certNetwork.recoverPin(containerName, appName, certTag, password, algorithmName,
                new ReApplyKeyNetCallBack(this, back, algorithmName, password, certFileExists, algorithmType));
    }


    @Override
    public void updateCertStatus(final long status, final String password, final UpdateCertStatusCallBack back) {
        opType = BizStage.UPDATE_CERT_STATUS;
        final ResultVo result = new ResultVo();

        LogUtil.log("---------入参校验-------->", "...."+status);

        final Map<String, Object> map = new HashMap<>();
        map.put("certStatus", status);
        map.put("updateCertStatusCallBack", back);
        final ResultVo bResult = StringUtil.checkParams(map);
        if (bResult.getResultCode() != ErrorCode.SAR_OK.getCode()){
            back.updateCertStatusCallBack(bResult);
            return;
        }

        final int certStatus;

        // Maps the caller's status to the value sent to bindDevice: 1 becomes 20, 2 becomes 30,
        // and any other value, including 0 or a negative one, becomes 10.
        if (status == 1){
            certStatus = 20;
        } else if (status == 2){
            certStatus = 30;
        } else {
            certStatus = 10;
        }

        // The container must become the default one first. If that fails, the certificate is
        // reported as missing and nothing is exported.
        boolean b = containerStore.setDefaultContainer(appName, containerName);
        LogUtil.log("---------判断容器、证书结果-------->", "...."+b);
        if (!b){
            bResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
            bResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
            back.updateCertStatusCallBack(bResult);
            // Result codes in these reports are sent as hex strings, unlike the decimal codes in
            // the reapply reports.
            ReportUtil.report(appName, containerName, businessUserName, opType,2 , Integer.toString(ErrorCode.SAR_CERT_NOT_EXIST.getCode(),16),ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
            return;
        }

        byte[] certEncode = new byte[2048];// 证书的编码
        Integer iCertEncoLen = 222;
        int unlockDeviceResult = sofApi.unlockDevice(containerHandle, true, certEncode, iCertEncoLen);

        LogUtil.log("-----------导出数字证书结果---------->", "..."+ unlockDeviceResult);

        if (unlockDeviceResult != 0){
            result.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            result.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            back.updateCertStatusCallBack(result);
            ReportUtil.report(appName, containerName, businessUserName, opType,2 , Integer.toString(ErrorCode.SAR_UNKNOWN_ERR.getCode(),16),ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            return;
        }

        // Trims the 2048-byte export buffer to iCertEncoLen bytes, so the parser sees only the
        // exported length.
        byte[] btCertEncode = new byte[iCertEncoLen];
        System.arraycopy(certEncode, 0, btCertEncode, 0, iCertEncoLen);


        LogUtil.log("--------导出的签名证书------------>", Arrays.toString(btCertEncode));

        CertInfo certInfo = certParser.parseCertInfo(btCertEncode);

        LogUtil.log("-----------certInfo.getSerial---------->", "..."+ certInfo.getSerial());

        // An empty serial is treated as a failed export and stops before any server call.
        if (StringUtil.isEmpty(certInfo.getSerial())){
            result.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            result.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            back.updateCertStatusCallBack(result);
            ReportUtil.report(appName, containerName, businessUserName, opType,2 , Integer.toString(ErrorCode.SAR_UNKNOWN_ERR.getCode(),16),ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            return;
        }

        ContainerInfo containerInfo = containerStore.getContainerInfo(appName, containerName);

        // Without a stored container record, the certificate number sent to the server defaults to
        // 1.
        long cNo = containerInfo != null ? containerInfo.getCertNo() : 1;

        LogUtil.log("----------证书编号----------->", "....."+cNo);

        certNetwork.bindDevice(containerName, appName, certTag, cNo, certApplyNo, businessNo, certStatus,
                password, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo successVo) {
                        // Status 10 is the only path that deletes and renames the local container.
                        // For 20 and 30 local storage is left alone and only success is reported.
                        if (certStatus == 10){
                            int i = getStorage(CertManager.this).deleteContainer(getExpireTime(CertManager.this),getAlias(CertManager.this));

                            if(i == 0){
                                int renameResult = getDbHelper(CertManager.this).renameContainer(
                                        getAppId(CertManager.this), getAlias(CertManager.this));
                                LogUtil.log("-----删除数据库结果----->>", "..."+ renameResult);
                                result.setResultCode(ErrorCode.SAR_OK.getCode());
                                result.setResultDesc(ErrorCode.SAR_OK.getDesc());
                                back.updateCertStatusCallBack(result);
                            }

                            ReportUtil.report(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),1 ,
                                    Integer.toString(ErrorCode.SAR_OK.getCode(),16), ErrorCode.SAR_OK.getDesc());
                        } else {
                            result.setResultCode(ErrorCode.SAR_OK.getCode());
                            result.setResultDesc(ErrorCode.SAR_OK.getDesc());
                            back.updateCertStatusCallBack(result);
                            ReportUtil.report(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),1 ,
                                    Integer.toString(ErrorCode.SAR_OK.getCode(),16), ErrorCode.SAR_OK.getDesc());
                        }
                    }

                    @Override
                    public void getFailureResult(NetResultVo failureVo) {
                        ResultVo netResult = ResultConverter.fromNetResult(failureVo);
                        // The converted code and description are stored on the manager first, so
                        // the report below reads back the same values the callback received.
                        setCacheKey(CertManager.this, netResult.getResultCode()+"");
                        setSerial(CertManager.this, netResult.getResultDesc());
                        back.updateCertStatusCallBack(netResult);
                        ReportUtil.report(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),2 ,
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
        LogUtil.log("----更新证书用户信息--->>>",
                "---导出证书结果码--->>>" + Integer.toString(exportResult, 16) + "--证书长度-->>" + iCertEncoLen);

        // A failed export or a null certInfo falls through to the failure block below.
        if (exportResult == 0) {
            byte[] btCertEncode = new byte[iCertEncoLen];
            System.arraycopy(certEncode, 0, btCertEncode, 0, iCertEncoLen);
            CertInfo certInfo = certParser.parseCertInfo(btCertEncode);
            if (certInfo != null) {
                String publicKey = certInfo.getPublicKey();
                // userName also picks the PIN step. PIN_VERIFY asks for verification, PIN_SET asks
                // for a new PIN, and any other value is checked directly with checkPin.
                if (ApplyType.PIN_VERIFY.equals(userName)) {
                    pinManager.verifyPin(new VerifyPinUpdateCallBack(this, updateEntInfoCallBack, isUser, userName,
                            certSN, publicKey, encCertLen, cachedCsr, updateUserInfoCallBack));
                } else if (ApplyType.PIN_SET.equals(userName)) {
                    pinManager.setPin(new SetPinUpdateCallBack(this, updateEntInfoCallBack, isUser, userName,
                            certSN, publicKey, encCertLen, cachedCsr, updateUserInfoCallBack));
                } else {
                    PinResultVo pinResult = pinManager.checkPin(userName, 0);
                    // csrString is filled from the PIN check. saveIdentifier later passes it to
                    // applyCertWithPin when it has to apply again.
                    csrString = pinResult.getSetPin();
                    int resultCode = pinResult.getResultCode();
                    // applyResult is not created in this method. It comes from an earlier call
                    // such as updateUserInfo.
                    if (resultCode != ErrorCode.SAR_OK.getCode()) {
                        applyResult.setResultCode(resultCode);
                        applyResult.setResultDesc(pinResult.getResultDesc());
                        if (isUser) {
                            updateUserInfoCallBack.updateUserInfoCallBack(applyResult);
                        } else {
                            updateEntInfoCallBack.updateEntInfoCallBack(applyResult);
                        }
                        ReportUtil.report(appName, containerName, businessUserName, opType, 2, resultCode + "",
                                pinResult.getResultDesc());
                        return;
                    }
                    saveIdentifier(isUser, userName, certSN, publicKey, encCertLen, cachedCsr,
                            updateUserInfoCallBack, updateEntInfoCallBack);
                }
                return;
            }
        }

        // The failure code follows the caller kind, user info or enterprise info, and the report
        // carries it in hex.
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
        ReportUtil.report(appName, containerName, businessUserName, opType, 2, iReason, sReason);
    }

    @Override
    public void updateCert(int certType, String keyType, UpdateCertCallBack back) {
        opType = BizStage.UPDATE_CERT;
        // Certificate updates always pass PIN_VERIFY as the PIN step.
        updateCertificate(certType, ApplyType.PIN_VERIFY, keyType, back);
    }

    public final void saveIdentifier(final boolean isUser, final String userName, long certSN, String cachedPin,
                                int encCertLen, String cachedCsr, UpdateUserInfoCallBack updateUserInfoCallBack,
                                UpdateEntInfoCallBack updateEntInfoCallBack) {
        // When encCertLen equals FLAG_SUCCESS the info update runs directly. Any other value first
        // applies again through applyCertWithPin, using csrString.
        if (encCertLen == ApplyType.FLAG_SUCCESS){
            updateCertInfo(isUser, userName, certSN, cachedPin, cachedCsr, updateUserInfoCallBack, updateEntInfoCallBack);
        } else {
            applyCertWithPin(csrString, userName, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo result) {

                    // A missing certificate is handed to forwardUpdateUserInfo. The return skips
                    // the callback below, so no result is delivered from here on that path.
                    if (result.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
                        forwardUpdateUserInfo(CertManager.this, isUser, userName, certSN, cachedPin, encCertLen, cachedCsr, updateUserInfoCallBack, updateEntInfoCallBack);
                        return;
                    } else if (result.getResultCode() == ErrorCode.SAR_OK.getCode()) {
                        // On success the container is marked FLAG_SUCCESS through
                        // checkContainerPassword. On apply failure it is marked FLAG_FAILED below.
                        int resultCount =
                                getDbHelper(CertManager.this).checkContainerPassword(getAppId(CertManager.this), getAlias(CertManager.this), ApplyType.FLAG_SUCCESS);
                        LogUtil.log( "---保存标识---->>", "结果"+resultCount);
                    } else if (result.getResultCode() == ErrorCode.SAR_CERT_APPLY_FAILED.getCode()) {
                        // An apply failure is turned into SAR_CERT_UPDATE_USER_INFO_FAILED for
                        // both user and enterprise callers.
                        result.setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                        result.setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                        int resultCount =
                                getDbHelper(CertManager.this).checkContainerPassword(getAppId(CertManager.this), getAlias(CertManager.this), ApplyType.FLAG_FAILED);
                        LogUtil.log("---保存标识---->>", "结果"+resultCount);
                        String iReason = Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(),16);
                        String sReason = ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                        ReportUtil.report(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this),2 , iReason, sReason);
                    }

                    // Every outcome except a missing certificate reaches one callback, chosen by
                    // isUser.
                    if (!isUser){
                        updateEntInfoCallBack.updateEntInfoCallBack(result);
                    } else {
                        updateUserInfoCallBack.updateUserInfoCallBack(result);
                    }

                }
            });
        }

    }

}
