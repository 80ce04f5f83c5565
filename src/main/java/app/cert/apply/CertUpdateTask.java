/*
 * Runs on a background thread started by UserLookupCallBack. It decodes the Base64 public-key blob
 * and applies for a certificate through the manager. On success the returned signing certificate
 * goes into the manager's update-with-key step, together with the stored name, detail, encoded key
 * and extra. On a nonzero result the code becomes the update-failed error, the server's
 * description is appended, the caller is notified and the failure is logged. Manager state is
 * reached through owner, then its KeyInfoCallBack, then CertManager.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.common.ErrorCode;
import app.util.Base64Util;
import app.util.log.OperationLogger;

public class CertUpdateTask
  implements Runnable
{
  public final UserLookupCallBack owner;
  /**
   * Holds one element; only element 0 is read.
   */
  public final String[] publicKeyBlob;
  public final String name;
  public final String detail;
  public final String encodedKey;
  public final String extra;
  public final UpdateCertCallBack callBack;

  public CertUpdateTask(UserLookupCallBack paramUserLookupCallBack, String[] paramArrayOfString, String paramString1, String paramString2, String paramString3, String paramString4, UpdateCertCallBack paramUpdateCertCallBack)
  {
    this.owner = paramUserLookupCallBack;
    this.publicKeyBlob = paramArrayOfString;
    this.name = paramString1;
    this.detail = paramString2;
    this.encodedKey = paramString3;
    this.extra = paramString4;
    this.callBack = paramUpdateCertCallBack;
  }

  @Override
  public void run()
  {
    byte[] arrayOfByte = null;
    try
    {
      // An empty array throws here too and is swallowed by the same catch, leaving the bytes null.
      arrayOfByte = Base64Util.decode(this.publicKeyBlob[0]);
    }
    catch (Exception localException)
    {
      // a blob that cannot be decoded is passed on as null
    }
    // The sign cert read from the manager is the MKey id that KeyInfoCallBack stored before
    // starting the owner lookup.
    ApplyCertResultVo localApplyCertResultVo = CertManager.forwardApplyCertResult(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner)), this.name, CertManager.getAlias(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner))), CertManager.getSignCert(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner))), CertManager.getAppId(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner))), arrayOfByte);
    // Success is tested against the literal 0 rather than SAR_OK.
    if (localApplyCertResultVo.getResultCode() == 0)
    {
      String signCert = localApplyCertResultVo.getSignCert();
      // The application's signing certificate takes the argument slot where the direct path passes
      // a public-key blob.
      CertManager.forwardUpdateCertWithKey(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner)), this.name, this.detail, this.encodedKey, signCert, this.extra, this.callBack);
      return;
    }
    String serverDesc = localApplyCertResultVo.getResultDesc();
    localApplyCertResultVo.setResultCode(ErrorCode.SAR_CERT_UPDATE_FAILED.getCode());
    // No separator is added, so a desc "A" and a server text "B" give "AB"; a null server
    // description is appended as "null".
    localApplyCertResultVo.setResultDesc(new StringBuilder(String.valueOf(ErrorCode.SAR_CERT_UPDATE_FAILED.getDesc())).append(serverDesc).toString());
    this.callBack.updateCertCallBack(localApplyCertResultVo);
    // The log reads back the already overwritten code and combined description.
    OperationLogger.record(CertManager.getAppId(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner))), CertManager.getAlias(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner))), CertManager.getContainerId(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner))), CertManager.getCertState(KeyInfoCallBack.getManager(UserLookupCallBack.getKeyInfoCallBack(this.owner))), 2, new StringBuilder().append(localApplyCertResultVo.getResultCode()).toString(), localApplyCertResultVo.getResultDesc());
  }
}
