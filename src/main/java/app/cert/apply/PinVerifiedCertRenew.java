/*
 * Handles the result of setting a PIN before a user-info or enterprise-info renewal. On SAR_OK it
 * stores the new PIN on the manager, shows the loading indicator and asks the manager to forward
 * the info update. The callback that is present is wrapped in a Renew relay, which dismisses the
 * dialog before delegating. On any other code it writes an update-failed code into the manager's
 * last apply result and notifies the callback selected by isUserInfo. It then records an operation
 * log entry.
 */
package app.cert.apply;

import android.content.Context;

import app.common.ErrorCode;
import app.util.log.OperationLogger;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

/**
 * After a PIN has been set successfully, shows the loading indicator and forwards the info update
 * (enterprise or user); otherwise reports the failure to the callback and logs it.
 */
public class PinVerifiedCertRenew implements SetPinResultCallBack {
    /**
     * The request parameters below are captured at construction and passed unchanged to
     * forwardUpdateInfo; isUserInfo also picks the failure code and callback.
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

    public PinVerifiedCertRenew(CertManager manager, UpdateEntInfoCallBack entCallback, boolean isUserInfo, String userName, long expireTime, String email, int certType, String phone, UpdateUserInfoCallBack userCallback) {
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
     * Static accessor that RenewEntInfoRelay and RenewUserInfoRelay use to reach the manager's
     * context when dismissing the dialog.
     */
    public static CertManager getOwner(PinVerifiedCertRenew flow) {
        return flow.manager;
    }

    @Override
    public void setPinResultCallBack(Context activity, PinResultVo resultVo) {
        // Any code other than SAR_OK is treated as a failed PIN setting and handled below.
        if (resultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            // The PIN is stored before forwarding because later steps in the flow, such as
            // NetSaveResultCallBack, read it back through getCurrentPin.
            CertManager.setCurrentPin(manager, resultVo.getSetPin());
            manager.showLoading(CertManager.getContext(manager));
            // The enterprise callback takes precedence. When both callbacks are set, only the
            // enterprise one is wrapped and the user callback is passed as is. When neither is
            // set, nothing is forwarded, but the loading indicator has already been shown.
            if (entCallback != null) {
                CertManager.forwardUpdateInfo(manager, isUserInfo, userName, expireTime, email, certType, phone, userCallback, new RenewEntInfoRelay(this, entCallback));
            } else if (userCallback != null) {
                CertManager.forwardUpdateInfo(manager, isUserInfo, userName, expireTime, email, certType, phone, new RenewUserInfoRelay(this, userCallback), entCallback);
            }
            return;
        }
        // Failure codes are rendered in radix 16 for the log, so a code of 255 would appear as
        // "ff".
        String userCode = isUserInfo ? Integer.toString(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16) : Integer.toString(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
        String userDesc = isUserInfo ? ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc() : ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
        // The branch follows isUserInfo, not which callback is non-null, so the callback for the
        // selected side must have been supplied.
        if (isUserInfo) {
            CertManager.getLastApplyResult(manager).setResultCode(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
            CertManager.getLastApplyResult(manager).setResultDesc(ErrorCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
            userCallback.updateUserInfoCallBack(CertManager.getLastApplyResult(manager));
        } else {
            CertManager.getLastApplyResult(manager).setResultCode(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
            CertManager.getLastApplyResult(manager).setResultDesc(ErrorCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
            entCallback.updateEntInfoCallBack(CertManager.getLastApplyResult(manager));
        }
        // Logged after the callback has been notified, with operation type 2 and the hex code
        // built above.
        OperationLogger.record(CertManager.getAppId(manager), CertManager.getAlias(manager), CertManager.getContainerId(manager), CertManager.getCertState(manager), 2, userCode, userDesc);
    }
}
