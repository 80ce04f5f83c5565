package com.renlelio.mkey.sof.mkey;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import app.cert.api.SdkFactory;
import app.sdk.crypto.key.asymmetric.AsymmetricCipher;
import app.sdk.impl.ServiceProviderImpl;

/**
 * The mobile key as the app sees it: initialization, the cert list, PIN change, key deletion
 * and the per-container operation objects, the PIN passed by the caller. Runs on the key SDK
 * (SdkFactory) and, for the cert list, on the cert service. Callbacks go to the bound context.
 */
public class MKeyWithPin {

    public Context context;

    public MKeyWithPin setContext(Context context) {
        this.context = context;
        ServiceProviderImpl.getInstance(context);
        return this;
    }

    public SdkFactory sdk() {
        SdkFactory sdk = ServiceProviderImpl.getDefaultInstance().getNetworkTaskService();
        sdk.attachContext(context);
        return sdk;
    }

    /**
     * Initializes the key for this business user; the result goes to the context, which must
     * implement InitializeCallBack.
     */
    public void initialize(String businessUserName, String businessNo, String appToken) {
        sdk().initialize(businessUserName, businessNo, appToken, (InitializeCallBack) context);
    }

    /** The certs in the key, or null (reason in getLastError). */
    public UserCert getUserList() {
        return ServiceProviderImpl.getDefaultInstance().getStateService().getDefaultCert();
    }

    /** Result of the last synchronous call. */
    public ResultVo getLastError() {
        return sdk().lastResult();
    }

    /** Deletes every key and cert; true on success. */
    public boolean deleteKey() {
        return sdk().isReady();
    }

    /** Changes the key PIN; true on success. */
    public boolean modifyPIN(String oldPin, String newPin) {
        return sdk().hasCert(oldPin, newPin);
    }

    public CertOperWithPin getCertOperInstance(String certApplyNO, String userCN, String algorithm, int algKeyLen,
                                               boolean isDouble) {
        return sdk().newCertOperWithPin(certApplyNO, userCN, algorithm, algKeyLen, isDouble);
    }

    public SignatureWithPin getSignatureInstance(String certApplyNO, String userCN, String algorithm, String signAlg) {
        return sdk().newSignerWithPin(certApplyNO, userCN, algorithm, signAlg);
    }

    public AsymmetricCipher getAsymmetricInstance(String certApplyNO, String userCN, String algorithm) {
        return sdk().newCertOperHandle(certApplyNO, userCN, algorithm);
    }
}
