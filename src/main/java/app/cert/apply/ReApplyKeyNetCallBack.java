/*
 * Handles the network reply of a threshold-key certificate reissue. A network failure is reported
 * as SAR_CERT_REAPPLY_FAILED through CertManager's shared last-apply result. On success the code
 * decodes the partial public key p1, stores thresholdNo on the container row and generates an ECC
 * key pair on storage from the PIN and p1. It then builds a public key structure with a DN from
 * the user or the enterprise. Depending on certMode it either submits that structure in a
 * background ReApplyKeyTask or returns it at once with the encoded device key. Each step that
 * fails ends the flow with exactly one callback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;

import java.util.Arrays;

import app.common.AlgorithmUtil;
import app.common.ErrorCode;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.StringUtil;

/**
 * 补办证书网络请求回调
 *
 */
public class ReApplyKeyNetCallBack implements NetResultCallBack {
    /**
     * 外部类引用
     */
    public final CertManager outer;
    /**
     * 补办用户证书回调接口
     */
    public final ReApplyUserCertCallBack callBack;
    /**
     * 门限算法唯一标识
     */
    public final String thresholdNo;

    /**
     * PIN码
     */
    public final String pin;

    /**
     * 是否使用用户信息
     */
    public final boolean useUser;
    /**
     * 证书模式
     */
    public final int certMode;

    /**
     * A certMode of 2 selects the network submission; any other value returns the result locally.
     */
    public ReApplyKeyNetCallBack(CertManager outer, ReApplyUserCertCallBack callBack, final String thresholdNo, final String pin, final boolean useUser, final int certMode) {
        this.outer = outer;
        this.callBack = callBack;
        this.thresholdNo = thresholdNo;
        this.pin = pin;
        this.useUser = useUser;
        this.certMode = certMode;
    }

    public static CertManager getOuter(ReApplyKeyNetCallBack callBack) {
        return callBack.outer;
    }

    /**
     * 网络请求失败回调
     *
     * @param resultVo 返回结果
     */
    @Override
    public void getFailureResult(NetResultVo resultVo) {
        CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
        CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());

        callBack.reApplyUserCertCallBack(CertManager.getLastApplyResult(outer));
    }

    /**
     * 网络请求成功回调
     *
     * @param resultVo 返回网络请求数据
     */
    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        DebugLog.log("---补办证书--->>>","---SM2门限--部分公钥p1-->>" + resultVo.getP1());

        // 取得第一部分公钥
        byte[] p1 = null;
        // p1 arrives as Base64 text. If decoding fails, the error is reported as
        // SAR_CERT_APPLY_FAILED, unlike the other failures here, which use
        // SAR_CERT_REAPPLY_FAILED.
        try {
            p1 = Base64Util.decode(resultVo.getP1());
        } catch (Exception ignored) {
            CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());

            callBack.reApplyUserCertCallBack(CertManager.getLastApplyResult(outer));
            return;
        }

        // 门限算法唯一标识thresholdNo
        DebugLog.log("---门限算法申请证书-->>>", "---门限算法唯一标识thresholdNo--->>>" + thresholdNo);
        // thresholdNo is saved on the row for this app id and alias before key generation, so it
        // stays there even if the later steps fail.
        CertManager.getDbHelper(outer).updateContainer(CertManager.getAppId(outer), CertManager.getAlias(outer), -1L, -1, thresholdNo);

        // 设备公钥
        final byte[] devPubKey = new byte[200];
        // 长度
        final Integer devPubKeyLen = new Integer(237);
        // The PIN itself is masked in the log. p1 and the owner id are logged in full.
        DebugLog.log("---补办证书--->>>", "---SM2门限--生成秘钥对--pin-->>***");
        DebugLog.log("---补办证书--->>>", "---SM2门限--生成秘钥对--p1-->>" + Arrays.toString(p1));
        DebugLog.log("---补办证书--->>>", "---SM2门限--生成秘钥对--p1Len-->>" + p1.length);
        DebugLog.log("---补办证书--->>>", "---SM2门限--容器句柄-->>" + CertManager.getOwnerId(outer));
        // 生成密钥对
        final int generateKeyPairECCResult = CertManager.getStorage(outer).generateKeyPairEcc(CertManager.getOwnerId(outer), pin, p1, p1.length, devPubKey, devPubKeyLen);
        // The generator writes the device public key into devPubKey and is given devPubKeyLen. Any
        // non-zero return is treated as failure.
        DebugLog.log("---补办证书--->>>", "---SM2门限--生成秘钥对结果-->>" + generateKeyPairECCResult);
        if (generateKeyPairECCResult != 0) {
            CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
            CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());

            callBack.reApplyUserCertCallBack(CertManager.getLastApplyResult(outer));
        } else {
            // 生成公钥结构
            final String[] devEncodeCerts = {"123"};
            // 取得算法类型
            final int algorithmType = AlgorithmUtil.toAlgorithmType(CertManager.getCertType(outer));
            // The DN is built from the user when useUser is true, else from the enterprise. The
            // argument not used is passed as null.
            final String dn;
            if (useUser) {
                dn = CertManager.forwardBuildAppId(outer, CertManager.getUser(outer), null);
            } else {
                dn = CertManager.forwardBuildAppId(outer, null, CertManager.getEnterprise(outer));
            }
            // The array's single element is overwritten with the built structure, and the array is
            // what the background task later decodes.
            devEncodeCerts[0] = CertManager.getCryptoHelper(outer).buildPublicKeyStructure(CertManager.getOwnerId(outer), pin, certMode, devPubKey, devPubKeyLen, dn, algorithmType, 0);
            DebugLog.log("---补办证书--->>>", "---SM2门限--公钥结构-->>" + devEncodeCerts[0]);
            // An empty structure counts as failure, and nothing is submitted.
            if (StringUtil.isEmpty(devEncodeCerts[0])) {
                CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
                CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDesc());

                callBack.reApplyUserCertCallBack(CertManager.getLastApplyResult(outer));
            } else {
                // 编码设备公钥
                final String ekPrv = Base64Util.encode(devPubKey, devPubKeyLen);

                // With certMode 2 the submission runs on a new thread, so the callback fires there
                // and not on the thread that delivered the network reply.
                if(2 == certMode) {
                    // 在新线程中申请证书
                    new Thread(new ReApplyKeyTask(this, devEncodeCerts, pin, ekPrv, callBack)).start();
                } else {
                    // In any other mode nothing is submitted. The shared result gets SAR_OK, the
                    // public key structure as the sign certificate and the encoded key as the
                    // encryption certificate.
                    CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_OK.getCode());
                    CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_OK.getDesc());
                    CertManager.getLastApplyResult(outer).setSignCert(devEncodeCerts[0]);
                    CertManager.getLastApplyResult(outer).setEncCert(ekPrv);

                    callBack.reApplyUserCertCallBack(CertManager.getLastApplyResult(outer));
                }
            }
        }
    }
}
