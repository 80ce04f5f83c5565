/*
 * Continues a certificate reapplication after the manager's threshold step reports back. On SAR_OK
 * it takes the sign and encryption certificates from the result. It forwards them to the manager's
 * user or enterprise reapply step. Otherwise it reports the result to whichever caller callback is
 * set and writes an operation log. When both callbacks are non-null, the user one is used.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import app.common.ErrorCode;
import app.util.log.OperationLogger;

public class ReApplyCertCallbackWrapper implements ReApplyUserCertCallBack {
    public final ReApplyCertResultHandler handler;
    public final ReApplyUserCertCallBack userCallback;
    public final String appId;
    public final String alias;
    public final String pin;
    public final String userId;
    public final ReApplyEnterpriseCertCallBack entCallback;
    
    public ReApplyCertCallbackWrapper(ReApplyCertResultHandler handler,
                                     ReApplyUserCertCallBack userCallback,
                                     String appId, String alias, String pin,
                                     String userId,
                                     ReApplyEnterpriseCertCallBack entCallback) {
        this.handler = handler;
        this.userCallback = userCallback;
        this.appId = appId;
        this.alias = alias;
        this.pin = pin;
        this.userId = userId;
        this.entCallback = entCallback;
    }
    
    @Override
    public void reApplyUserCertCallBack(ApplyCertResultVo resultVo) {
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            // 证书申请成功
            String signCert = resultVo.getSignCert();
            String encCert = resultVo.getEncCert();
            
            // Exactly one callback is expected; if both are null, nothing is forwarded on success
            // and no caller is notified on failure.
            if (userCallback != null) {
                CertManager.forwardReApplyUserCert(
                    ReApplyCertResultHandler.getOwner(handler),
                    appId, alias, pin, signCert, encCert, userId, userCallback
                );
            } else if (entCallback != null) {
                CertManager.forwardReApplyEntCert(
                    ReApplyCertResultHandler.getOwner(handler),
                    appId, alias, pin, signCert, encCert, userId, entCallback
                );
            }
        } else {
            // 证书申请失败
            if (userCallback != null) {
                userCallback.reApplyUserCertCallBack(resultVo);
            } else if (entCallback != null) {
                entCallback.reApplyEnterpriseCertCallBack(resultVo);
            }
            
            // This log uses the manager's appId and alias, not the ones stored in this wrapper,
            // and runs after the caller has been notified.
            OperationLogger.logOperation(
                CertManager.getAppId(ReApplyCertResultHandler.getOwner(handler)),
                CertManager.getAlias(ReApplyCertResultHandler.getOwner(handler)),
                CertManager.getContainerId(ReApplyCertResultHandler.getOwner(handler)),
                CertManager.getCertState(ReApplyCertResultHandler.getOwner(handler)),
                2,
                String.valueOf(resultVo.getResultCode()),
                resultVo.getResultDesc()
            );
        }
    }
}
