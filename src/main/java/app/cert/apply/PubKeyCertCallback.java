/*
 * Handles the server's reply to a public-key blob type query and builds the P10 request that
 * starts the certificate application. The user, enterprise, owner fields and Base64 public key are
 * captured in the constructor; only the certificate type, owner id and crypto helper come from the
 * shared CertManager. After the blob is decoded and the P10 is built, one algorithm and blob-type
 * combination goes to a CertRequestTask on a new thread, which submits the P10 first. Every other
 * combination goes straight to CertManager.forwardApplyFullWithSeal. Failure to build the P10, or
 * a failed reply, is reported to whichever caller callback is set and logged.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.common.AlgorithmUtil;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.log.OperationLogger;

// 公钥体类型查询的网络结果回调
public class PubKeyCertCallback implements NetResultCallBack {
    // 应用编号
    public final  String appId;
    // 别名
    public final  String alias;
    public final  CertManager outer;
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
    public final  User user;
    public final  Enterprise enterprise;

    // 拓展信息
    public final  String extra;

    public final  String ownerId;
    public final  String ownerName;
    public final  String ownerDesc;
    public final  int ownerType;
    public final  String ownerExtra;

    public PubKeyCertCallback(CertManager outer, ApplyUserCertCallBack userCallback, ApplyEnterpriseCertCallBack enterpriseCallback, String appId, String alias, User user, Enterprise enterprise, String pubKeyB64, String subject,
                       String extra, int usage, int bits, String ownerId, String ownerName, String ownerDesc, int ownerType, String ownerExtra) {
        this.outer = outer;
        this.userCallback = userCallback;
        this.enterpriseCallback = enterpriseCallback;
        this.appId = appId;
        this.alias = alias;
        this.user = user;
        this.enterprise = enterprise;
        this.pubKeyB64 = pubKeyB64;
        this.subject = subject;
        this.extra = extra;
        this.usage = usage;
        this.bits = bits;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.ownerDesc = ownerDesc;
        this.ownerType = ownerType;
        this.ownerExtra = ownerExtra;
    }

    /**
     * CertRequestTask calls this to reach the CertManager for its forwarding and logging calls.
     */
    public static CertManager getOuter(PubKeyCertCallback callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo result){
        ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
        // The caller receives the converted server result, but the log entry always records the
        // generic SAR_CERT_APPLY_FAILED code and description.
        ResultVo resultVo = ResultConverter.toResultVo(result);
        applyCertResultVo.setResultCode(resultVo.getResultCode());
        applyCertResultVo.setResultDesc(resultVo.getResultDesc());
        // A null userCallback routes to the enterprise callback; if both are null this throws.
        if (userCallback == null){
            enterpriseCallback.applyEnterpriseCertCallBack(applyCertResultVo);
        }else {
            userCallback.applyUserCertCallBack(applyCertResultVo);
        }
        // 添加日志
        OperationLogger.addLog(appId, alias, CertManager.getContainerId(outer), CertManager.getCertState(outer),
                2, ErrorCode.SAR_CERT_APPLY_FAILED.getCode() + "", ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo result){

        DebugLog.log("---getPubKeyBlobType---->>","结果：" + result.getResultCode());
        DebugLog.log("---getPubKeyBlobType---->>","结果：" + result.getResultDesc());

        //解析公钥结构，生产P10请求
        String peerId ;
        // The peer id comes from the captured user when a personal callback is present, otherwise
        // from the captured enterprise.
        if(userCallback != null){
            peerId = CertManager.forwardBuildAppId(outer, user,null);
        }else{
            peerId = CertManager.forwardBuildAppId(outer, null,enterprise);
        }
        // On a decode error the exception is only logged; the blob stays null, which makes the P10
        // null and leads to the failure report below.
        byte[] pubKeyBlob = null;
        try {  // BASE64
            pubKeyBlob = Base64Util.decode(pubKeyB64);
        }catch (Exception e){
            DebugLog.log("---getPubKeyBlobType---->>","公钥体解码失败：" + e.getMessage());
        }

        // A one-element array, so the P10 can be handed to CertRequestTask as a shared holder. The
        // placeholder is overwritten by the next assignment before anything reads it.
        final  String[] strCsr = new String[]{"123"};

        // Here keyType is the algorithm id from the certificate type, not a length; the length
        // argument to buildP10 is pubKeyBlob.length.
        int keyType = AlgorithmUtil.getAlgId(CertManager.getCertType(outer));
        // 公钥类型
        int estType = Integer.parseInt(result.getPubKeyBlobType());
        // buildP10 is skipped when the blob could not be decoded.
        strCsr[0] = pubKeyBlob == null ? null : CertManager.getCryptoHelper(outer).buildP10(CertManager.getOwnerId(outer), subject, estType, pubKeyBlob, pubKeyBlob.length, peerId, keyType, 0);
        DebugLog.log("-----部分P10值----->>","该值为：" + strCsr[0]);
        // Catches both an undecodable blob and a null returned by buildP10. The early return keeps
        // either application path from running.
        if(strCsr[0] == null){
            ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
            applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            if (userCallback == null){
                enterpriseCallback.applyEnterpriseCertCallBack(applyCertResultVo);
            }else {
                userCallback.applyUserCertCallBack(applyCertResultVo);
            }
            // 添加日志
            OperationLogger.addLog(appId, alias, 	CertManager.getContainerId(outer),CertManager.getCertState(outer),
                    2, ErrorCode.SAR_CERT_APPLY_FAILED.getCode()+"", ErrorCode.SAR_CERT_APPLY_FAILED.getDesc()+"封装公钥体失败");
            return;
        }

        // 算法标识为196864且公钥体类型为2时，在新线程中先提交P10申请
        if(keyType == 196864 && estType == 2){
            // The strCsr array itself is passed, not a copy of its element.
            Thread t = new Thread(new CertRequestTask(this, strCsr, subject, alias, ownerId, appId, enterprise, user,
                    extra, pubKeyB64, usage, bits, ownerName, ownerDesc,
                    ownerType, ownerExtra, enterpriseCallback, userCallback));
            t.start();
        }else {
            DebugLog.log("----申请证书--->>>","公钥体结构：" + strCsr);

            // Without the threaded first step, the P10 string itself is the signData argument.
            CertManager.forwardApplyFullWithSeal(outer,
                    enterprise, user,
                    subject, extra, strCsr[0],
                    pubKeyB64, alias, usage, bits,
                    ownerId, appId, ownerName, ownerDesc, ownerType, ownerExtra, enterpriseCallback, userCallback);
        }
    }
}
