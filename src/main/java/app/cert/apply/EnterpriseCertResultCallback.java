/*
 * Handles the server's reply to an enterprise certificate application submitted by
 * CertRequestCallback. A failure is turned into a caller-facing result and logged, using app id,
 * alias, container and state read from the CertManager two references away. On success the public
 * key blob is Base64-encoded with keyType, and CertManager.forwardHandleNetResult processes the
 * reply, reporting through an EnterpriseCertApplyCallback wrapped around the caller's callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.log.OperationLogger;

// 企业证书申请的网络结果回调
public class EnterpriseCertResultCallback implements NetResultCallBack {
    public final  CertRequestCallback outer;
    // 公钥体结构长度
    public final  Integer keyType;

    public final  ApplyEnterpriseCertCallBack enterpriseCallback;

    public final  byte[] pubKeyBlob;
    public final  String subject;
    public final  String extra;

    public EnterpriseCertResultCallback(CertRequestCallback outer, ApplyEnterpriseCertCallBack enterpriseCallback,
                                 byte[] pubKeyBlob, Integer keyType, String subject, String extra) {
        this.outer = outer;
        this.enterpriseCallback = enterpriseCallback;
        this.pubKeyBlob = pubKeyBlob;
        this.keyType = keyType;
        this.subject = subject;
        this.extra = extra;
    }

    /**
     * Static accessor that returns the CertRequestCallback this stage was created from.
     */
    public static CertRequestCallback getOuter(EnterpriseCertResultCallback callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
        ResultVo resultVo1 = new ResultVo();
        // A transport-level failure (NET_OPR_FAILURE) is shown to the caller as the generic
        // SAR_CERT_APPLY_FAILED. Any other failure code goes through ResultConverter, so the
        // server's own reason reaches the caller and the log.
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
        // Only the enterprise callback is invoked; this class is created only on the enterprise
        // branch.
        enterpriseCallback.applyEnterpriseCertCallBack(applyCertResultVo);
        // 添加日志
        OperationLogger.addLog(CertManager.getAppId(outer.getOuter(outer)),
                CertManager.getAlias(outer.getOuter(outer)),
                CertManager.getContainerId(outer.getOuter(outer)),
                CertManager.getCertState(outer.getOuter(outer)),
                2, resultVo1.getResultCode()+"", resultVo1.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // Rebuilds the Base64 form of the blob that was sent earlier, for use as the special
        // structure when the reply is processed.
        String specialStruct = Base64Util.encode(pubKeyBlob, keyType);
        CertManager.forwardHandleNetResult(outer.getOuter(outer), resultVo, subject, extra, specialStruct, new EnterpriseCertApplyCallback(this, enterpriseCallback));
    }
}
