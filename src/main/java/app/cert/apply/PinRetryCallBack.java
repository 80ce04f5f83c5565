/*
 * Handles the PIN check on the retry path. With SAR_OK it shows a loading indicator and runs the
 * manager's extended update with the stored month, data, extended data, certificate number, change
 * flag, info and the entered PIN as a CERT_UPDATE. The caller is wrapped in
 * PinRetryUpdateCallBack, which dismisses the dialog when the update ends. Other results set
 * SAR_UNKNOWN_ERR on the manager's last apply result, notify the caller and log it.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.common.ApplyType;
import app.common.ErrorCode;
import app.util.log.OperationLogger;

public class PinRetryCallBack
  implements CheckPinResultCallBack
{
  public final CertManager manager;
  public final UpdateCertCallBack callBack;
  public final int month;
  public final byte[] data;
  public final byte[] extData;
  public final long certNo;
  public final int certChangeFlag;
  public final String info;

  public PinRetryCallBack(CertManager paramCertManager, UpdateCertCallBack paramUpdateCertCallBack, int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, long paramLong, int paramInt2, String paramString)
  {
    this.manager = paramCertManager;
    this.callBack = paramUpdateCertCallBack;
    this.month = paramInt;
    this.data = paramArrayOfByte1;
    this.extData = paramArrayOfByte2;
    this.certNo = paramLong;
    this.certChangeFlag = paramInt2;
    this.info = paramString;
  }

  /**
   * Lets PinRetryUpdateCallBack reach the manager's context to dismiss the dialog.
   */
  public static CertManager getManager(PinRetryCallBack paramPinRetryCallBack)
  {
    return paramPinRetryCallBack.manager;
  }

  @Override
  public void checkPinResultCallBack(Context paramContext, PinResultVo paramPinResultVo)
  {
    // Any code other than SAR_OK is reported as an unknown error, not as the PIN code itself.
    if (paramPinResultVo.getResultCode() == ErrorCode.SAR_OK.getCode())
    {
      // The indicator shown here is dismissed by PinRetryUpdateCallBack once the update reports
      // back.
      this.manager.showLoading(CertManager.getContext(this.manager));
      String pin = paramPinResultVo.getSetPin();
      // The entered PIN is passed through as the update's PIN argument.
      CertManager.forwardUpdateCertEx(this.manager, this.month, this.data, this.extData, this.certNo, pin, ApplyType.CERT_UPDATE, this.certChangeFlag, this.info, new PinRetryUpdateCallBack(this, this.callBack));
      return;
    }
    CertManager.getLastApplyResult(this.manager).setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
    CertManager.getLastApplyResult(this.manager).setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
    this.callBack.updateCertCallBack(CertManager.getLastApplyResult(this.manager));
    // The failure code is logged as its decimal string after the caller is notified.
    OperationLogger.record(CertManager.getAppId(this.manager), CertManager.getAlias(this.manager), CertManager.getContainerId(this.manager), CertManager.getCertState(this.manager), 2, new StringBuilder().append(ErrorCode.SAR_UNKNOWN_ERR.getCode()).toString(), ErrorCode.SAR_UNKNOWN_ERR.getDesc());
  }
}
