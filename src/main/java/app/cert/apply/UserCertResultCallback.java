/*
 * Handles the server's reply to a personal certificate application submitted by
 * CertRequestCallback, and mirrors EnterpriseCertResultCallback. A failure is converted, sent to
 * the caller's personal callback, and logged with fields from the CertManager reached through the
 * outer CertRequestCallback. On success the public key blob is Base64-encoded with keyType, and
 * CertManager.forwardHandleNetResult processes the reply. Unlike the enterprise version, the
 * caller's callback is passed on unwrapped.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.log.OperationLogger;

// 个人证书申请的网络结果回调
public class UserCertResultCallback implements NetResultCallBack {
    /**
     * The CertRequestCallback that created this stage; its CertManager supplies the log fields.
     */
    public final  CertRequestCallback outer;

    // 公钥体结构长度
    public final  Integer keyType;

    public final  ApplyUserCertCallBack userCallback;

    public final  byte[] pubKeyBlob;
    public final  String subject;
    public final  String extra;


    public UserCertResultCallback(CertRequestCallback outer, ApplyUserCertCallBack userCallback,
                           byte[] pubKeyBlob, Integer keyType, String subject, String extra) {
        this.outer = outer;
        this.userCallback = userCallback;
        this.pubKeyBlob = pubKeyBlob;
        this.keyType = keyType;
        this.subject = subject;
        this.extra = extra;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
        ResultVo resultVo1 = new ResultVo();
        // A transport-level failure becomes the generic SAR_CERT_APPLY_FAILED; any other code is
        // translated by ResultConverter, so the server's reason is kept.
        if (resultVo.getResultCode().equals(ResultConverter.NET_OPR_FAILURE.getCode())) {
            resultVo1.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            resultVo1.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            applyCertResultVo.setResultCode(resultVo1.getResultCode());
            applyCertResultVo.setResultDesc(resultVo1.getResultDesc());
        } else {
            resultVo1 = ResultConverter.toResultVo(resultVo);
            applyCertResultVo.setResultCode(resultVo1.getResultCode());
            applyCertResultVo.setResultDesc(resultVo1.getResultDesc());
        }
        // The caller is notified before the log entry is written.
        userCallback.applyUserCertCallBack(applyCertResultVo);
        // 添加日志
        OperationLogger.addLog(CertManager.getAppId(outer.getOuter(outer)),
                CertManager.getAlias(outer.getOuter(outer)),
                CertManager.getContainerId(outer.getOuter(outer)),
                CertManager.getCertState(outer.getOuter(outer)),
                2, resultVo1.getResultCode()+"", resultVo1.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // The same encoding of the blob and keyType is used by the enterprise stage.
        String specialStruct = Base64Util.encode(pubKeyBlob, keyType);
        CertManager.forwardHandleNetResult(outer.getOuter(outer), resultVo, subject, extra, specialStruct, userCallback);
    }
}
