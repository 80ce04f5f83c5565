/*
 * Runs on its own thread, started by PubKeyCertCallback for one algorithm and blob-type
 * combination, and submits the P10 before the full application. It decodes the first CSR string
 * from Base64 and sends it through CertManager.forwardApplyCertResult. If that returns code 0, the
 * returned sign certificate becomes the signData for forwardApplyFullWithSeal, which carries on
 * with every owner, key and callback field captured here. Otherwise the result description is
 * prefixed with the generic apply-failed text, reported to the caller, and logged.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import app.common.ErrorCode;
import app.util.Base64Util;
import app.util.log.OperationLogger;

public class CertRequestTask implements Runnable {
    public final  PubKeyCertCallback outer;
    // 申请个人证书回调
    public final  ApplyUserCertCallBack userCallback;

    // 申请企业证书回调
    public final  ApplyEnterpriseCertCallBack enterpriseCallback;
    // 证书主题
    public final  String subject;
    // 公钥体结构BASE64
    public final  String pubKeyB64;
    // 密钥用法
    public final  int usage;
    // 密钥长度
    public final  int bits;
    // 拓展信息
    public final  String extra;

    public final  Enterprise enterprise;
    public final  User user;

    public final  String ownerId;
    public final  String ownerName;
    public final  String ownerDesc;
    public final  int ownerType;
    public final  String ownerExtra;

    // 应用编号
    public final  String appId;

    public final String alias;
    /**
     * Shared array from PubKeyCertCallback; only the first element is read, and it already holds
     * the built P10 when the task is created.
     */
    public final String[] strCsr;

    /**
     * The constructor's parameter order differs from the field order; the callbacks come last,
     * enterprise before user.
     */
    public CertRequestTask(PubKeyCertCallback pubKeyCertCallback, String[] p10, String subject, String alias, String ownerId, String appId, Enterprise enterprise, User user, String extra, String pubKeyB64,
                    int usage, int bits, String ownerName, String ownerDesc, int ownerType, String ownerExtra,
                    ApplyEnterpriseCertCallBack enterpriseCallback, ApplyUserCertCallBack userCallback) {
        this.outer = pubKeyCertCallback;
        this.strCsr = p10;
        this.subject = subject;
        this.alias = alias;
        this.ownerId = ownerId;
        this.appId = appId;
        this.enterprise = enterprise;
        this.user = user;
        this.extra = extra;
        this.pubKeyB64 = pubKeyB64;
        this.usage = usage;
        this.bits = bits;
        this.ownerName = ownerName;
        this.ownerDesc = ownerDesc;
        this.ownerType = ownerType;
        this.ownerExtra = ownerExtra;
        this.enterpriseCallback = enterpriseCallback;
        this.userCallback = userCallback;
    }

    @Override
    public void run(){
        // If decoding throws, p10 stays null and is still passed on to forwardApplyCertResult.
        byte[] p10 = null;
        try {
            p10 = Base64Util.decode(strCsr[0]);
        }catch (Exception e){
        }
        // getOuter is static but called through the instance; it returns the CertManager held by
        // the PubKeyCertCallback.
        ApplyCertResultVo p10ResultVo = CertManager.forwardApplyCertResult(outer.getOuter(outer), subject, alias, ownerId, appId, p10);
        if(p10ResultVo.getResultCode() == 0) {
            // Here the sign certificate returned by the first step is the signData, where the
            // non-threaded path in PubKeyCertCallback passes the P10 string itself.
            String signData = p10ResultVo.getSignCert();
            CertManager.forwardApplyFullWithSeal(outer.getOuter(outer),
                    enterprise, user,
                    subject, extra, signData,
                    pubKeyB64, alias, usage, bits,
                    ownerId, appId, ownerName, ownerDesc, ownerType, ownerExtra, enterpriseCallback, userCallback);
        }else{
            String resultDesc = p10ResultVo.getResultDesc();
            // The server's description is kept behind the generic text. For example, a reply
            // described as "X" becomes the SAR_CERT_APPLY_FAILED description followed by "X",
            // under that error's code.
            p10ResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            resultDesc = ErrorCode.SAR_CERT_APPLY_FAILED.getDesc() + resultDesc;
            p10ResultVo.setResultDesc(resultDesc);
            // This test is the reverse of the other callbacks: a null enterpriseCallback routes to
            // the user callback.
            if (enterpriseCallback == null){
                userCallback.applyUserCertCallBack(p10ResultVo);
            }else {
                enterpriseCallback.applyEnterpriseCertCallBack(p10ResultVo);
            }
            // 添加日志
            OperationLogger.addLog(appId, alias,
                    CertManager.getContainerId(outer.getOuter(outer)),
                    CertManager.getCertState(outer.getOuter(outer)),
                    2,
                    p10ResultVo.getResultCode() + "", p10ResultVo.getResultDesc());
        }
    }

}
