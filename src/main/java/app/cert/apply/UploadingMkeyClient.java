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

import mkey.sof.sdk.core.algorithm.AlgorithmHandle;
import mkey.sof.sdk.core.algorithm.CertReader;
import app.sdk.service.NetService;
import app.sdk.impl.ServiceProviderImpl;
import mkey.sof.sdk.core.cipher.AsymmetricCipher;
import mkey.sof.sdk.core.cipher.CipherHandle;
import mkey.sof.sdk.core.handle.EncryptorHandle;
import mkey.sof.sdk.core.handle.SignerHandle;
import mkey.sof.sdk.core.util.DebugLog;
import mkey.sof.sdk.core.util.NetworkUtil;

/**
 * Adds an online initialization path and a log upload service start to SofOperator. Every other
 * override only forwards to super.
 */
public class UploadingMkeyClient extends SofOperator {

    public NetService mkeyApi;

    public UploadingMkeyClient(Context context) {
        super(context);
        // InitNetCallback reads this service through mkeyApi, so it has to be set before
        // initialize runs.
        mkeyApi = ServiceProviderImpl.getDefaultInstance().getNetService();
    }

    /**
     * Within these classes it is called only by UploadStartCallBack and InitCallBackWrapper, and
     * only after an initialization result of SAR_OK.
     */
    public final void startLogUploadService() {
        Intent intent = new Intent(context, LogTimeUploadService.class);
        context.startService(intent);
    }

    @Override
    public ResultVo queryState() {
        return super.queryState();
    }

    @Override
    public AsymmetricCipher getAsymmetricCipher(String first, String second, String third) {
        return super.getAsymmetricCipher(first, second, third);
    }

    @Override
    public SignatureWithPin getSignatureWithPin(String first, String second, String third, String fourth) {
        return super.getSignatureWithPin(first, second, third, fourth);
    }

    @Override
    public SignatureWithoutPin getSignatureWithoutPin(String first, String second, String third, String fourth) {
        return super.getSignatureWithoutPin(first, second, third, fourth);
    }

    @Override
    public EncryptorHandle getEncryptorHandle(String first, String second, String third, String fourth) {
        return super.getEncryptorHandle(first, second, third, fourth);
    }

    @Override
    public CertOperWithoutPin getCertOperWithoutPin(String first, String second, String third, int mode, boolean flag) {
        return super.getCertOperWithoutPin(first, second, third, mode, flag);
    }

    /**
     * This finalize is public, while Object's is protected. It only forwards to super.
     */
    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public AlgorithmHandle getAlgorithmHandle(String first, String second, String third) {
        return super.getAlgorithmHandle(first, second, third);
    }

    @Override
    public EncryptorHandle createEncryptorHandle(String first, String second, String third, String fourth) {
        return super.createEncryptorHandle(first, second, third, fourth);
    }

    @Override
    public CertOperWithPin getCertOperWithPin(String first, String second, String third, int mode, boolean flag) {
        return super.getCertOperWithPin(first, second, third, mode, flag);
    }

    @Override
    public CertReader getCertReader(String first, String second, String third) {
        return super.getCertReader(first, second, third);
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
        // Network availability is checked once, here. Without a network the whole remote chain is
        // skipped and super.initialize handles everything.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 离线初始化
            super.initialize(container, appName, applyType, callBack);
        } else {
            // 在线初始化
            this.appName = appName;
            this.containerName = container;
            // The names are stored before prepareInitialize, so they are set whatever status it
            // returns, including -2.
            int status = super.prepareInitialize(container, appName, applyType, callBack);
            DebugLog.log("----应用状态检测--->>>", "---->>>" + status);
            // Status -2 stops here and sends no request, and this method then never calls callBack
            // itself. Any other status starts a chain: cancelCert, then unbindDevice, then
            // handleInitStatus, with status carried along.
            if (status != -2) {
                // 网络请求
                mkeyApi.cancelCert(appName, container, applyType, new InitNetCallback(this, appName, callBack, status));
            }
        }
    }

    @Override
    public CertReader createCertReader(String first, String second, String third) {
        return super.createCertReader(first, second, third);
    }

    @Override
    public SignerHandle getSignerHandle(String first, String second, String third, String fourth) {
        return super.getSignerHandle(first, second, third, fourth);
    }

    @Override
    public AsymmetricCipher createAsymmetricCipher(String first, String second, String third) {
        return super.createAsymmetricCipher(first, second, third);
    }

    @Override
    public CertOperWithoutPin createCertOperWithoutPin(String first, String second, String third, int mode, boolean flag) {
        return super.createCertOperWithoutPin(first, second, third, mode, flag);
    }

    @Override
    public CipherHandle getCipherHandle(String first, String second, String third) {
        return super.getCipherHandle(first, second, third);
    }

    @Override
    public SignatureWithoutPin createSignatureWithoutPin(String first, String second, String third, String fourth) {
        return super.createSignatureWithoutPin(first, second, third, fourth);
    }

    @Override
    public String getDescription() {
        return super.getDescription();
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

}
