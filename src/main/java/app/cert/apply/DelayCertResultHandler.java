/*
 * Handles the network reply for a delayed certificate request on behalf of one CertManager. A
 * failure reply is converted and copied into the manager's last apply result and failure cache
 * fields. It is then passed to the caller's delay callback and written to the operation log. A
 * success reply has its two Base64 certificates and its certificate number decoded into the
 * manager. It then hands off to the manager's internal save step with a DelayCertCallbackWrapper,
 * which finishes the flow and calls the same caller callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.common.ApplyType;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.common.ResultHolder;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.log.OperationLogger;

// ==================== 结果处理类 ====================
public class DelayCertResultHandler implements NetResultCallBack {
    public final CertManager manager;
    public final DelayCertCallBack callback;
    
    public DelayCertResultHandler(CertManager manager, DelayCertCallBack callback) {
        this.manager = manager;
        this.callback = callback;
    }
    
    /**
     * Static accessor that DelayCertCallbackWrapper uses to reach the manager this handler holds.
     */
    public static CertManager getOwner(DelayCertResultHandler handler) {
        return handler.manager;
    }
    
    @Override
    public void getFailureResult(NetResultVo resultVo) {
        // 转换结果并设置错误信息
        ResultVo rs = ResultConverter.convert(resultVo);
        // The manager's shared last-apply result object is updated in place, and that same object
        // is what the callback receives.
        CertManager.getLastApplyResult(manager).setResultCode(rs.getResultCode());
        CertManager.getLastApplyResult(manager).setResultDesc(rs.getResultDesc());
        
        // 设置失败缓存信息
        CertManager.setCacheKey(manager, String.valueOf(rs.getResultCode()));
        // The cache key holds the code as decimal text and the serial holds the description; the
        // operation log below reads both back from the manager, so they must be set before it.
        CertManager.setSerial(manager, rs.getResultDesc());
        
        // The FAILURE status from getStatus is only logged; nothing later depends on it.
        DebugLog.log("---保存标识---->>", "结果" + CertManager.getDbHelper(manager)
            .getStatus(CertManager.getAppId(manager),
                CertManager.getAlias(manager),
                ApplyType.FAILURE));
        
        // 调用失败回调
        callback.delayCertCallBack(CertManager.getLastApplyResult(manager));
        
        // The caller has already been notified at this point, so the operation log is written
        // after the callback returns.
        DebugLog.log("--------上传日志------->>", "operation值" + CertManager.getCertState(manager));
        
        // 记录操作日志
        OperationLogger.logOperation(
            CertManager.getAppId(manager),
            CertManager.getAlias(manager),
            CertManager.getContainerId(manager),
            CertManager.getCertState(manager),
            2,
            CertManager.getCacheKey(manager),
            CertManager.getSerial(manager)
        );
    }
    
    /**
     * A failed decode is printed and skipped, so the manager keeps whatever bytes it held before.
     * A null or non-numeric certificate number is printed and skipped the same way, leaving the
     * previous last-update value in place. ResultHolder is set to OK before the save step
     * runs.
     */
    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // 解码证书数据
        try {
            // Each decode has its own try block, so a bad value in one field does not stop the
            // other decode or the certificate-number step.
            CertManager.setEncCert(manager, Base64Util.decode(resultVo.getSignCert()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CertManager.setSignData(manager, Base64Util.decode(resultVo.getEncCert()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 记录证书编号
        try {
            // For example a certificate number of "1024" is stored as 1024L.
            CertManager.setLastUpdate(manager, Long.parseLong(resultVo.getCertNo()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        // 设置错误码为成功
        ResultHolder.setCode(ErrorCode.SAR_OK.getCode());
        
        // 构建证书类型名称
        String certTypeName = CertManager.isPinSet(manager) ? "doubleCert" : "signleCert";
        
        // 调用内部保存证书方法
        CertManager.forwardOnApplyUser(
            manager,
            "", "",
            certTypeName,
            CertManager.getEncCert(manager),
            CertManager.getSignData(manager),
            new DelayCertCallbackWrapper(this, callback)
        );
    }
}
