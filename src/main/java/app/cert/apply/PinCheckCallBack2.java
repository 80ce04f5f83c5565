/*
 * Continues a certificate update once the user's PIN check returns. On SAR_OK it shows a loading
 * indicator in the manager's context and calls the manager's extended update. That call gets the
 * stored month, data, extended data, certificate number, change flag and info, the entered PIN and
 * the CERT_UPDATE type, with the caller wrapped in an UpdateCertCallBackAdapter. Any other result
 * writes SAR_UNKNOWN_ERR into the manager's last apply result, notifies the caller and logs it.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.common.ApplyType;
import app.common.ErrorCode;
import app.util.log.OperationLogger;

public class PinCheckCallBack2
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

  public PinCheckCallBack2(CertManager paramCertManager, UpdateCertCallBack paramUpdateCertCallBack, int paramInt, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, long paramLong, int paramInt2, String paramString)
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
   * Static accessor for the manager held by this callback.
   */
  public static CertManager getManager(PinCheckCallBack2 paramPinCheckCallBack2)
  {
    return paramPinCheckCallBack2.manager;
  }

  @Override
  public void checkPinResultCallBack(Context paramContext, PinResultVo paramPinResultVo)
  {
    // Every non-OK PIN result collapses to SAR_UNKNOWN_ERR, so the caller cannot tell which PIN
    // failure occurred.
    if (paramPinResultVo.getResultCode() == ErrorCode.SAR_OK.getCode())
    {
      // The loading indicator appears before the update request is made.
      this.manager.showLoading(CertManager.getContext(this.manager));
      // The PIN comes from the result's set-pin field.
      String pin = paramPinResultVo.getSetPin();
      CertManager.forwardUpdateCertEx(this.manager, this.month, this.data, this.extData, this.certNo, pin, ApplyType.CERT_UPDATE, this.certChangeFlag, this.info, new UpdateCertCallBackAdapter(this, this.callBack));
      return;
    }
    // The shared last apply result on the manager is mutated in place and handed to the caller.
    CertManager.getLastApplyResult(this.manager).setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
    CertManager.getLastApplyResult(this.manager).setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
    this.callBack.updateCertCallBack(CertManager.getLastApplyResult(this.manager));
    OperationLogger.record(CertManager.getAppId(this.manager), CertManager.getAlias(this.manager), CertManager.getContainerId(this.manager), CertManager.getCertState(this.manager), 2, new StringBuilder().append(ErrorCode.SAR_UNKNOWN_ERR.getCode()).toString(), ErrorCode.SAR_UNKNOWN_ERR.getDesc());
  }
}
