/*
 * Handles the network reply that begins a certificate update with new key data. On success the
 * reply's public-key blob type picks the path. For type 2 it loads the MKey id and the container's
 * certificate number into the manager and queries the certificate owner, continuing in
 * UserLookupCallBack. Any other type builds the public-key blob at once and goes straight to the
 * manager's update-with-key step. On failure the converted code and description go into the
 * manager's last apply result and its cache key and serial fields, then the caller is notified and
 * the failure is logged.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import app.common.AlgorithmUtil;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.log.OperationLogger;

public class KeyInfoCallBack
  implements NetResultCallBack
{
  public final CertManager manager;
  /**
   * Passed together with keyLength to both the Base64 encoder and the blob builder.
   */
  public final byte[] keyData;
  public final int keyLength;
  public final String name;
  public final String detail;
  public final String extra;
  public final UpdateCertCallBack callBack;

  public KeyInfoCallBack(CertManager paramCertManager, byte[] paramArrayOfByte, int paramInt, String paramString1, String paramString2, String paramString3, UpdateCertCallBack paramUpdateCertCallBack)
  {
    this.manager = paramCertManager;
    this.keyData = paramArrayOfByte;
    this.keyLength = paramInt;
    this.name = paramString1;
    this.detail = paramString2;
    this.extra = paramString3;
    this.callBack = paramUpdateCertCallBack;
  }

  /**
   * Static accessor that lets UserLookupCallBack and CertUpdateTask reach the shared manager.
   */
  public static CertManager getManager(KeyInfoCallBack paramKeyInfoCallBack)
  {
    return paramKeyInfoCallBack.manager;
  }

  @Override
  public void getFailureResult(NetResultVo paramNetResultVo)
  {
    ResultVo localResultVo = ResultConverter.toResultVo(paramNetResultVo);
    CertManager.getLastApplyResult(this.manager).setResultCode(localResultVo.getResultCode());
    CertManager.getLastApplyResult(this.manager).setResultDesc(localResultVo.getResultDesc());
    // The code is kept as its decimal string, e.g. 5 becomes "5", and is read back for the log
    // entry below.
    CertManager.setCacheKey(this.manager, new StringBuilder().append(localResultVo.getResultCode()).toString());
    CertManager.setSerial(this.manager, localResultVo.getResultDesc());
    // The caller receives the manager's own last-apply-result object, not a copy made here.
    this.callBack.updateCertCallBack(CertManager.getLastApplyResult(this.manager));
    OperationLogger.record(CertManager.getAppId(this.manager), CertManager.getAlias(this.manager), CertManager.getContainerId(this.manager), CertManager.getCertState(this.manager), 2, CertManager.getCacheKey(this.manager), CertManager.getSerial(this.manager));
  }

  @Override
  public void getSuccessResult(NetResultVo paramNetResultVo)
  {
    // A null or non-numeric blob type throws NumberFormatException, which is not caught here.
    int blobType = Integer.parseInt(paramNetResultVo.getPubKeyBlobType());
    // Encoded once and carried into either path.
    String encodedKey = Base64Util.encode(this.keyData, this.keyLength);
    if (blobType == 2)
    {
      MKeyInfo localMKeyInfo = CertManager.getDbHelper(this.manager).getMKeyInfo();
      // The MKey id is stored as the manager's sign cert; CertUpdateTask later reads it back from
      // there.
      CertManager.setSignCert(this.manager, localMKeyInfo.getmKeyId());
      ContainerInfo localContainerInfo = CertManager.getDbHelper(this.manager).getContainerInfo(CertManager.getAppId(this.manager), CertManager.getAlias(this.manager));
      // The certificate number of the container for this app id and alias is stored as the last
      // update value passed to the owner query.
      CertManager.setLastUpdate(this.manager, localContainerInfo.getCertNo());
      CertManager.getRequestHelper(this.manager).queryCertOwner(CertManager.getAppId(this.manager), CertManager.getSignCert(this.manager), CertManager.getAlias(this.manager), CertManager.getSealId(this.manager), CertManager.getEntId(this.manager), CertManager.getLastUpdate(this.manager), new UserLookupCallBack(this, this.name, blobType, this.keyData, this.keyLength, this.detail, encodedKey, this.extra, this.callBack));
      return;
    }
    // The blob type is parsed a second time, and the app-id argument is null here, whereas
    // UserLookupCallBack passes one built from the looked-up user or enterprise.
    String publicKeyBlob = CertManager.getCryptoHelper(this.manager).buildPublicKeyBlob(CertManager.getOwnerId(this.manager), this.name, Integer.parseInt(paramNetResultVo.getPubKeyBlobType()), this.keyData, this.keyLength, null, AlgorithmUtil.toAlgorithmId(CertManager.getCertType(this.manager)), 0);
    CertManager.forwardUpdateCertWithKey(this.manager, this.name, this.detail, encodedKey, publicKeyBlob, this.extra, this.callBack);
  }
}
