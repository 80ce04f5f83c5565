/*
 * Handles the certificate-owner query that KeyInfoCallBack starts for blob type 2. On success it
 * converts the reply's user, or else its enterprise, builds an app id string from it through the
 * manager, and builds the public-key blob with that string. For algorithm id 196864 it starts a
 * new thread running CertUpdateTask, which applies for a certificate before updating. Otherwise it
 * passes the blob straight to the manager's update-with-key step. On failure it copies the
 * converted code and description into the manager's last apply result, notifies the caller and
 * logs it.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.common.AlgorithmUtil;
import app.common.ResultConverter;
import app.util.DebugLog;
import app.util.StringUtil;
import app.util.log.OperationLogger;

public class UserLookupCallBack
  implements NetResultCallBack
{
  public final KeyInfoCallBack owner;
  public final String name;
  public final int blobType;
  public final byte[] keyData;
  public final int keyLength;
  public final String detail;
  public final String encodedKey;
  public final String extra;
  public final UpdateCertCallBack callBack;

  public UserLookupCallBack(KeyInfoCallBack paramKeyInfoCallBack, String paramString1, int paramInt, byte[] paramArrayOfByte1, int paramInt2, String paramString2, String paramString3, String paramString4, UpdateCertCallBack paramUpdateCertCallBack)
  {
    this.owner = paramKeyInfoCallBack;
    this.name = paramString1;
    this.blobType = paramInt;
    this.keyData = paramArrayOfByte1;
    this.keyLength = paramInt2;
    this.detail = paramString2;
    this.encodedKey = paramString3;
    this.extra = paramString4;
    this.callBack = paramUpdateCertCallBack;
  }

  /**
   * Static accessor CertUpdateTask uses to reach the KeyInfoCallBack and, through it, the manager.
   */
  public static KeyInfoCallBack getKeyInfoCallBack(UserLookupCallBack paramUserLookupCallBack)
  {
    return paramUserLookupCallBack.owner;
  }

  @Override
  public void getFailureResult(NetResultVo paramNetResultVo)
  {
    ResultVo localResultVo = ResultConverter.toResultVo(paramNetResultVo);
    CertManager.getLastApplyResult(KeyInfoCallBack.getManager(this.owner)).setResultCode(localResultVo.getResultCode());
    CertManager.getLastApplyResult(KeyInfoCallBack.getManager(this.owner)).setResultDesc(localResultVo.getResultDesc());
    this.callBack.updateCertCallBack(CertManager.getLastApplyResult(KeyInfoCallBack.getManager(this.owner)));
    // The logged code and description are read back from the last apply result just set.
    OperationLogger.record(CertManager.getAppId(KeyInfoCallBack.getManager(this.owner)), CertManager.getAlias(KeyInfoCallBack.getManager(this.owner)), CertManager.getContainerId(KeyInfoCallBack.getManager(this.owner)), CertManager.getCertState(KeyInfoCallBack.getManager(this.owner)), 2, new StringBuilder().append(CertManager.getLastApplyResult(KeyInfoCallBack.getManager(this.owner)).getResultCode()).toString(), CertManager.getLastApplyResult(KeyInfoCallBack.getManager(this.owner)).getResultDesc());
  }

  @Override
  public void getSuccessResult(NetResultVo paramNetResultVo)
  {
    String str;
    // When there is no user the enterprise branch runs; the builder gets exactly one non-null
    // party in each case.
    if (paramNetResultVo.getUser() != null)
    {
      User localUser = (User)StringUtil.convert(paramNetResultVo.getUser());
      str = CertManager.forwardBuildAppId(KeyInfoCallBack.getManager(this.owner), localUser, null);
    }
    else
    {
      Enterprise localEnterprise = (Enterprise)StringUtil.convert(paramNetResultVo.getEnterprise());
      str = CertManager.forwardBuildAppId(KeyInfoCallBack.getManager(this.owner), null, localEnterprise);
    }
    // A one-element array so the built blob can be handed to CertUpdateTask, which reads element
    // 0.
    String[] arrayOfString = new String[1];
    arrayOfString[0] = "123";
    // Unlike KeyInfoCallBack's direct path, the blob includes the app id string built above; the
    // algorithm id comes from the manager's cert type.
    arrayOfString[0] = CertManager.getCryptoHelper(KeyInfoCallBack.getManager(this.owner)).buildPublicKeyBlob(CertManager.getOwnerId(KeyInfoCallBack.getManager(this.owner)), this.name, this.blobType, this.keyData, this.keyLength, str, AlgorithmUtil.toAlgorithmId(CertManager.getCertType(KeyInfoCallBack.getManager(this.owner))), 0);
    // for this algorithm the certificate is applied for on a separate thread first
    if (AlgorithmUtil.toAlgorithmId(CertManager.getCertType(KeyInfoCallBack.getManager(this.owner))) == 196864)
    {
      // The thread is started and this method returns at once; the caller is notified later from
      // CertUpdateTask's thread.
      new Thread(new CertUpdateTask(this, arrayOfString, this.name, this.detail, this.encodedKey, this.extra, this.callBack)).start();
      return;
    }
    DebugLog.log("----更新证书--->>>", "公钥体结构：" + arrayOfString[0]);
    // For other algorithms the built blob is passed directly as the public-key argument, with no
    // certificate application first.
    CertManager.forwardUpdateCertWithKey(KeyInfoCallBack.getManager(this.owner), this.name, this.detail, this.encodedKey, arrayOfString[0], this.extra, this.callBack);
  }
}
