/*
 * Receives the network reply for a user certificate application. On failure it stores a fixed try
 * count, an apply-failure cache key and a serial on the manager. It then copies the converted
 * reply into the manager's last apply result, hands that object to the caller and logs using the
 * stored fields. On success it passes the reply, along with the pin, key alias and user id
 * captured at construction, to the manager's shared result processing.
 * UserCertApplyCallbackWrapper stands between that processing and the caller.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.util.DebugLog;
import app.util.log.OperationLogger;

// ==================== 结果处理类 ====================
public class UserCertApplyResultHandler implements NetResultCallBack {
    
    public final CertManager manager;
    public final String pin;
    public final String keyAlias;
    public final String userId;
    public final ApplyUserCertCallBack callback;
    public final String appId;
    public final String alias;
    
    public UserCertApplyResultHandler(CertManager manager, String pin, String keyAlias,
                                     String userId, ApplyUserCertCallBack callback,
                                     String appId, String alias) {
        this.manager = manager;
        this.pin = pin;
        this.keyAlias = keyAlias;
        this.userId = userId;
        this.callback = callback;
        this.appId = appId;
        this.alias = alias;
    }
    
    public static CertManager getOwner(UserCertApplyResultHandler handler) {
        return handler.manager;
    }
    
    /**
     * The try count, cache key and serial are set first because the log at the end reads them back
     * from the manager. The cache key holds the code in decimal, so a code of 255 is stored as
     * "255".
     */
    @Override
    public void getFailureResult(NetResultVo resultVo) {
        // 设置错误信息
        CertManager.setTryCount(manager, 2);
        CertManager.setCacheKey(manager, Integer.toString(ErrorCode.SAR_CERT_APPLY_FAILED.getCode()));
        CertManager.setSerial(manager, ErrorCode.SAR_CERT_APPLY_FAILED.getDescription());
        
        // 解析错误信息
        DebugLog.log("------申请证书失败-1---->>", "结果：" + resultVo.getResultCode());
        // The caller receives the converted reply code, while the log records
        // SAR_CERT_APPLY_FAILED from the cache key, so the two can differ.
        ResultVo rs = ResultConverter.convert(resultVo);
        // The manager's shared last-apply result object is updated in place, and that object is
        // what the callback receives.
        CertManager.getLastApplyResult(manager).setResultCode(rs.getResultCode());
        CertManager.getLastApplyResult(manager).setResultDesc(rs.getResultDesc());
        
        DebugLog.log("------申请证书失败-2---->>", "结果：" + rs.getResultDesc());
        
        // 调用失败回调
        callback.applyUserCertCallBack(CertManager.getLastApplyResult(manager));
        
        // 记录操作日志
        OperationLogger.logOperation(
            appId,
            alias,
            CertManager.getContainerId(manager),
            CertManager.getCertState(manager),
            CertManager.getTryCount(manager),
            CertManager.getCacheKey(manager),
            CertManager.getSerial(manager)
        );
    }
    
    /**
     * Uses the same forwardHandleNetResult call as the enterprise handler; only the wrapper, and
     * so the callback shape, differs.
     */
    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // 转发到处理方法
        CertManager.forwardHandleNetResult(
            manager,
            resultVo, pin, keyAlias, userId,
            new UserCertApplyCallbackWrapper(this, appId, alias, callback)
        );
    }
}
