/*
 * Stands between the manager's certificate handling and the caller's enterprise-certificate
 * callback, adapting the user-certificate callback shape to it. A result that is not OK is
 * rewritten to the apply-failure code and description. It is then logged with the appId and alias
 * captured at construction. An OK result passes through unchanged. The caller's callback runs once
 * per result, after any rewrite.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import app.common.ErrorCode;
import app.util.log.OperationLogger;

// ==================== 回调包装类 ====================
public class EnterpriseCertApplyCallbackWrapper implements ApplyUserCertCallBack {
    
    /**
     * Used only to reach the CertManager for the container id and certificate state in the log.
     */
    public final EnterpriseCertApplyResultHandler handler;
    public final String appId;
    public final String alias;
    public final ApplyEnterpriseCertCallBack callback;
    
    public EnterpriseCertApplyCallbackWrapper(EnterpriseCertApplyResultHandler handler,
                                             String appId, String alias,
                                             ApplyEnterpriseCertCallBack callback) {
        this.handler = handler;
        this.appId = appId;
        this.alias = alias;
        this.callback = callback;
    }
    
    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        // Any code other than SAR_OK is folded into SAR_CERT_APPLY_FAILED, so the caller does not
        // see the specific underlying error.
        if (resultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            // 设置错误码和描述
            resultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDescription());
            
            // 记录操作日志
            OperationLogger.logOperation(
                appId,
                alias,
                CertManager.getContainerId(EnterpriseCertApplyResultHandler.getOwner(handler)),
                CertManager.getCertState(EnterpriseCertApplyResultHandler.getOwner(handler)),
                2,
                String.valueOf(ErrorCode.SAR_CERT_APPLY_FAILED.getCode()),
                ErrorCode.SAR_CERT_APPLY_FAILED.getDescription()
            );
        }
        
        // 调用原始回调
        callback.applyEnterpriseCertCallBack(resultVo);
    }
}
