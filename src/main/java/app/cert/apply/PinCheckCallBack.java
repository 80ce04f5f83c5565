/*
 * Takes the result of a PIN check and drives the next step of a certificate application kept in a
 * shared CertManager. A failed PIN code is copied into the manager's shared last-apply result and
 * reported. Otherwise the code may show a loading indicator, then picks one of two paths. When no
 * PIN has to be set, it creates a storage container, saves it to the database, opens it, records
 * its id as the owner id and forwards a PIN-only apply. When a PIN must be set, it forwards a user
 * certificate apply wrapped in ApplyUserRetryCallBack. Failures go to enterpriseCallBack when set,
 * else to userCallBack, through the same shared result object.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;

import app.common.ApplyType;
import app.common.DeviceReturnCode;
import app.common.ErrorCode;

/**
 * PIN验证结果回调
 */
public class PinCheckCallBack implements CheckPinResultCallBack {

    /**
     * 外部类引用
     */
    public final CertManager outer;
    /**
     * 申请企业证书回调接口
     */
    public final ApplyEnterpriseCertCallBack enterpriseCallBack;
    /**
     * 申请个人证书回调接口
     */
    public final ApplyUserCertCallBack userCallBack;
    /**
     * 申请方式
     */
    public final String applyType;
    /**
     * 是否需要设置PIN
     */
    public final boolean needSetPin;
    public final String certLabel;

    public PinCheckCallBack(CertManager outer, ApplyEnterpriseCertCallBack enterpriseCallBack, ApplyUserCertCallBack userCallBack, String applyType, boolean needSetPin, String certLabel) {
        this.outer = outer;
        this.enterpriseCallBack = enterpriseCallBack;
        this.userCallBack = userCallBack;
        this.applyType = applyType;
        this.needSetPin = needSetPin;
        this.certLabel = certLabel;
    }

    /**
     * A static accessor so that ApplyUserRetryCallBack can reach the same CertManager for its
     * retry.
     */
    public static CertManager getOuter(PinCheckCallBack callBack) {
        return callBack.outer;
    }

    /**
     * PIN验证结果回调
     * @param context        应用上下文
     * @param pinResultVo    PIN操作结果
     */
    @Override
    public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {

        // The shared last-apply result is changed in place, so anything that reads it later sees
        // this PIN code and description.
        if (pinResultVo.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            CertManager.getLastApplyResult(outer).setResultCode(pinResultVo.getResultCode());
            CertManager.getLastApplyResult(outer).setResultDesc(pinResultVo.getResultDesc());
            // The enterprise callback takes precedence over the user callback. The return stops
            // the flow after reporting.
            if(enterpriseCallBack != null) {
                enterpriseCallBack.applyEnterpriseCertCallBack(CertManager.getLastApplyResult(outer));
                return;
            }

            if(userCallBack != null) {
                userCallBack.applyUserCertCallBack(CertManager.getLastApplyResult(outer));
                return;
            }
        }

        // The loading indicator appears only for the two progress apply types. Other types go on
        // without UI.
        if (ApplyType.WITH_PROGRESS.equals(applyType) || ApplyType.WITH_PROGRESS_DIALOG.equals(applyType)) {

            outer.showLoading(CertManager.getContext(outer));
        }

        // needSetPin decides the path. When false, the container is created and opened here. When
        // true, the work is forwarded with the PIN to set.
        if(!needSetPin) {
            // 创建容器
            final int resultVo = CertManager.getStorage(outer).createContainer(CertManager.getExpireTime(outer), CertManager.getAlias(outer), CertManager.getOwnerId(outer));
            // The container is created from the manager's expire time, alias and owner id. Any
            // code other than device SAR_OK is reported as SAR_CERT_APPLY_FAILED.
            if (resultVo != DeviceReturnCode.SAR_OK.getCode()) {
                CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
                CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
                if(enterpriseCallBack != null) {
                    enterpriseCallBack.applyEnterpriseCertCallBack(CertManager.getLastApplyResult(outer));
                    return;
                }

                if(userCallBack != null) {
                    userCallBack.applyUserCertCallBack(CertManager.getLastApplyResult(outer));
                    return;
                }
            }

            // 保存容器信息到数据库
            ContainerInfo containerInfo = new ContainerInfo();
            // The row is keyed by app id and alias. Both certificate flags start at 0 because no
            // certificate exists yet at this point.
            containerInfo.setAppName(CertManager.getAppId(outer));
            containerInfo.setContainerName(CertManager.getAlias(outer));
            containerInfo.setIsDouble(CertManager.getFlag(outer));
            containerInfo.setAlgkeyLen(CertManager.getAppType(outer));
            containerInfo.setIsCertExist(0);
            containerInfo.setIsCertImport(0);
            containerInfo.setCertApplyNo(CertManager.getSealId(outer));

            // The insert comes before openContainer, so the row stays in the database even if
            // opening fails below.
            CertManager.getDbHelper(outer).insertContainer(containerInfo);

            // 打开容器
            Long containerId = 252L;
            // Opening is checked the same way as creation. Any failure maps to
            // SAR_CERT_APPLY_FAILED.
            final int resultVoCodeAgain = CertManager.getStorage(outer).openContainer(CertManager.getExpireTime(outer), CertManager.getAlias(outer), containerId);
            if (resultVoCodeAgain != DeviceReturnCode.SAR_OK.getCode()) {
                CertManager.getLastApplyResult(outer).setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
                CertManager.getLastApplyResult(outer).setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
                if(enterpriseCallBack != null) {
                    enterpriseCallBack.applyEnterpriseCertCallBack(CertManager.getLastApplyResult(outer));
                    return;
                }

                if(userCallBack != null) {
                    userCallBack.applyUserCertCallBack(CertManager.getLastApplyResult(outer));
                    return;
                }
            }
            // The opened container id becomes the owner id. Later storage calls, such as key
            // generation, use the owner id as their container handle.
            CertManager.setOwnerId(outer, containerId);

            // The PIN-only apply runs with this same PIN result and both callbacks.
            CertManager.forwardApplyPinOnly(outer, applyType, pinResultVo, certLabel, enterpriseCallBack, userCallBack);
        } else {
            // The PIN to set comes from the PIN result. The retry wrapper sends a not-exist result
            // back into a PIN-only apply.
            CertManager.forwardApplyUserCert(outer, pinResultVo.getSetPin(), applyType, new ApplyUserRetryCallBack(this, applyType, pinResultVo, certLabel, enterpriseCallBack, userCallBack));
        }
    }
}
