/*
 * Wraps the caller's personal certificate callback for the digital-envelope path started by
 * EncKeyCertCallback. On a SAR_OK result it reads the application number stored for the manager's
 * app id, then marks the app id and alias with state 1 in the database. Only if that update
 * succeeds are the certificates and application number attached to the result. Any other outcome
 * is rewritten as SAR_CERT_APPLY_FAILED, and in every branch the same result object goes on to the
 * wrapped callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import app.common.ErrorCode;
import app.util.DebugLog;

// 个人证书申请结果回调
public class UserCertSignCallback implements ApplyUserCertCallBack {
    public final  EncKeyCertCallback outer;
    // 申请个人证书回调
    public final  ApplyUserCertCallBack userCallback;

    public final  String encCert;
    public final  String signCert;

    public UserCertSignCallback(EncKeyCertCallback outer, String encCert, String signCert, ApplyUserCertCallBack userCallback) {
        this.outer = outer;
        this.encCert = encCert;
        this.signCert = signCert;
        this.userCallback = userCallback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
        if (applyCertResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()){
            // The database record is read before the state update, and its application number is
            // used only if the update succeeds.
            String applicationNo = CertManager.getDbHelper(outer.getOuter(outer)).queryByAppId(CertManager.getAppId(outer.getOuter(outer))).getApplicationNo();

            DebugLog.log("------获取数据库中的应用编号---->>","应用编号" + applicationNo);
            // Uses the manager's app id, alias and last-update value, with state 1 and an empty
            // final argument.
            boolean isUpdate = CertManager.getDbHelper(outer.getOuter(outer)).updateCertState(CertManager.getAppId(outer.getOuter(outer)),CertManager.getAlias(outer.getOuter(outer)),CertManager.getLastUpdate(outer.getOuter(outer)),1,"");
            if (isUpdate){
                applyCertResultVo.setEncCert(encCert);
                applyCertResultVo.setSignCert(signCert);
                applyCertResultVo.setApplicationNo(applicationNo);
                applyCertResultVo.setResultCode(ErrorCode.SAR_OK.getCode());
                applyCertResultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
            }else{
                // A failed update turns a successful application into SAR_CERT_APPLY_FAILED, and
                // no certificates are attached.
                applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
                applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            }
        }else{
            // The incoming code and description are replaced, so the caller never sees the
            // specific failure reason.
            applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
        }
        // Forwards the same result object it received, after changing it in place.
        userCallback.applyUserCertCallBack(applyCertResultVo);
    }
}
