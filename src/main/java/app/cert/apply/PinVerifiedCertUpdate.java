/*
 * Handles the result of checking an existing PIN before a user-info or enterprise-info update. A
 * SAR_OK result stores the PIN returned in the result, shows the loading indicator and forwards
 * the update through the manager. The present callback is wrapped in an Update relay that closes
 * the dialog first. Any other code writes an update-failed code into the manager's last apply
 * result and notifies the side chosen by isUserInfo. It then records an operation log entry.
 */
package app.cert.apply;

import android.content.Context;

import app.common.ErrorCode;
import app.util.log.OperationLogger;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

/**
 * After a successful PIN check, shows the loading indicator and forwards the info update
 * (enterprise or user); otherwise reports the failure to the callback and logs it.
 */
public class PinVerifiedCertUpdate implements CheckPinResultCallBack {
    /**
     * The update parameters below are held only to be passed through to forwardUpdateInfo;
     * isUserInfo also selects the failure code and callback.
     */
    private final CertManager manager;
    private final UpdateEntInfoCallBack entCallback;
    private final boolean isUserInfo;
    private final String userName;
    private final long expireTime;
    private final String email;
    private final int certType;
    private final String phone;
    private final UpdateUserInfoCallBack userCallback;

    public PinVerifiedCertUpdate(CertManager manager, UpdateEntInfoCallBack entCallback, boolean isUserInfo, String userName, long expireTime, String email, int certType, String phone, UpdateUserInfoCallBack userCallback) {
        this.manager = manager;
        this.entCallback = entCallback;
        this.isUserInfo = isUserInfo;
        this.userName = userName;
        this.expireTime = expireTime;
        this.email = email;
        this.certType = certType;
        this.phone = phone;
        this.userCallback = userCallback;
    }

    /**
     * Static accessor that UpdateEntInfoRelay and UpdateUserInfoRelay use to reach the manager's
     * context.
     */
    public static CertManager getOwner(PinVerifiedCertUpdate flow) {
        return flow.manager;
    }

    @Override
    public void checkPinResultCallBack(Context activity, PinResultVo resultVo) {
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            // The PIN from the result is stored before forwarding so later steps can read it
            // through getCurrentPin.
            CertManager.setCurrentPin(manager, resultVo.getSetPin());
            manager.showLoading(CertManager.getContext(manager));
            // When both callbacks are set, the enterprise one wins and is wrapped, while the user
            // callback is passed unwrapped. With neither set, nothing is forwarded after the
            // loading indicator appears.
            if (entCallback != null) {
                CertManager.forwardUpdateInfo(manager, isUserInfo, userName, expireTime, email, certType, phone, userCallback, new UpdateEntInfoRelay(this, entCallback));
            } else if (userCallback != null) {
                CertManager.forwardUpdateInfo(manager, isUserInfo, userName, expireTime, email, certType, phone, new UpdateUserInfoRelay(this, userCallback), entCallback);
            }
            return;
        }
        // The code is formatted in radix 16, so a code of 4096 would be logged as "1000".
        String userCode = isUserInfo ? Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16) : Integer.toString(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
        String userDesc = isUserInfo ? ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc() : ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
        // The chosen side depends on isUserInfo alone, so its callback must be non-null on this
        // path.
        if (isUserInfo) {
            CertManager.getLastApplyResult(manager).setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
            CertManager.getLastApplyResult(manager).setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
            userCallback.updateUserInfoCallBack(CertManager.getLastApplyResult(manager));
        } else {
            CertManager.getLastApplyResult(manager).setResultCode(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
            CertManager.getLastApplyResult(manager).setResultDesc(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
            entCallback.updateEntInfoCallBack(CertManager.getLastApplyResult(manager));
        }
        // The log entry is written after notifying, with operation type 2.
        OperationLogger.record(CertManager.getAppId(manager), CertManager.getAlias(manager), CertManager.getContainerId(manager), CertManager.getCertState(manager), 2, userCode, userDesc);
    }
}
