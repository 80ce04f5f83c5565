/*
 * Receives the outcome of the internal certificate save that DelayCertResultHandler starts and
 * passes it on to the caller's delay callback. On a success code it fills the result with Base64
 * text of the manager's stored byte arrays. It then records the certificate through the manager's
 * database helper and logs the stored status. On any other code it rewrites the result to the
 * delay-failure code and writes an operation log. Either way the caller's callback runs last, with
 * the same result object this method received.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import app.common.ApplyType;
import app.common.ErrorCode;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.log.OperationLogger;

// ==================== 内部回调类 ====================

public class DelayCertCallbackWrapper implements ApplyUserCertCallBack {
    /**
     * Handler that started the save; it is used only to reach its CertManager through
     * DelayCertResultHandler.getOwner.
     */
    public final DelayCertResultHandler handler;
    public final DelayCertCallBack callback;
    
    public DelayCertCallbackWrapper(DelayCertResultHandler handler, DelayCertCallBack callback) {
        this.handler = handler;
        this.callback = callback;
    }
    
    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        DebugLog.log("----内部保存证书---->>", "结果：" + resultVo.getResultCode());
        // Only an exact SAR_OK code counts as success; every other code goes down the failure
        // branch.
        if (ErrorCode.SAR_OK.getCode() == resultVo.getResultCode()) {
            // 成功处理
            resultVo.setEncCert(Base64Util.encode(
                CertManager.getSignData(DelayCertResultHandler.getOwner(handler))));
            resultVo.setSignCert(Base64Util.encode(
                CertManager.getEncCert(DelayCertResultHandler.getOwner(handler))));
            // Code and description are set again to SAR_OK, so the caller sees the standard
            // description and not whatever text the save step returned.
            resultVo.setResultCode(ErrorCode.SAR_OK.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_OK.getDescription());
            
            // 保存证书信息
            CertManager.getDbHelper(DelayCertResultHandler.getOwner(handler)).saveCertInfo(
                CertManager.getAppId(DelayCertResultHandler.getOwner(handler)),
                CertManager.getAlias(DelayCertResultHandler.getOwner(handler)),
                CertManager.getLastUpdate(DelayCertResultHandler.getOwner(handler)),
                1,
                ""
            );
            
            // getStatus is called only to put the stored SUCCESS status in the debug log; its
            // return value is not checked and does not change the outcome.
            DebugLog.log("---保存标识---->>", "结果" + CertManager.getDbHelper(
                DelayCertResultHandler.getOwner(handler)).getStatus(
                CertManager.getAppId(DelayCertResultHandler.getOwner(handler)),
                CertManager.getAlias(DelayCertResultHandler.getOwner(handler)),
                ApplyType.SUCCESS));
            
            DebugLog.log("----内部保存证书---->>", "1");
        } else {
            // 失败处理
            DebugLog.log("----内部保存证书---->>", "2");
            
            // The incoming code is replaced, so the caller sees SAR_CERT_DELAY_FAILED and not the
            // save step's own error code.
            resultVo.setResultCode(ErrorCode.SAR_CERT_DELAY_FAILED.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_CERT_DELAY_FAILED.getDescription());
            
            DebugLog.log("---保存标识---->>", "结果" + CertManager.getDbHelper(
                DelayCertResultHandler.getOwner(handler)).getStatus(
                CertManager.getAppId(DelayCertResultHandler.getOwner(handler)),
                CertManager.getAlias(DelayCertResultHandler.getOwner(handler)),
                ApplyType.FAILURE));
            
            // This failure log runs before the caller is notified, with the literal 2 in the same
            // position as the other failure logs here.
            OperationLogger.logOperation(
                CertManager.getAppId(DelayCertResultHandler.getOwner(handler)),
                CertManager.getAlias(DelayCertResultHandler.getOwner(handler)),
                CertManager.getContainerId(DelayCertResultHandler.getOwner(handler)),
                CertManager.getCertState(DelayCertResultHandler.getOwner(handler)),
                2,
                String.valueOf(ErrorCode.SAR_CERT_DELAY_FAILED.getCode()),
                ErrorCode.SAR_CERT_DELAY_FAILED.getDescription()
            );
        }
        
        DebugLog.log("----内部保存证书---->>", "3");
        // Runs on both branches; the caller receives the object it was given, changed in place.
        callback.delayCertCallBack(resultVo);
    }
}
