/*
 * Retries a user certificate application when it reports that the certificate does not exist, and
 * otherwise hands the result to the caller. PinCheckCallBack builds it on the set-PIN path,
 * copying in its apply type, PIN result, label and both callbacks. A not-exist result starts a
 * PIN-only apply through CertManager with those same values. Any other result, success or failure,
 * goes to the enterprise callback if one was given, else to the user callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;

import app.common.ErrorCode;

/**
 *  申请用户证书回调
 */
public class ApplyUserRetryCallBack implements ApplyUserCertCallBack {
    /**
     * 外部类引用
     */
    public final PinCheckCallBack outer;
    /**
     * 申请方式
     */
    public final String applyType;
    /**
     * PIN操作结果
     */
    public final PinResultVo pinResult;
    public final String certLabel;
    /**
     * 申请企业证书回调接口
     */
    public final ApplyEnterpriseCertCallBack enterpriseCallBack;
    /**
     * 申请个人证书回调接口
     */
    public final ApplyUserCertCallBack userCallBack;

    public ApplyUserRetryCallBack(PinCheckCallBack outer, String applyType, PinResultVo pinResult, String certLabel, ApplyEnterpriseCertCallBack enterpriseCallBack, ApplyUserCertCallBack userCallBack) {
        this.outer = outer;
        this.applyType = applyType;
        this.pinResult = pinResult;
        this.certLabel = certLabel;
        this.enterpriseCallBack = enterpriseCallBack;
        this.userCallBack = userCallBack;
    }

    /**
     * 申请个人证书回调方法
     * @param applyCertResultVo 申请结果实体类
     */
    @Override
    public void applyUserCertCallBack(final ApplyCertResultVo applyCertResultVo) {
        // The retry reaches the CertManager through the wrapping PinCheckCallBack and reuses the
        // original PinResultVo, so the PIN is not asked for again.
        if (applyCertResultVo.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
            CertManager.forwardApplyPinOnly(PinCheckCallBack.getOuter(outer), applyType, pinResult, certLabel, enterpriseCallBack, userCallBack);
        } else {
            // When both callbacks are set, the enterprise callback wins. When it is null,
            // userCallBack must be non-null.
            if(enterpriseCallBack == null) {
                userCallBack.applyUserCertCallBack(applyCertResultVo);
            } else {
                enterpriseCallBack.applyEnterpriseCertCallBack(applyCertResultVo);
            }
        }
    }
}
