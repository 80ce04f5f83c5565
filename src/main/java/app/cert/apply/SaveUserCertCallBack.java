/*
 * Finishes a user-side cert save started from NetSaveResultCallBack by recording its outcome
 * before notifying the user callback. On SAR_OK it stores a SUCCESS flag for the manager's app id
 * and alias and clears the application number. On any other code it rewrites the result to the
 * user-info update failure, stores a FAILURE flag and records an operation log entry. The manager
 * is reached through NetSaveResultCallBack.getOwner and then UpdateCertInfoCallback.getOuter.
 */
package app.cert.apply;

import app.common.ApplyType;
import app.common.ErrorCode;
import app.util.DebugLog;
import app.util.log.OperationLogger;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

/** Stores the save flag for the cert, then delegates the result to the user callback. */
public class SaveUserCertCallBack implements ApplyUserCertCallBack {
    private final NetSaveResultCallBack parent;
    private final UpdateUserInfoCallBack userCallback;

    public SaveUserCertCallBack(NetSaveResultCallBack parent, UpdateUserInfoCallBack userCallback) {
        this.parent = parent;
        this.userCallback = userCallback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        // Only SAR_OK is treated as success; any other code is replaced below, so the original
        // failure code is not passed to the callback.
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            boolean b = CertManager.getDbHelper(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))).saveFlag(CertManager.getAppId(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))), CertManager.getAlias(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))), ApplyType.SUCCESS);
            // The application number is cleared to an empty string on success.
            resultVo.setApplicationNo("");
            DebugLog.log("---保存标识---->>", "结果" + b);
        } else {
            // The incoming result object is modified in place, with the user-info failure code and
            // description.
            resultVo.setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
            DebugLog.log("---保存标识---->>", "结果" + CertManager.getDbHelper(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))).saveFlag(CertManager.getAppId(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))), CertManager.getAlias(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))), ApplyType.FAILURE));
            // The code is formatted in radix 16, so a code of 4096 would become "1000".
            String userCode = Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
            String userDesc = ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
            OperationLogger.record(CertManager.getAppId(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))), CertManager.getAlias(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))), CertManager.getContainerId(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))), CertManager.getCertState(UpdateCertInfoCallback.getOuter(NetSaveResultCallBack.getOwner(parent))), 2, userCode, userDesc);
        }
        // Called on both branches, always after the flag has been written, so the user callback is
        // notified once per result.
        userCallback.updateUserInfoCallBack(resultVo);
    }
}
