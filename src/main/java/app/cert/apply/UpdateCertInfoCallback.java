/*
 * Drives the first step of changing the user or enterprise information on a certificate. isUser
 * chooses which caller callback is used and which manager entity is sent. On a network or local
 * failure it writes the code into the manager's shared last-apply result, notifies the chosen
 * callback and logs. On success it decodes certB64 and builds a public key structure from the
 * manager's owner id, current PIN, algorithm and the reply's blob type. It then sends that
 * structure to saveUserCert or saveEntCert, and the next step, NetSaveResultCallBack or
 * UpdateEntCallback, receives certB64 and certTag.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

import app.common.AlgorithmUtil;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.StringUtil;
import app.util.log.OperationLogger;

/**
 * 修改企业/个人证书信息的回调接口
 */
public class UpdateCertInfoCallback implements NetResultCallBack {
    /**
     * Chooses the user or enterprise path on every branch; only the callback that matches is
     * invoked, and the other one is never touched.
     */
    public final boolean isUser;
    public final CertManager outer;
    public final String certB64;
    public final long updateId;
    public final String containerName;
    public final String certTag;


    public final UpdateUserInfoCallBack userCallback;
    public final UpdateEntInfoCallBack entCallback;

    public UpdateCertInfoCallback(CertManager outer, boolean isUser, String certB64, UpdateUserInfoCallBack userCallback, UpdateEntInfoCallBack entCallback, long updateId, String containerName, String certTag) {
        this.outer = outer;
        this.isUser = isUser;
        this.certB64 = certB64;
        this.userCallback = userCallback;
        this.entCallback = entCallback;
        this.updateId = updateId;
        this.containerName = containerName;
        this.certTag = certTag;
    }

    public static CertManager getOuter(UpdateCertInfoCallback callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo needObj) {
        ResultVo coreInfoResponse = ResultConverter.convert(needObj);
        // The manager's shared last-apply result is updated in place and the same object goes to
        // the callback; only its code and description are overwritten.
        CertManager.getLastApplyResult(outer).setResultCode(coreInfoResponse.getResultCode());
        CertManager.getLastApplyResult(outer).setResultDesc(coreInfoResponse.getResultDesc());
        // The code is captured as decimal text for the log entry.
        String resultCode = coreInfoResponse.getResultCode() + "";
        String resultDesc = coreInfoResponse.getResultDesc();
        if (isUser) {
            userCallback.updateUserInfoCallBack(CertManager.getLastApplyResult(outer));
        } else {
            entCallback.updateEntInfoCallBack(CertManager.getLastApplyResult(outer));
        }
        OperationLogger.log(CertManager.getAppId(outer),
                CertManager.getAlias(outer),
                CertManager.getContainerId(outer),
                CertManager.getCertState(outer),
                2, resultCode, resultDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo needObj) {
        String appId = "";
        String pubKeyStruct;
        // Only blob type 2 builds an app id from the user or enterprise; for any other type appId
        // stays an empty string. A non-numeric type makes parseInt throw out of this method.
        if (Integer.parseInt(needObj.getPubKeyBlobType()) == 2) {
            if (isUser) {
                appId = CertManager.forwardBuildAppId(outer, CertManager.getUser(outer), null);
            } else {
                appId = CertManager.forwardBuildAppId(outer, null, CertManager.getEnterprise(outer));
            }

        }
        // The certificate must decode before the key structure is built; on failure the method
        // reports and returns without sending any save request.
        byte[] csrCert = null;
        try {
            csrCert = Base64Util.decode(certB64);
        } catch (Exception e) {
            String resultCode;
            String resultDesc;
            if (isUser) {
                // The log gets the code in hexadecimal (for example, 255 is logged as "ff"), while
                // the result object keeps the integer value.
                resultCode = Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                resultDesc = ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                userCallback.updateUserInfoCallBack(CertManager.getLastApplyResult(outer));
            } else {
                resultCode = Integer.toString(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
                resultDesc = ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
                CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
                CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
                entCallback.updateEntInfoCallBack(CertManager.getLastApplyResult(outer));
            }
            OperationLogger.log(CertManager.getAppId(outer),
                    CertManager.getAlias(outer),
                    CertManager.getContainerId(outer),
                    CertManager.getCertState(outer),
                    2, resultCode, resultDesc);
            return;
        }
        // The algorithm id comes from the manager's certificate type, not from the reply.
        int alg = AlgorithmUtil.getAlgorithm(CertManager.getCertType(outer));
        // The full decoded array and its length are passed; a null or empty returned structure is
        // treated as a failure below.
        pubKeyStruct = CertManager.getCryptoHelper(outer).buildPubKeyStruct(CertManager.getOwnerId(outer), CertManager.getCurrentPin(outer), Integer.parseInt(needObj.getPubKeyBlobType()), csrCert, csrCert.length, appId, alg, 1);
        DebugLog.log("---变更证书用户信息--->>>", "---公钥结构体--->>>" + pubKeyStruct);
        // Only a non-empty structure leads to a save request; the user and enterprise calls pass
        // the same manager fields and differ in the entity and the follow-up callback.
        if (!StringUtil.isEmpty(pubKeyStruct)) {
            if (isUser) {
                CertManager.getRequestHelper(outer).saveUserCert(updateId, pubKeyStruct, CertManager.getSealId(outer), CertManager.getEntId(outer), CertManager.getUser(outer), containerName, CertManager.getSignCert(outer), CertManager.getAppId(outer),
                        new NetSaveResultCallBack(this, certB64, certTag, userCallback));
            } else {
                CertManager.getRequestHelper(outer).saveEntCert(updateId, pubKeyStruct, CertManager.getSealId(outer), CertManager.getEntId(outer), CertManager.getEnterprise(outer), containerName, CertManager.getSignCert(outer), CertManager.getAppId(outer),
                        new UpdateEntCallback(this, certB64, certTag, entCallback));
            }
        } else {
            // Reported the same way as a decode failure, including the hexadecimal code in the
            // log.
            String resultCode;
            String resultDesc;
            if (isUser) {
                resultCode = Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                resultDesc = ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                userCallback.updateUserInfoCallBack(CertManager.getLastApplyResult(outer));
            } else {
                resultCode = Integer.toString(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
                resultDesc = ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
                CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
                CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
                entCallback.updateEntInfoCallBack(CertManager.getLastApplyResult(outer));
            }
            OperationLogger.log(CertManager.getAppId(outer),
                    CertManager.getAlias(outer),
                    CertManager.getContainerId(outer),
                    CertManager.getCertState(outer),
                    2, resultCode, resultDesc);
            return;
        }

    }
}
