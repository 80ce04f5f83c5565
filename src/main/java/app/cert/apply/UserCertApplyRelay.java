/*
 * Wraps the user-cert callback for the retry path of UserCertApplyFallback. When the result
 * arrives, it dismisses the dialog on the context of the fallback's manager. It then passes the
 * result unchanged to the wrapped callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;

/** Dismisses the dialog, then delegates the user-cert result to the outer callback. */
public class UserCertApplyRelay implements ApplyUserCertCallBack {
    private final UserCertApplyFallback fallback;
    private final ApplyUserCertCallBack callback;

    public UserCertApplyRelay(UserCertApplyFallback fallback, ApplyUserCertCallBack callback) {
        this.fallback = fallback;
        this.callback = callback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
        CertManager.dismissDialog(CertManager.getContext(UserCertApplyFallback.getOwner(fallback)));
        callback.applyUserCertCallBack(resultVo);
    }
}
