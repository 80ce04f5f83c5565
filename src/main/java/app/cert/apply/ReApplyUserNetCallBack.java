/*
 * Handles the network reply of a user certificate reissue. On failure it fills CertManager's
 * shared result object, notifies the caller and logs an operation record. On success it forwards
 * the stored PIN, type and id values to CertManager.forwardHandleNetResult with a
 * ReApplyUserCertCallBackAdapter, which maps any later failure to the reissue error.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;

import app.common.ResultConverter;
import app.common.ErrorCode;
import app.util.log.OperationLogger;

public class ReApplyUserNetCallBack implements NetResultCallBack {
    /**
     * 外部类引用
     */
    public final CertManager outer;

    /**
     * These are kept only so getSuccessResult can pass them on unchanged.
     */
    public final String pinValue;

    public final String typeValue;

    public final String idValue;
    /**
     * 补办用户证书回调接口
     */
    public final ReApplyUserCertCallBack callBack;

    public ReApplyUserNetCallBack(CertManager outer, final String pValue, final String typeValue, final String idValue, ReApplyUserCertCallBack callBack) {
        this.outer = outer;
        this.pinValue = pValue;
        this.typeValue = typeValue;
        this.idValue = idValue;
        this.callBack = callBack;
    }

    public static CertManager getOuter(ReApplyUserNetCallBack callBack) {
        return callBack.outer;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        ResultVo tempResultVo = new ResultVo();
        // The network code must be non-null for equals. NET_OPR_FAILURE becomes
        // SAR_CERT_REAPPLY_FAILED, and other codes are translated by ResultConverter.
        if (resultVo.getResultCode().equals(ResultConverter.NET_OPR_FAILURE.getCode())) {
            tempResultVo.setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
            tempResultVo.setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());

            CertManager.getResultVo(outer).setResultCode(tempResultVo.getResultCode());
            CertManager.getResultVo(outer).setResultDesc(tempResultVo.getResultDesc());
        } else {
            tempResultVo = ResultConverter.convert(resultVo);

            CertManager.getResultVo(outer).setResultCode(tempResultVo.getResultCode());
            CertManager.getResultVo(outer).setResultDesc(tempResultVo.getResultDesc());
        }

        // The shared result object is what the caller receives, so it is set before this call. The
        // log is written afterwards from tempResultVo, which carries the same values.
        callBack.reApplyUserCertCallBack(CertManager.getResultVo(outer));
        // 记录操作流水
        OperationLogger.log(CertManager.getAppId(outer), CertManager.getAlias(outer),
                CertManager.getContainerId(outer), CertManager.getCertState(outer), 2,
                tempResultVo.getResultCode() + "", tempResultVo.getResultDesc());
    }

    /**
     * 网络请求成功回调
     *
     * @param resultVo 返回网络请求数据
     */
    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // The adapter holds this callback so that it can reach the CertManager for logging.
        CertManager.forwardHandleNetResult(outer, resultVo, pinValue, typeValue, idValue, new ReApplyUserCertCallBackAdapter(this, callBack));
    }
}
