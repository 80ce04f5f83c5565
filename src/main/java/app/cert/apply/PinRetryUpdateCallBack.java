/*
 * Wraps the caller's update callback on the PIN-retry path: whatever the result, it dismisses the
 * dialog in the manager's context, reached through the owning PinRetryCallBack, and then forwards
 * the result unchanged.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;

public class PinRetryUpdateCallBack
  implements UpdateCertCallBack
{
  public final PinRetryCallBack owner;
  public final UpdateCertCallBack callBack;

  public PinRetryUpdateCallBack(PinRetryCallBack paramPinRetryCallBack, UpdateCertCallBack paramUpdateCertCallBack)
  {
    this.owner = paramPinRetryCallBack;
    this.callBack = paramUpdateCertCallBack;
  }

  @Override
  public void updateCertCallBack(ApplyCertResultVo paramApplyCertResultVo)
  {
    // Dismissed before forwarding, so the indicator is gone before the caller acts on the result.
    CertManager.dismissDialog(CertManager.getContext(PinRetryCallBack.getManager(this.owner)));
    this.callBack.updateCertCallBack(paramApplyCertResultVo);
  }
}
