/*
 * Wraps the user callback that PinVerifiedCertUpdate forwards after a successful PIN check. When
 * the update result arrives, it first closes the dialog on the owning manager's context. It then
 * passes the result along unchanged.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

/** Delegates the user-info update result to the outer callback after dismissing the dialog. */
public class UpdateUserInfoRelay implements UpdateUserInfoCallBack {
    private final PinVerifiedCertUpdate pinFlow;
    private final UpdateUserInfoCallBack callback;

    public UpdateUserInfoRelay(PinVerifiedCertUpdate pinFlow, UpdateUserInfoCallBack callback) {
        this.pinFlow = pinFlow;
        this.callback = callback;
    }

    @Override
    public void updateUserInfoCallBack(ApplyCertResultVo resultVo) {
        CertManager.dismissDialog(CertManager.getContext(PinVerifiedCertUpdate.getOwner(pinFlow)));
        callback.updateUserInfoCallBack(resultVo);
    }
}
