/*
 * Adds an online initialization chain and a starter for the log upload service to SofOperator;
 * most other overrides only delegate to the superclass. Offline, initialize falls back to the
 * inherited one. Online, it runs prepareInitialize, then a cancelCert request answered to
 * InitNetCallback, then an unbind request answered to RetryNetCallback, and finally
 * handleInitStatus. That last step's callback starts log upload on SAR_OK before the caller's
 * callback runs. The callbacks reach back into this object for mkeyApi, mKeyId, appName and
 * startLogUploadService.
 */
package app.cert.apply;

import android.content.Context;
import android.content.Intent;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;
import com.renlelio.mkey.sof.utils.log.LogTimeUploadService;

import sdk.core.mkey.sof.certinfo.AlgorithmHandle;
import sdk.core.mkey.sof.certinfo.CertReader;
import app.sdk.service.NetService;
import app.sdk.impl.ServiceProviderImpl;
import sdk.core.mkey.sof.cipher.SymmetricCipher;
import sdk.core.mkey.sof.cipher.SymmetricCryptor;
import sdk.core.mkey.sof.handle.CertOperHandle;
import sdk.core.mkey.sof.handle.CertOperProcessor;
import app.util.DebugLog;
import app.util.NetworkUtil;

public class UploadingMkeyClient extends SofOperator {

    /**
     * Network service shared with the initialization callbacks, which call unbindDevice on it
     * through their owner.
     */
    public NetService mkeyApi;

    public UploadingMkeyClient(Context context) {
        super(context);
        // Assigned after super(context) returns, so the superclass constructor runs before this
        // field is set.
        mkeyApi = ServiceProviderImpl.getDefaultInstance().getNetService();
    }

    public final void startLogUploadService() {
        // Uses the stored context; the initialization callbacks call this only after an SAR_OK
        // result.
        Intent intent = new Intent(context, LogTimeUploadService.class);
        context.startService(intent);
    }

    /**
     * This override and the remaining factory and status overrides call the superclass with the
     * same arguments and add nothing.
     */
    @Override
    public ResultVo lastResult() {
        return super.lastResult();
    }

    @Override
    public CertOperHandle newCertOperHandle(String first, String second, String third) {
        return super.newCertOperHandle(first, second, third);
    }

    @Override
    public SignatureWithPin newSignerWithPin(String first, String second, String third, String fourth) {
        return super.newSignerWithPin(first, second, third, fourth);
    }

    @Override
    public SignatureWithoutPin newOfflineSigner(String first, String second, String third, String fourth) {
        return super.newOfflineSigner(first, second, third, fourth);
    }

    @Override
    public SymmetricCryptor newEncryptor(String first, String second, String third, String fourth) {
        return super.newEncryptor(first, second, third, fourth);
    }

    @Override
    public CertOperWithoutPin newCertOperNoPin(String first, String second, String third, int mode, boolean flag) {
        return super.newCertOperNoPin(first, second, third, mode, flag);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public AlgorithmHandle newAlgorithmHandle(String first, String second, String third) {
        return super.newAlgorithmHandle(first, second, third);
    }

    @Override
    public SymmetricCryptor newDecryptor(String first, String second, String third, String fourth) {
        return super.newDecryptor(first, second, third, fourth);
    }

    @Override
    public CertOperWithPin newCertOperWithPin(String first, String second, String third, int mode, boolean flag) {
        return super.newCertOperWithPin(first, second, third, mode, flag);
    }

    @Override
    public CertReader newCertReader(String first, String second, String third) {
        return super.newCertReader(first, second, third);
    }

    /**
     * 初始化
     *
     * @param container 容器名
     * @param appName      应用名
     * @param applyType    应用类型
     * @param callBack      回调函数
     */
    @Override
    public void initialize(String container, String appName, String applyType, InitializeCallBack callBack) {
        // The choice between offline and online initialization is made on each call from current
        // connectivity.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 离线初始化
            super.initialize(container, appName, applyType, callBack);
        } else {
            // 在线初始化
            this.businessNo = appName;
            this.businessUserName = container;
            // The returned status is carried through both network callbacks into handleInitStatus.
            int status = super.prepareInitialize(container, appName, applyType, callBack);
            DebugLog.log("----应用状态检测--->>>", "---->>>" + status);
            // A status of -2 ends the call without any request. In that case this method never
            // calls callBack itself; only prepareInitialize has received it.
            if (status != -2) {
                // 网络请求
                mkeyApi.cancelCert(appName, container, applyType, new InitNetCallback(this, appName, callBack, status));
            }
        }
    }

    @Override
    public CertReader newCertReaderAlt(String first, String second, String third) {
        return super.newCertReaderAlt(first, second, third);
    }

    @Override
    public SymmetricCipher newSignatureVerifier(String first, String second, String third, String fourth) {
        return super.newSignatureVerifier(first, second, third, fourth);
    }

    @Override
    public CertOperHandle newCertOperHandleAlt(String first, String second, String third) {
        return super.newCertOperHandleAlt(first, second, third);
    }

    @Override
    public CertOperWithoutPin newCertOperNoPinAlt(String first, String second, String third, int mode, boolean flag) {
        return super.newCertOperNoPinAlt(first, second, third, mode, flag);
    }

    @Override
    public CertOperProcessor newCertOperProcessor(String first, String second, String third) {
        return super.newCertOperProcessor(first, second, third);
    }

    @Override
    public SignatureWithoutPin newSignerNoPin(String first, String second, String third, String fourth) {
        return super.newSignerNoPin(first, second, third, fourth);
    }

    @Override
    public String getSdkVersion() {
        return super.getSdkVersion();
    }

    @Override
    public boolean isReady() {
        // Readiness comes entirely from the superclass.
        return super.isReady();
    }

}
