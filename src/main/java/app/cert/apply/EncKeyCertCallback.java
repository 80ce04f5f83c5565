/*
 * Handles the server's reply carrying an SM4 digital envelope for the personal certificate path.
 * On success it stores the envelope in the supplied key info and continues with
 * CertManager.forwardApplyUserCertWithKey, wrapping the caller's callback in a
 * UserCertSignCallback. On failure it sends the caller a generic apply-failed result and writes no
 * log entry.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.common.ErrorCode;
import app.util.DebugLog;

// 加密密钥数字信封的网络结果回调
public class EncKeyCertCallback implements NetResultCallBack {
    public final  CertManager outer;
    public final  EncKeyInfo keyInfo;
    public final  String alias;
    public final  String containerName;
    public final  String signCert;
    public final  String encCert;
    // 申请个人证书回调
    public final  ApplyUserCertCallBack userCallback;
    /**
     * @param alias 别名
     * @param containerName 容器名称
     * @param userCallback 申请证书接口
     */
    public EncKeyCertCallback(CertManager outer, EncKeyInfo keyInfo, String alias, String containerName, String signCert, String encCert, ApplyUserCertCallBack userCallback) {
        this.outer = outer;
        this.keyInfo = keyInfo;
        this.alias = alias;
        this.containerName = containerName;
        this.signCert = signCert;
        this.encCert = encCert;
        this.userCallback = userCallback;
    }

    /**
     * Used by UserCertSignCallback to reach the shared CertManager for database access.
     */
    public static CertManager getOuter(EncKeyCertCallback callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
        // The server's own code and description are discarded; the caller always sees
        // SAR_CERT_APPLY_FAILED.
        applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
        applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
        userCallback.applyUserCertCallBack(applyCertResultVo);
    }

    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        String sm4Key = resultVo.getSm4DigitalEnvelope();
        // Mutates the EncKeyInfo object received in the constructor, so any other holder of that
        // reference sees the envelope too.
        keyInfo.setEncKey(sm4Key);
        DebugLog.log("------->>","内不保存：开始");
        // Both certificates are passed to the manager and also kept by the wrapper, which attaches
        // them to the final result on success.
        CertManager.forwardApplyUserCertWithKey(outer, alias, containerName, signCert,encCert ,keyInfo, new UserCertSignCallback(this, encCert, signCert,userCallback));
    }
}
