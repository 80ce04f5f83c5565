/*
 * Receives the network outcome of saving a cert after a user-info update and routes it two ways.
 * On failure it converts the network result and copies its code and description into the manager's
 * last apply result. It then stores a FAILURE flag for the current app id and alias, notifies the
 * user callback and records an operation log entry. On success it hands the response, current PIN,
 * user id and a Base64 key string to the manager. A SaveUserCertCallBack is chained to that call
 * to finish the save and notify the same user callback.
 */
package app.cert.apply;

import app.common.ApplyType;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.log.OperationLogger;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

/** Handles the network result of a user-info cert save: logs failures, stores the cert on success. */
public class NetSaveResultCallBack implements NetResultCallBack {
    private final UpdateCertInfoCallback outer;
    private final String suffix;
    private final String userId;
    private final UpdateUserInfoCallBack userCallback;

    public NetSaveResultCallBack(UpdateCertInfoCallback outer, String suffix, String userId, UpdateUserInfoCallBack userCallback) {
        this.outer = outer;
        this.suffix = suffix;
        this.userId = userId;
        this.userCallback = userCallback;
    }

    /**
     * Static accessor that SaveUserCertCallBack uses to reach the enclosing
     * UpdateCertInfoCallback, and through it the manager.
     */
    public static UpdateCertInfoCallback getOwner(NetSaveResultCallBack callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo resultVo) {
        ResultVo transform = ResultConverter.toResultVo(resultVo);
        // Code and description are written into the last apply result before the callback below,
        // so the callback receives the converted failure rather than an older value.
        CertManager.getLastApplyResult(UpdateCertInfoCallback.getOuter(this.outer)).setResultCode(transform.getResultCode());
        CertManager.getLastApplyResult(UpdateCertInfoCallback.getOuter(this.outer)).setResultDesc(transform.getResultDesc());
        // The code is kept in decimal here, so 255 becomes "255", whereas the PIN and save
        // callbacks log their codes in radix 16.
        String userCode = new StringBuilder(String.valueOf(transform.getResultCode())).toString();
        String userDesc = transform.getResultDesc();
        // Stores the FAILURE flag for this app id and alias; the call's boolean return is only
        // written to the debug log.
        DebugLog.log("---保存标识---->>", "结果" + CertManager.getDbHelper(UpdateCertInfoCallback.getOuter(this.outer)).saveFlag(CertManager.getAppId(UpdateCertInfoCallback.getOuter(this.outer)), CertManager.getAlias(UpdateCertInfoCallback.getOuter(this.outer)), ApplyType.FAILURE));
        this.userCallback.updateUserInfoCallBack(CertManager.getLastApplyResult(UpdateCertInfoCallback.getOuter(this.outer)));
        // The operation log entry is written after the callback, with operation type 2 and the
        // decimal code and description taken above.
        OperationLogger.record(CertManager.getAppId(UpdateCertInfoCallback.getOuter(this.outer)), CertManager.getAlias(UpdateCertInfoCallback.getOuter(this.outer)), CertManager.getContainerId(UpdateCertInfoCallback.getOuter(this.outer)), CertManager.getCertState(UpdateCertInfoCallback.getOuter(this.outer)), 2, userCode, userDesc);
    }

    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // DER header of an EC (SM2) SubjectPublicKeyInfo, prepended to the raw public key
        byte[] art = new byte[]{(byte) 48, (byte) 89, (byte) 48, (byte) 19, (byte) 6, (byte) 7, (byte) 42, (byte) -122, (byte) 72, (byte) -50, (byte) 61, (byte) 2, (byte) 1, (byte) 6, (byte) 8, (byte) 42, (byte) -127, (byte) 28, (byte) -49, (byte) 85, (byte) 1, (byte) -126, (byte) 45, (byte) 3, (byte) 66, (byte) 0, (byte) 4};
        // The fixed byte array is Base64-encoded and the stored suffix is appended, forming the
        // key string passed with the PIN and user id. SaveUserCertCallBack then writes the flag
        // and notifies the user callback.
        CertManager.forwardHandleNetResult(UpdateCertInfoCallback.getOuter(this.outer), resultVo, CertManager.getCurrentPin(UpdateCertInfoCallback.getOuter(this.outer)), this.userId, new StringBuilder(String.valueOf(Base64Util.encode(art))).append(this.suffix).toString(), new SaveUserCertCallBack(this, this.userCallback));
    }
}
