/*
 * Turns a user certificate apply result into an enterprise reissue result. Any non-OK code is
 * replaced by SAR_CERT_REAPPLY_FAILED and its description, and an operation record is logged. The
 * result object is then passed on, changed or not. ReApplyEnterpriseNetCallBack creates it after
 * its network step succeeds.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;

import app.common.ErrorCode;
import app.util.log.OperationLogger;

public class ReApplyEnterpriseCertCallBackAdapter implements ApplyUserCertCallBack {
    /**
     * 外部类引用
     */
    public final ReApplyEnterpriseNetCallBack outer;

    /**
     * 补办企业证书回调接口
     */
    public final ReApplyEnterpriseCertCallBack callBack;

    public ReApplyEnterpriseCertCallBackAdapter(ReApplyEnterpriseNetCallBack outer, ReApplyEnterpriseCertCallBack callBack) {
        this.outer = outer;
        this.callBack = callBack;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
        // For example, a not-exist code becomes SAR_CERT_REAPPLY_FAILED, and the original
        // description is overwritten and lost. The log entry takes its fields from the CertManager
        // reached through the wrapped network callback.
        if (applyCertResultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
            applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
            // 记录操作流水
            OperationLogger.log(CertManager.getAppId(ReApplyEnterpriseNetCallBack.getOuter(outer)), CertManager.getAlias(ReApplyEnterpriseNetCallBack.getOuter(outer)),
                    CertManager.getContainerId(ReApplyEnterpriseNetCallBack.getOuter(outer)), CertManager.getCertState(ReApplyEnterpriseNetCallBack.getOuter(outer)), 2,
                    ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode() + "", ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());
        }

        // A SAR_OK result passes through with the same object and fields.
        callBack.reApplyEnterpriseCertCallBack(applyCertResultVo);
    }
}
