/*
 * Reacts to a user-cert apply result. When the code is SAR_CERT_NOT_EXIST, it asks the manager to
 * apply both certs with the current PIN, user id and alias. The callback for the active side is
 * wrapped in a relay that dismisses the dialog first. Any other code goes straight to that side's
 * callback, and the side is chosen by whether an enterprise callback was supplied.
 */
package app.cert.apply;

import app.common.ErrorCode;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;

/** Applies again through the manager when the cert does not exist, otherwise relays the result. */
public class UserCertApplyFallback implements ApplyUserCertCallBack {
    private final CertManager manager;
    private final ApplyEnterpriseCertCallBack enterpriseCallback;
    private final String userId;
    private final String certAlias;
    private final ApplyUserCertCallBack userCallback;

    public UserCertApplyFallback(CertManager manager, ApplyEnterpriseCertCallBack enterpriseCallback, String userId, String certAlias, ApplyUserCertCallBack userCallback) {
        this.manager = manager;
        this.enterpriseCallback = enterpriseCallback;
        this.userId = userId;
        this.certAlias = certAlias;
        this.userCallback = userCallback;
    }

    /**
     * Static accessor that EnterpriseCertApplyRelay and UserCertApplyRelay use to reach the
     * manager's context.
     */
    public static CertManager getOwner(UserCertApplyFallback callback) {
        return callback.manager;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        // Only this code triggers the second apply; success and every other failure are passed
        // through unchanged.
        if (resultVo.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
            if (enterpriseCallback == null) {
                // With no enterprise callback, the user callback is wrapped so the dialog closes
                // before it is notified.
                CertManager.forwardApplyBothCert(manager, CertManager.getCurrentPin(manager), userId, certAlias, enterpriseCallback, new UserCertApplyRelay(this, userCallback));
            } else {
                CertManager.forwardApplyBothCert(manager, CertManager.getCurrentPin(manager), userId, certAlias, new EnterpriseCertApplyRelay(this, enterpriseCallback), userCallback);
            }
        } else if (enterpriseCallback == null) {
            userCallback.applyUserCertCallBack(resultVo);
        } else {
            enterpriseCallback.applyEnterpriseCertCallBack(resultVo);
        }
    }
}
