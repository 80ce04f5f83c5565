/*
 * Receives the outcome of storing the applied certificates and completes the application. On
 * SAR_OK it puts the Base64 signing and encryption certificates on the result and resets the code
 * and description to SAR_OK. It also saves a database record of the app id, alias and last-update
 * value. On any other code it rewrites the code to SAR_CERT_DELAY_FAILED and logs it. Either way,
 * the caller passed through ApplyCertCallback gets the result last.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;

import app.common.ErrorCode;
import app.util.DebugLog;
import app.util.log.OperationLogger;

/**
 * 保存证书
 */
public class SaveCertCallback implements ApplyUserCertCallBack {
    public final ApplyCertCallback outer;

    public final String encCert;
    public final String signCert;

    public final ApplyUserCertCallBack callback;


    public SaveCertCallback(ApplyCertCallback outer, String encCert, String signCert, ApplyUserCertCallBack callback) {
        this.outer = outer;
        this.encCert = encCert;
        this.signCert = signCert;
        this.callback = callback;
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
        DebugLog.log("----内部保存证书---->>", "结果：" + applyCertResultVo.getResultCode());
        if (ErrorCode.SAR_OK.getCode() == applyCertResultVo.getResultCode()) {
            applyCertResultVo.setEncCert(encCert);
            applyCertResultVo.setSignCert(signCert);
            // Setting the code and description again makes a SAR_OK code always carry the SAR_OK
            // description.
            applyCertResultVo.setResultCode(ErrorCode.SAR_OK.getCode());
            applyCertResultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
            // Saves the last-update value that ApplyCertCallback set from certNo before storage
            // began; if certNo was empty or not decimal, the value the manager already held is
            // saved instead.
            CertManager.getDbHelper(ApplyCertCallback.getOuter(outer)).saveCertRecord(CertManager.getAppId(ApplyCertCallback.getOuter(outer)),
                    CertManager.getAlias(ApplyCertCallback.getOuter(outer)),
                    CertManager.getLastUpdate(ApplyCertCallback.getOuter(outer)), 1, "");
            DebugLog.log("----内部保存证书---->>", "1");
        } else {
            DebugLog.log("----内部保存证书---->>", "2");
            // Every non-OK storage code is replaced by this one, so the caller does not see the
            // underlying storage code.
            applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_DELAY_FAILED.getCode());
            applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_DELAY_FAILED.getDesc());
            OperationLogger.log(CertManager.getAppId(ApplyCertCallback.getOuter(outer)),
                    CertManager.getAlias(ApplyCertCallback.getOuter(outer)),
                    CertManager.getContainerId(ApplyCertCallback.getOuter(outer)),
                    CertManager.getCertState(ApplyCertCallback.getOuter(outer)),
                    2, ErrorCode.SAR_CERT_DELAY_FAILED.getCode() + "", ErrorCode.SAR_CERT_DELAY_FAILED.getDesc());
        }
        DebugLog.log("----内部保存证书---->>", "3");
        // Reached from both branches, after the database save or the log entry.
        callback.applyUserCertCallBack(applyCertResultVo);
    }
}
