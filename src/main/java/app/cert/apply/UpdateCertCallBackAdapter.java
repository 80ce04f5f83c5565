/*
 * Wraps an update-certificate callback so that the CertManager's dialog is dismissed before the
 * update result is passed on. It reaches the manager through PinCheckCallBack2.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;

/**
 * 更新用户证书回调
 *
 */
public class UpdateCertCallBackAdapter implements UpdateCertCallBack {
    /**
     * 外部类引用
     */
    public final PinCheckCallBack2 outer;
    /**
     * 更新证书回调接口
     */
    public final UpdateCertCallBack callBack;

    public UpdateCertCallBackAdapter(PinCheckCallBack2 outer, UpdateCertCallBack callBack) {
        this.outer = outer;
        this.callBack = callBack;
    }

    @Override
    public void updateCertCallBack(ApplyCertResultVo applyCertResultVo) {
        // The dialog is dismissed before the caller sees the result, so any UI the caller shows
        // next is not covered by it.
        CertManager.dismissDialog(CertManager.getContext(PinCheckCallBack2.getManager(outer)));

        callBack.updateCertCallBack(applyCertResultVo);
    }
}
