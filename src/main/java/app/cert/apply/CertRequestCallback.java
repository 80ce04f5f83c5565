/*
 * Handles the server's reply to a public-key query and, on success, turns the stored public key
 * blob into a P10 request and submits it as an enterprise or personal certificate application
 * through the CertManager's request helper. Most of the application data (user, enterprise, alias,
 * app id, seal id, mode and so on) is read from the shared CertManager through its static
 * accessors, not from this object's fields. The reply to that submission goes to
 * EnterpriseCertResultCallback or UserCertResultCallback, which keep this object as their outer
 * reference. On failure the network result is converted, reported to whichever caller callback is
 * set, and written to the operation log.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import app.common.AlgorithmUtil;
import app.common.ResultConverter;
import app.util.DebugLog;
import app.util.log.OperationLogger;

/**
 * The failure path treats a null userCallback as meaning enterpriseCallback is set. The success
 * path checks enterpriseCallback first, so if both are set, the enterprise application wins.
 */
public class CertRequestCallback implements NetResultCallBack {
    public final  CertManager outer;
    // 申请个人证书回调
    public final  ApplyUserCertCallBack userCallback;

    // 申请企业证书回调
    public final  ApplyEnterpriseCertCallBack enterpriseCallback;
    // 证书主题
    public final  String subject;

    // 公钥体结构
    public final  byte[] pubKeyBlob;

    // 公钥体结构长度
    public final  Integer keyType;

    /**
     * Forwarded unchanged to applyEnterpriseCert or applyUserCert.
     */
    public final  String pin;

    // 扩展信息
    public final  String extra;

    public CertRequestCallback(CertManager outer, ApplyUserCertCallBack userCallback, ApplyEnterpriseCertCallBack enterpriseCallback, String subject, byte[] pubKeyBlob, Integer keyType, String pin, String extra) {
        this.outer = outer;
        this.userCallback = userCallback;
        this.enterpriseCallback = enterpriseCallback;
        this.subject = subject;
        this.pubKeyBlob = pubKeyBlob;
        this.keyType = keyType;
        this.pin = pin;
        this.extra = extra;
    }

    /**
     * Static accessor the downstream result callbacks use to reach the shared CertManager.
     */
    public static CertManager getOuter(CertRequestCallback callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo){
        ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
        // ResultConverter maps the network result code and description into a ResultVo, and only
        // those two values are copied into the result sent to the caller.
        ResultVo resultVo1 = ResultConverter.toResultVo(resultVo);
        applyCertResultVo.setResultCode(resultVo1.getResultCode());
        applyCertResultVo.setResultDesc(resultVo1.getResultDesc());
        // The caller is notified before the log entry is written, so logging runs even after the
        // caller's callback returns.
        if (userCallback == null){
            enterpriseCallback.applyEnterpriseCertCallBack(applyCertResultVo);
        }else {
            userCallback.applyUserCertCallBack(applyCertResultVo);
        }
        // 添加日志
        OperationLogger.addLog(CertManager.getAppId(outer), CertManager.getAlias(outer),
                CertManager.getContainerId(outer), CertManager.getCertState(outer),
                2, resultVo1.getResultCode() + "", resultVo1.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo result){
        DebugLog.log("---getPubKeyBlobType---->>","结果：" + result.getResultCode());
        DebugLog.log("---getPubKeyBlobType---->>","结果：" + result.getResultDesc());

        //解析公钥结构，生产P10请求
        String peerId;
        // The peer id is built from the manager's user when a personal callback is present,
        // otherwise from the manager's enterprise.
        if(userCallback != null){
            peerId = CertManager.forwardBuildAppId(outer, CertManager.getUser(outer),null);
        }else{
            peerId = CertManager.forwardBuildAppId(outer, null,CertManager.getEnterprise(outer));
        }

        // 生成P10
        String p10 = CertManager.getCryptoHelper(outer).buildP10(CertManager.getOwnerId(outer), subject, Integer.parseInt(result.getPubKeyBlobType()), pubKeyBlob, keyType, peerId, AlgorithmUtil.getAlgId(CertManager.getCertType(outer)), 0);
        DebugLog.log("----申请证书--->>>","公钥体结构：" + p10);

        DebugLog.log("----申请证书--->>>","公钥体结构：" + CertManager.getPinValue(outer));
        // The application is submitted only when the manager's pin value is exactly "RSA" or
        // "SM2". For any other value, neither caller callback is invoked.
        if ("RSA".equals(CertManager.getPinValue(outer)) || "SM2".equals(CertManager.getPinValue(outer))) {
            DebugLog.log("----申请证书--->>>","公钥体结构：" + enterpriseCallback);
            DebugLog.log("----申请证书--->>>","公钥体结构：" + userCallback);
            // 企业申请
            if(enterpriseCallback != null){
                // The error code is passed as a string here, while the personal branch passes it
                // unconverted. The P10 is also the second argument here but a later argument in
                // applyUserCert.
                CertManager.getRequestHelper(outer).applyEnterpriseCert(
                        CertManager.getEnterprise(outer), p10,
                        CertManager.getAlias(outer), CertManager.getErrorCode(outer) + "",
                        CertManager.getFlag(outer),CertManager.getSignCert(outer),
                        CertManager.getAppId(outer),CertManager.getSealId(outer),CertManager.getEntId(outer),CertManager.getMode(outer),
                        pin, new EnterpriseCertResultCallback(this, enterpriseCallback, pubKeyBlob, keyType, subject, extra));
            }else if(userCallback != null){
                // 个人申请
                DebugLog.log("----申请证书--->>>","个人申请证书");
                // Reached only when there is no enterprise callback; the reply goes to a
                // UserCertResultCallback bound to the caller's personal callback.
                CertManager.getRequestHelper(outer).applyUserCert(
                        CertManager.getUser(outer), CertManager.getAlias(outer),
                        CertManager.getErrorCode(outer), CertManager.getFlag(outer),
                        CertManager.getSignCert(outer), CertManager.getAppId(outer),
                        CertManager.getSealId(outer), p10, CertManager.getEntId(outer), CertManager.getMode(outer),
                        pin, new UserCertResultCallback(this, userCallback, pubKeyBlob, keyType, subject, extra));
            }
        }
    }
}
