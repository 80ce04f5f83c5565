/*
 * Handles the reply to the enterprise certificate save request made by UpdateCertInfoCallback. On
 * failure it copies the converted code and description into the manager's last-apply result and
 * writes the stored enterprise-info save flag to the debug log. It then notifies the enterprise
 * callback and logs the operation. On success it prefixes certB64 with a fixed key header in
 * Base64 and passes the reply, current PIN, certTag and that string to the manager.
 * SaveEntCertCallBack carries the enterprise callback to the end, and the manager is always
 * reached through the outer UpdateCertInfoCallback.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;

import app.common.ApplyType;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.log.OperationLogger;

/**
 * 修改企业信息回调接口
 */
public class UpdateEntCallback implements NetResultCallBack {
    public final UpdateCertInfoCallback outer;
    public final String certB64;
    public final String certTag;
    public final UpdateEntInfoCallBack entCallback;

    public UpdateEntCallback(UpdateCertInfoCallback outer, String certB64, String certTag, UpdateEntInfoCallBack entCallback) {
        this.outer = outer;
        this.certB64 = certB64;
        this.certTag = certTag;
        this.entCallback = entCallback;
    }

    /**
     * Static accessor to the UpdateCertInfoCallback that created this callback.
     */
    public static UpdateCertInfoCallback getOuter(UpdateEntCallback callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo needObj) {
        ResultVo coreInfoResponse = ResultConverter.convert(needObj);
        CertManager.getLastApplyResult(UpdateCertInfoCallback.getOuter(outer)).setResultCode(coreInfoResponse.getResultCode());
        CertManager.getLastApplyResult(UpdateCertInfoCallback.getOuter(outer)).setResultDesc(coreInfoResponse.getResultDesc());
        String resultCode = coreInfoResponse.getResultCode() + "";
        String resultDesc = coreInfoResponse.getResultDesc();
        // The save flag is only read for the debug log; it does not change what the caller
        // receives.
        DebugLog.log("---保存标识---->>", "结果" + CertManager.getDbHelper(UpdateCertInfoCallback.getOuter(outer)).getSaveFlag(CertManager.getAppId(UpdateCertInfoCallback.getOuter(outer)), CertManager.getAlias(UpdateCertInfoCallback.getOuter(outer)), ApplyType.ENT_INFO));
        entCallback.updateEntInfoCallBack(CertManager.getLastApplyResult(UpdateCertInfoCallback.getOuter(outer)));
        OperationLogger.log(CertManager.getAppId(UpdateCertInfoCallback.getOuter(outer)),
                CertManager.getAlias(UpdateCertInfoCallback.getOuter(outer)),
                CertManager.getContainerId(UpdateCertInfoCallback.getOuter(outer)),
                CertManager.getCertState(UpdateCertInfoCallback.getOuter(outer)),
                2, resultCode, resultDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo needObj) {
        // DER SubjectPublicKeyInfo header of an SM2 public key
        byte[] bytes = new byte[]{0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x02, 0x01, 0x06, 0x08, 0x2a, (byte) 0x81, 0x1c, (byte) 0xcf, 0x55, 0x01, (byte) 0x82, 0x2d, 0x03, 0x42, 0x00, 0x04};
        // The 27-byte header length is a multiple of 3, so its Base64 text has no padding, and
        // appending certB64 gives the Base64 of the header bytes followed by the certificate
        // bytes.
        String certStr = Base64Util.encode(bytes) + certB64;
        // The manager processes the reply, and the outcome reaches entCallback through
        // SaveEntCertCallBack rather than from this method.
        CertManager.forwardHandleNetResult(UpdateCertInfoCallback.getOuter(outer), needObj, CertManager.getCurrentPin(UpdateCertInfoCallback.getOuter(outer)),
                certTag, certStr, new SaveEntCertCallBack(this, entCallback));

    }
}
