/*
 * Handles the network reply of an enterprise certificate reissue. On failure it writes a code and
 * description into CertManager's shared result object, notifies the caller and logs an operation
 * record. On success it passes the stored PIN, type and id values to
 * CertManager.forwardHandleNetResult with an adapter that maps later failures to the reissue
 * error.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;

import app.common.ResultConverter;
import app.common.ErrorCode;
import app.util.log.OperationLogger;

public class ReApplyEnterpriseNetCallBack implements NetResultCallBack {
    /**
     * 外部类引用
     */
    public final CertManager outer;

    /**
     * These three values are passed unchanged to forwardHandleNetResult on success.
     */
    public final String pinValue;

    public final String typeValue;

    public final String idValue;

    /**
     * 补办企业证书回调接口
     */
    public final ReApplyEnterpriseCertCallBack callBack;

    public ReApplyEnterpriseNetCallBack(CertManager outer, String pValue, String typeValue, String idValue, ReApplyEnterpriseCertCallBack callBack) {
        this.outer = outer;
        this.pinValue = pValue;
        this.typeValue = typeValue;
        this.idValue = idValue;
        this.callBack = callBack;
    }

    public static CertManager getOuter(ReApplyEnterpriseNetCallBack callBack) {
        return callBack.outer;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ResultVo tempResultVo = new ResultVo();
        // The network code is compared with equals, so it must be non-null. Only NET_OPR_FAILURE
        // maps to SAR_CERT_REAPPLY_FAILED. Every other code goes through ResultConverter.
        if (netResultVo.getResultCode().equals(ResultConverter.NET_OPR_FAILURE.getCode())) {
            tempResultVo.setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
            tempResultVo.setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());

            CertManager.getResultVo(outer).setResultCode(tempResultVo.getResultCode());
            CertManager.getResultVo(outer).setResultDesc(tempResultVo.getResultDesc());
        } else {
            tempResultVo = ResultConverter.convert(netResultVo);

            CertManager.getResultVo(outer).setResultCode(tempResultVo.getResultCode());
            CertManager.getResultVo(outer).setResultDesc(tempResultVo.getResultDesc());
        }

        // The caller is notified before the log entry is written. The log uses tempResultVo, which
        // holds the same code and description as the shared object.
        callBack.reApplyEnterpriseCertCallBack(CertManager.getResultVo(outer));
        // 记录操作流水
        OperationLogger.log(CertManager.getAppId(outer), CertManager.getAlias(outer),
                CertManager.getContainerId(outer), CertManager.getCertState(outer), 2,
                tempResultVo.getResultCode() + "", tempResultVo.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        // A new adapter is made for each success, binding this callback so the adapter can reach
        // the CertManager for logging.
        CertManager.forwardHandleNetResult(outer, netResultVo, pinValue, typeValue, idValue, new ReApplyEnterpriseCertCallBackAdapter(this, callBack));
    }
}
