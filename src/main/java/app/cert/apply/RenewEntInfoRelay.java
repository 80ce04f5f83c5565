/*
 * Wraps the enterprise callback that PinVerifiedCertRenew forwards after a successful PIN setting.
 * On a result, it first dismisses the dialog shown on the owning manager's context. It then passes
 * the result on unchanged.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;

/** Delegates the enterprise-info update result to the outer callback after dismissing the dialog. */
public class RenewEntInfoRelay implements UpdateEntInfoCallBack {
    private final PinVerifiedCertRenew pinFlow;
    private final UpdateEntInfoCallBack callback;

    public RenewEntInfoRelay(PinVerifiedCertRenew pinFlow, UpdateEntInfoCallBack callback) {
        this.pinFlow = pinFlow;
        this.callback = callback;
    }

    @Override
    public void updateEntInfoCallBack(ApplyCertResultVo resultVo) {
        CertManager.dismissDialog(CertManager.getContext(PinVerifiedCertRenew.getOwner(pinFlow)));
        callback.updateEntInfoCallBack(resultVo);
    }
}
