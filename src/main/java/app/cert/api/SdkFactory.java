package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import sdk.core.mkey.sof.certinfo.AlgorithmHandle;
import sdk.core.mkey.sof.certinfo.CertReader;
import sdk.core.mkey.sof.cipher.SymmetricCipher;
import sdk.core.mkey.sof.cipher.SymmetricCryptor;
import sdk.core.mkey.sof.handle.CertOperHandle;
import sdk.core.mkey.sof.handle.CertOperProcessor;

/**
 * The key SDK (implemented by SofOperator). Every factory method takes the cert apply number, the
 * cert user's name and the key algorithm (which name the key container), some also a symmetric
 * or signature algorithm; it returns null on failure, with the reason in lastResult.
 */
public interface SdkFactory {
    ResultVo lastResult();

    void initialize(String businessUserName, String businessNo, String appToken, InitializeCallBack callback);

    void attachContext(Context context);

    String getSdkVersion();

    /** Changes the PIN of the key app; true on success. */
    boolean hasCert(String oldPin, String newPin);

    /** Deletes the key app with all its containers and creates it anew; true on success. */
    boolean isReady();

    SignatureWithPin newSignerWithPin(String certApplyNO, String certUserCn, String algorithm, String signAlgorithm);

    SignatureWithoutPin newOfflineSigner(String certApplyNO, String certUserCn, String algorithm, String signAlgorithm);

    SignatureWithoutPin newSignerNoPin(String certApplyNO, String certUserCn, String algorithm, String signAlgorithm);

    SymmetricCipher newSignatureVerifier(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm);

    SymmetricCryptor newEncryptor(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm);

    SymmetricCryptor newDecryptor(String certApplyNO, String certUserCn, String algorithm, String symmetricAlgorithm);

    CertOperHandle newCertOperHandle(String certApplyNO, String certUserCn, String algorithm);

    CertOperHandle newCertOperHandleAlt(String certApplyNO, String certUserCn, String algorithm);

    CertOperProcessor newCertOperProcessor(String certApplyNO, String certUserCn, String algorithm);

    AlgorithmHandle newAlgorithmHandle(String certApplyNO, String certUserCn, String algorithm);

    CertReader newCertReader(String certApplyNO, String certUserCn, String algorithm);

    CertReader newCertReaderAlt(String certApplyNO, String certUserCn, String algorithm);

    CertOperWithPin newCertOperWithPin(String certApplyNO, String certUserCn, String algorithm, int algKeyLen, boolean isDouble);

    CertOperWithoutPin newCertOperNoPin(String certApplyNO, String certUserCn, String algorithm, int algKeyLen, boolean isDouble);

    CertOperWithoutPin newCertOperNoPinAlt(String certApplyNO, String certUserCn, String algorithm, int algKeyLen, boolean isDouble);
}
