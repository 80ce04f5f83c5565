/*
 * Turns a user certificate apply result into a user reissue result. Any non-OK code becomes
 * SAR_CERT_REAPPLY_FAILED with its description, and an operation record is logged through the
 * CertManager that the wrapped ReApplyUserNetCallBack holds. The result object is then always
 * passed to the reissue callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;

import app.common.ErrorCode;
import app.util.log.OperationLogger;

/**
 * 补办用户证书回调
 *
 */
public class ReApplyUserCertCallBackAdapter implements ApplyUserCertCallBack {
    /**
     * 外部类引用
     */
    public final ReApplyUserNetCallBack outer;
    /**
     * 补办用户证书回调接口
     */
    public final ReApplyUserCertCallBack callBack;

    public ReApplyUserCertCallBackAdapter(ReApplyUserNetCallBack outer, ReApplyUserCertCallBack callBack) {
        this.outer = outer;
        this.callBack = callBack;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
        // The original failure code and description are both overwritten. Only the log keeps a
        // record of the failure, and it stores the reissue code rather than the original one.
        if (applyCertResultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
            applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
            // 记录操作流水
            OperationLogger.log(CertManager.getAppId(ReApplyUserNetCallBack.getOuter(outer)), CertManager.getAlias(ReApplyUserNetCallBack.getOuter(outer)),
                    CertManager.getContainerId(ReApplyUserNetCallBack.getOuter(outer)), CertManager.getCertState(ReApplyUserNetCallBack.getOuter(outer)), 2,
                    ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode() + "", ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
        }
        // Both success and failure reach the callback, and it receives the same object it was
        // given.
        callBack.reApplyUserCertCallBack(applyCertResultVo);
    }
}
