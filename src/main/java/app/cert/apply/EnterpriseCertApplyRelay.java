/*
 * Wraps an enterprise-cert apply callback for the retry path of UserCertApplyFallback. When the
 * result arrives, it dismisses the dialog on the context of the manager that owns the fallback. It
 * then hands the unchanged result to the wrapped callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;

/** Dismisses the dialog, then delegates the enterprise-cert result to the outer callback. */
public class EnterpriseCertApplyRelay implements ApplyEnterpriseCertCallBack {
    private final UserCertApplyFallback fallback;
    private final ApplyEnterpriseCertCallBack callback;

    public EnterpriseCertApplyRelay(UserCertApplyFallback fallback, ApplyEnterpriseCertCallBack callback) {
        this.fallback = fallback;
        this.callback = callback;
    }

    @Override
    public void applyEnterpriseCertCallBack(ApplyCertResultVo resultVo) {
        // Dismissal comes before delegation, so the outer callback always runs with the dialog
        // already closed.
        CertManager.dismissDialog(CertManager.getContext(UserCertApplyFallback.getOwner(fallback)));
        callback.applyEnterpriseCertCallBack(resultVo);
    }
}
