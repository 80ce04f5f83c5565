/*
 * Receives the result of a certificate application that SaveIdentifierCallBack started, records on
 * the database helper whether the update succeeded for the manager's app id and alias, and
 * forwards the result to the caller's UpdateCertCallBack. On success the application number is
 * blanked before forwarding. On failure the result code and description are replaced with the
 * update-failed error and an operation log entry is written first. All manager state is reached
 * through the owning SaveIdentifierCallBack.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.common.ApplyType;
import app.common.ErrorCode;
import app.util.log.OperationLogger;

public class ApplyCertCallBack
  implements ApplyUserCertCallBack
{
  public final SaveIdentifierCallBack owner;
  public final UpdateCertCallBack callBack;

  public ApplyCertCallBack(SaveIdentifierCallBack paramSaveIdentifierCallBack, UpdateCertCallBack paramUpdateCertCallBack)
  {
    this.owner = paramSaveIdentifierCallBack;
    this.callBack = paramUpdateCertCallBack;
  }

  @Override
  public void applyUserCertCallBack(ApplyCertResultVo paramApplyCertResultVo)
  {
    // Only SAR_OK counts as success; every other code takes the failure path below.
    if (paramApplyCertResultVo.getResultCode() == ErrorCode.SAR_OK.getCode())
    {
      CertManager.getDbHelper(SaveIdentifierCallBack.getManager(this.owner)).saveUpdateFlag(CertManager.getAppId(SaveIdentifierCallBack.getManager(this.owner)), CertManager.getAlias(SaveIdentifierCallBack.getManager(this.owner)), ApplyType.UPDATE_SUCCESS);
      // The caller always sees an empty application number on a successful update.
      paramApplyCertResultVo.setApplicationNo("");
      this.callBack.updateCertCallBack(paramApplyCertResultVo);
      return;
    }
    // The server's own code and description are overwritten, so the caller only learns that the
    // update failed, not why.
    paramApplyCertResultVo.setResultCode(ErrorCode.SAR_CERT_UPDATE_FAILED.getCode());
    paramApplyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_UPDATE_FAILED.getDesc());
    CertManager.getDbHelper(SaveIdentifierCallBack.getManager(this.owner)).saveUpdateFlag(CertManager.getAppId(SaveIdentifierCallBack.getManager(this.owner)), CertManager.getAlias(SaveIdentifierCallBack.getManager(this.owner)), ApplyType.UPDATE_FAILED);
    // The error code is logged as its decimal string; here the log is written before the caller is
    // notified.
    OperationLogger.record(CertManager.getAppId(SaveIdentifierCallBack.getManager(this.owner)), CertManager.getAlias(SaveIdentifierCallBack.getManager(this.owner)), CertManager.getContainerId(SaveIdentifierCallBack.getManager(this.owner)), CertManager.getCertState(SaveIdentifierCallBack.getManager(this.owner)), 2, new StringBuilder().append(ErrorCode.SAR_CERT_UPDATE_FAILED.getCode()).toString(), ErrorCode.SAR_CERT_UPDATE_FAILED.getDesc());
    this.callBack.updateCertCallBack(paramApplyCertResultVo);
  }
}
