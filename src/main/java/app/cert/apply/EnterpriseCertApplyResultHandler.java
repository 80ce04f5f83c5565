/*
 * Receives the network reply for an enterprise certificate application and routes it. On failure
 * it converts the reply and stores the code and description in the manager's last apply result. It
 * then hands that object to the caller and logs the failure. On success it passes the reply, pin,
 * key alias and user id to the manager's shared result processing. The caller's callback is
 * wrapped in EnterpriseCertApplyCallbackWrapper, so later failures are rewritten and logged before
 * the caller sees them.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.common.ResultConverter;
import app.util.log.OperationLogger;

public class EnterpriseCertApplyResultHandler implements NetResultCallBack {
    
    public final CertManager manager;
    public final String pin;
    public final String keyAlias;
    public final String userId;
    public final ApplyEnterpriseCertCallBack callback;
    /**
     * appId and alias come from the constructor; the failure log and the wrapper use them, not the
     * manager's own values.
     */
    public final String appId;
    public final String alias;
    
    public EnterpriseCertApplyResultHandler(CertManager manager, String pin, String keyAlias,
                                           String userId, ApplyEnterpriseCertCallBack callback,
                                           String appId, String alias) {
        this.manager = manager;
        this.pin = pin;
        this.keyAlias = keyAlias;
        this.userId = userId;
        this.callback = callback;
        this.appId = appId;
        this.alias = alias;
    }
    
    public static CertManager getOwner(EnterpriseCertApplyResultHandler handler) {
        return handler.manager;
    }
    
    @Override
    public void getFailureResult(NetResultVo resultVo) {
        // 解析错误信息
        ResultVo rs = ResultConverter.convert(resultVo);
        
        // 设置错误信息到LastApplyResult
        CertManager.getLastApplyResult(manager).setResultCode(rs.getResultCode());
        // On this path the converted network code reaches the caller as it is, without being
        // mapped to SAR_CERT_APPLY_FAILED as the wrapper does later.
        CertManager.getLastApplyResult(manager).setResultDesc(rs.getResultDesc());
        
        // 调用失败回调
        callback.applyEnterpriseCertCallBack(CertManager.getLastApplyResult(manager));
        
        // 记录操作日志
        OperationLogger.logOperation(
            appId,
            alias,
            CertManager.getContainerId(manager),
            CertManager.getCertState(manager),
            2,
            String.valueOf(rs.getResultCode()),
            rs.getResultDesc()
        );
    }
    
    /**
     * No state is changed here; all success work happens in the manager, and the wrapper delivers
     * the final result.
     */
    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // 转发到处理方法
        CertManager.forwardHandleNetResult(
            manager,
            resultVo, pin, keyAlias, userId,
            new EnterpriseCertApplyCallbackWrapper(this, appId, alias, callback)
        );
    }
}
