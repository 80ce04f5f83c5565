/*
 * A Runnable that ReApplyKeyNetCallBack starts when certMode is 2. It decodes the Base64 public
 * key structure and submits it through CertManager.forwardApplyCertResult with the PIN and the
 * manager's alias, sign certificate and app id. It then reports on the worker thread. A success
 * gets the encoded device key attached as its encryption certificate. A failure is relabelled as a
 * reissue failure.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;

import app.common.ErrorCode;
import app.util.Base64Util;

/**
 * 补办证书：提交公钥结构 (线程)
 */
public class ReApplyKeyTask implements Runnable {

    /**
     * The network callback, used only to reach its CertManager.
     */
    public final ReApplyKeyNetCallBack outer;
    /**
     * 公钥信息
     */
    public final String[] signCerts;
    /**
     * PIN码
     */
    public final String pin;
    /**
     * 编码后的设备公钥
     */
    public final String encCert;
    /**
     * 补办用户证书回调接口
     */
    public final ReApplyUserCertCallBack callBack;

    public ReApplyKeyTask(ReApplyKeyNetCallBack outer, String[] signCerts, String pin, String encCert, ReApplyUserCertCallBack callBack) {
        this.outer = outer;
        this.signCerts = signCerts;
        this.pin = pin;
        this.encCert = encCert;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // 公钥结构
        byte[] originChains = null;
        // If decoding throws, originChains stays null and is passed on to the apply call as null.
        try {
            originChains = Base64Util.decode(signCerts[0]);
        } catch (Exception ignored) {
        }

        final ApplyCertResultVo resultVo;

        resultVo = CertManager.forwardApplyCertResult(ReApplyKeyNetCallBack.getOuter(outer), pin, CertManager.getAlias(ReApplyKeyNetCallBack.getOuter(outer)), CertManager.getSignCert(ReApplyKeyNetCallBack.getOuter(outer)), CertManager.getAppId(ReApplyKeyNetCallBack.getOuter(outer)), originChains);
        // 判断申请结果
        if (resultVo.getResultCode() == 0) {
            resultVo.setEncCert(encCert);

            callBack.reApplyUserCertCallBack(resultVo);
        } else {
            // On failure the reissue description is prefixed to the original one. For example, "A"
            // and "B" give "AB", and the code becomes SAR_CERT_REAPPLY_FAILED.
            final String oldResultDesc = resultVo.getResultDesc();
            resultVo.setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc() + oldResultDesc);

            callBack.reApplyUserCertCallBack(resultVo);
        }
    }
}
