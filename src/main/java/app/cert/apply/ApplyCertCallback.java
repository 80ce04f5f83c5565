/*
 * Handles the network reply to a user certificate application. On failure it copies the converted
 * code and description into the result, notifies the caller and logs the operation. On success it
 * Base64-decodes the signing and encryption certificates, picks a certificate type from the
 * manager's PIN flag, and hands the certificates to the manager for storage. A SaveCertCallback
 * then reports to the same caller. The manager supplies the app id, alias, container id and state
 * for every log entry.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.common.ErrorCode;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.StringUtil;
import app.util.log.OperationLogger;

/**
 * 申请证书回调接口，异步请求网络结果
 */
public class ApplyCertCallback implements NetResultCallBack {
    public final ApplyCertResultVo result;
    public final ApplyUserCertCallBack callback;
    public final CertManager outer;

    public ApplyCertCallback(CertManager outer, ApplyCertResultVo result, ApplyUserCertCallBack callback) {
        this.outer = outer;
        this.result = result;
        this.callback = callback;
    }

    /**
     * Static accessor that SaveCertCallback uses to reach the manager held by this callback.
     */
    public static CertManager getOuter(ApplyCertCallback callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo needObj) {
        // The caller is notified before the log is written, so the log records the same code and
        // description the caller received.
        ResultVo coreInfoResponse = ResultConverter.convert(needObj);
        result.setResultCode(coreInfoResponse.getResultCode());
        result.setResultDesc(coreInfoResponse.getResultDesc());
        callback.applyUserCertCallBack(result);
        OperationLogger.log(CertManager.getAppId(outer),
                CertManager.getAlias(outer),
                CertManager.getContainerId(outer),
                CertManager.getCertState(outer),
                2, result.getResultCode() + "", result.getResultDesc());
    }

    @Override
    public void getSuccessResult(NetResultVo needObj) {
        String signCert = needObj.getSignCert();
        String encCert = needObj.getEncCert();
        // An absent or empty signing certificate skips all decoding and reports
        // SAR_CERT_NOT_EXIST; only the result code is set on that path, so the description keeps
        // whatever it held before.
        if (signCert != null && signCert.length() != 0) {
            byte[] signCertbytes = null;
            try {
                signCertbytes = Base64Util.decode(signCert);
            } catch (Exception e) {
                result.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                result.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                callback.applyUserCertCallBack(result);
                OperationLogger.log(CertManager.getAppId(outer),
                        CertManager.getAlias(outer),
                        CertManager.getContainerId(outer),
                        CertManager.getCertState(outer),
                        2, result.getResultCode() + "", result.getResultDesc());
                return;
            }
            byte[] encCertBytes = null;
            try {
                encCertBytes = Base64Util.decode(encCert);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String certType;
            // The type depends only on the manager's PIN flag: when it is set the type is
            // doubleCert, otherwise it is signleCert.
            if (CertManager.isPinSet(outer)) {
                certType = "doubleCert";
            } else {
                certType = "signleCert";
            }
            // When present and decimal, certNo becomes the last-update value; otherwise it is skipped.
            if (!StringUtil.isEmpty(needObj.getCertNo())) {
                try {
                    CertManager.setLastUpdate(outer, Long.parseLong(needObj.getCertNo()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // SaveCertCallback keeps the original Base64 strings so it can put them on the result
            // once storage reports success.
            CertManager.forwardOnApplyUser(outer, "", "", certType, signCertbytes, encCertBytes,
                    new SaveCertCallback(this, encCert, signCert, callback));
        } else {
            result.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
            callback.applyUserCertCallBack(result);
        }
    }
}
