/*
 * Wraps the caller's user-certificate callback for the later stage of a user certificate
 * application. A result whose code is not SAR_OK is rewritten to the apply-failure code and
 * description. It is then logged with the appId and alias captured at construction. An OK result
 * is passed on untouched. The caller's callback runs once per result, after any rewrite.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import app.common.ErrorCode;
import app.util.log.OperationLogger;

// ==================== 申请回调增强包装类 ====================
public class UserCertApplyCallbackWrapper implements ApplyUserCertCallBack {
    /**
     * Used only to reach the manager for the container id and certificate state in the log.
     */
    public final UserCertApplyResultHandler handler;
    public final String appId;
    public final String alias;
    public final ApplyUserCertCallBack callback;
    
    public UserCertApplyCallbackWrapper(UserCertApplyResultHandler handler, String appId, 
                                       String alias, ApplyUserCertCallBack callback) {
        this.handler = handler;
        this.appId = appId;
        this.alias = alias;
        this.callback = callback;
    }
    
    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        // Every non-OK code is replaced, so callers see only SAR_CERT_APPLY_FAILED on this stage.
        if (resultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            // 错误处理
            resultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDescription());
            
            // 记录操作日志
            OperationLogger.logOperation(
                appId,
                alias,
                CertManager.getContainerId(UserCertApplyResultHandler.getOwner(handler)),
                CertManager.getCertState(UserCertApplyResultHandler.getOwner(handler)),
                2,
                String.valueOf(ErrorCode.SAR_CERT_APPLY_FAILED.getCode()),
                ErrorCode.SAR_CERT_APPLY_FAILED.getDescription()
            );
        }
        
        // 调用原始回调
        callback.applyUserCertCallBack(resultVo);
    }
}
