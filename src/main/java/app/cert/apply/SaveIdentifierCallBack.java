/*
 * Handles the network reply of a request in the update flow. Success hands the reply to the
 * manager's net-result handling with name, detail, extra and a new ApplyCertCallBack, which later
 * records the update flag and reports to the caller. Failure copies the converted code and
 * description into the manager's last apply result and cache key and serial fields, then saves the
 * UPDATE_FAILED flag. It then notifies the caller and logs the failure.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.common.ApplyType;
import app.common.ResultConverter;
import app.util.DebugLog;
import app.util.log.OperationLogger;

public class SaveIdentifierCallBack
  implements NetResultCallBack
{
  public final CertManager manager;
  public final String name;
  public final String detail;
  public final String extra;
  public final UpdateCertCallBack callBack;

  public SaveIdentifierCallBack(CertManager paramCertManager, String paramString1, String paramString2, String paramString3, UpdateCertCallBack paramUpdateCertCallBack)
  {
    this.manager = paramCertManager;
    this.name = paramString1;
    this.detail = paramString2;
    this.extra = paramString3;
    this.callBack = paramUpdateCertCallBack;
  }

  /**
   * Static accessor used by ApplyCertCallBack for every manager read.
   */
  public static CertManager getManager(SaveIdentifierCallBack paramSaveIdentifierCallBack)
  {
    return paramSaveIdentifierCallBack.manager;
  }

  @Override
  public void getFailureResult(NetResultVo paramNetResultVo)
  {
    ResultVo localResultVo = ResultConverter.toResultVo(paramNetResultVo);
    CertManager.getLastApplyResult(this.manager).setResultCode(localResultVo.getResultCode());
    CertManager.getLastApplyResult(this.manager).setResultDesc(localResultVo.getResultDesc());
    CertManager.setCacheKey(this.manager, new StringBuilder().append(localResultVo.getResultCode()).toString());
    CertManager.setSerial(this.manager, localResultVo.getResultDesc());
    // The flag is saved while the log argument is built, so it is written whatever the logger
    // does; its return value only appears in the log text.
    DebugLog.log("---保存标识---->>", "结果" + CertManager.getDbHelper(this.manager).saveUpdateFlag(CertManager.getAppId(this.manager), CertManager.getAlias(this.manager), ApplyType.UPDATE_FAILED));
    this.callBack.updateCertCallBack(CertManager.getLastApplyResult(this.manager));
    OperationLogger.record(CertManager.getAppId(this.manager), CertManager.getAlias(this.manager), CertManager.getContainerId(this.manager), CertManager.getCertState(this.manager), 2, CertManager.getCacheKey(this.manager), CertManager.getSerial(this.manager));
  }

  @Override
  public void getSuccessResult(NetResultVo paramNetResultVo)
  {
    // Passing this lets ApplyCertCallBack reach the manager when the application result arrives.
    CertManager.forwardHandleNetResult(this.manager, paramNetResultVo, this.name, this.detail, this.extra, new ApplyCertCallBack(this, this.callBack));
  }
}
