/*
 * Adapts a user-certificate result to the enterprise-certificate callback. Any code other than
 * SAR_OK is replaced by SAR_CERT_APPLY_FAILED with its description and logged, while SAR_OK passes
 * through unchanged; in both cases the same result object is handed on. The manager used for
 * logging is reached through two levels of outer callbacks.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;

import app.common.ErrorCode;
import app.util.log.OperationLogger;

/**
 * 申请企业证书结果回调
 */
public class EnterpriseCertApplyCallback implements ApplyUserCertCallBack {
    public final EnterpriseCertResultCallback outer;


    public final ApplyEnterpriseCertCallBack callback;

    public EnterpriseCertApplyCallback(EnterpriseCertResultCallback outer, ApplyEnterpriseCertCallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
        // Whatever failure code arrives, from the network or from storage, the enterprise caller
        // only ever sees SAR_OK or SAR_CERT_APPLY_FAILED.
        if (applyCertResultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            OperationLogger.log(CertManager.getAppId(CertRequestCallback.getOuter(EnterpriseCertResultCallback.getOuter(outer))),
                    CertManager.getAlias(CertRequestCallback.getOuter(EnterpriseCertResultCallback.getOuter(outer))),
                    CertManager.getContainerId(CertRequestCallback.getOuter(EnterpriseCertResultCallback.getOuter(outer))),
                    CertManager.getCertState(CertRequestCallback.getOuter(EnterpriseCertResultCallback.getOuter(outer))),
                    2, ErrorCode.SAR_CERT_APPLY_FAILED.getCode() + "",
                    ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
        }
        // This call sits outside the if, so the caller is notified once for every result, whether
        // it passed or failed.
        callback.applyEnterpriseCertCallBack(applyCertResultVo);
    }
}
