/*
 * Finishes an enterprise-side cert save by recording its outcome before notifying the enterprise
 * callback. On SAR_OK it stores a SUCCESS flag for the manager's app id and alias and clears the
 * application number. On any other code it rewrites the result to the user-info update failure,
 * stores a FAILURE flag and records an operation log entry. The manager is reached through two
 * getOuter hops, UpdateEntCallback and then UpdateCertInfoCallback.
 */
package app.cert.apply;

import app.common.ApplyType;
import app.common.ErrorCode;
import app.util.DebugLog;
import app.util.log.OperationLogger;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;

/** Stores the save flag for the cert, then delegates the result to the enterprise callback. */
public class SaveEntCertCallBack implements ApplyUserCertCallBack {
    private final UpdateEntCallback parent;
    private final UpdateEntInfoCallBack entCallback;

    public SaveEntCertCallBack(UpdateEntCallback parent, UpdateEntInfoCallBack entCallback) {
        this.parent = parent;
        this.entCallback = entCallback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        // Only SAR_OK counts as success; every other code is overwritten below, so the callback
        // never sees the original failure code.
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            boolean b = CertManager.getDbHelper(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))).saveFlag(CertManager.getAppId(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))), CertManager.getAlias(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))), ApplyType.SUCCESS);
            // On success the application number is set to an empty string before the result is
            // passed on.
            resultVo.setApplicationNo("");
            DebugLog.log("---保存标识---->>", "结果" + b);
        } else {
            // The result is overwritten with the user-info failure code and description, whatever
            // code arrived.
            resultVo.setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
            DebugLog.log("---保存标识---->>", "结果" + CertManager.getDbHelper(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))).saveFlag(CertManager.getAppId(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))), CertManager.getAlias(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))), ApplyType.FAILURE));
            // Radix 16 formatting, as in the PIN callbacks, so 255 would be logged as "ff".
            String userCode = Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
            String userDesc = ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
            OperationLogger.record(CertManager.getAppId(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))), CertManager.getAlias(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))), CertManager.getContainerId(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))), CertManager.getCertState(UpdateCertInfoCallback.getOuter(UpdateEntCallback.getOuter(parent))), 2, userCode, userDesc);
        }
        // Reached from both branches, so the enterprise callback is called once per result, after
        // the flag has been written.
        entCallback.updateEntInfoCallBack(resultVo);
    }
}
