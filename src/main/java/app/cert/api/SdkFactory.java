package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import app.secure.sdk.core.reader.AlgorithmHandle;
import app.secure.sdk.core.reader.CertReader;
import app.secure.sdk.core.cipher.AsymmetricCipher;
import app.secure.sdk.core.cipher.AsymmetricCipher2;
import app.secure.sdk.core.crypto.EncryptorHandle;
import app.secure.sdk.core.crypto.SignerHandle;

/**
 * Argument order differs between factory methods. newSignerWithPin and newCertReader take aeskey
 * first, while most others take certId, randomKey, aeskey. All are Strings, so a swapped order
 * compiles unnoticed.
 */
public interface SdkFactory {
    ResultVo lastResult();
    void initialize(String appKey, String sdkId, String aeskey, InitializeCallBack callback);

    SignatureWithPin newSignerWithPin(String aeskey, String certId, String randomKey, String cert);
    void attachContext(Context application);
    String getSdkVersion();
    SignatureWithoutPin newSignerWithoutPin(String certId, String randomKey, String aeskey, String cert);
    SignatureWithoutPin newOfflineSigner(String certId, String randomKey, String aeskey, String cert);
    CertOperWithPin newCertOperWithPin(String aeskey, String keyId, String encryptedContent, int certCode, boolean useDefault);
    /**
     * newEncryptor and newDecryptor both return SignerHandle, while newSignatureVerifier returns
     * EncryptorHandle. Choose by method name, not by return type.
     */
    SignerHandle newEncryptor(String certId, String randomKey, String aeskey, String cert);
    CertReader newCertReader(String aeskey, String certId, String randomKey);
    SignerHandle newDecryptor(String certId, String randomKey, String aeskey, String cert);
    CertReader newCertReaderAlt(String certId, String randomKey, String aeskey);
    AsymmetricCipher2 newCertOperHandleAlt(String certId, String randomKey, String aeskey);
    EncryptorHandle newSignatureVerifier(String certId, String randomKey, String aeskey, String cert);
    CertOperWithoutPin newCertOperNoPin(String certId, String randomKey, String aeskey, int certCode, boolean useDefault);
    AsymmetricCipher2 newCertOperHandle(String randomKey, String aeskey, String cert);
    AsymmetricCipher newCertTool(String randomKey, String aeskey, String cert);
    boolean isReady();
    boolean isConfigured(String sdkId, String aeskey);
    CertOperWithoutPin newCertOperNoPinAlt(String certId, String randomKey, String aeskey, int certCode, boolean useDefault);
    AlgorithmHandle newAlgorithmHandle(String certId, String randomKey, String aeskey);
}
