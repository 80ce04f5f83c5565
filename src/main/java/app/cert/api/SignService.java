package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

/**
 * Methods ending in Async deliver results through SignDataCallBack. The others return SignResultVo
 * or boolean directly.
 */
public interface SignService {

    boolean isSignable(String sourceApp);

    /**
     * signText, signPlain and signHash all take pin before plainText, both as Strings.
     */
    SignResultVo signText(String pin, String plainText);

    void initSign(Context context);

    boolean verifyWithCert(String certBase64Str, byte[] byte2Verify, String signedData);

    void closeSign(Long stateId);

    void signWithCertInfo(String certBytes, String pin, String pinHash, Long pinFlag, String pinHashMethod, Long pinHashLen, String p10, String sessionId);

    void encryptAsync(byte[] pin, SignDataCallBack callback);
    void signAsyncById(String certAndKeyBase64Str, SignDataCallBack callback);
    SignResultVo signPlain(String pin, String plainText);

    /**
     * signBytesWithAlg and signBytesFinal have the same parameters, so the compiler cannot catch a
     * mix-up.
     */
    SignResultVo signBytesWithAlg(byte[] tmp, String alg);

    void signInfoAsync(String sourceText, SignDataCallBack callback);

    void verifyAsync(byte[] srcData, SignDataCallBack callback);

    void unwrapAsync(byte[] randKey, SignDataCallBack callback);

    void hashAsync(byte[] signStrBytes, SignDataCallBack callback);

    void signBytesAsync(byte[] dataToSign, SignDataCallBack callback);



    boolean checkSignature(String pinAlgOid, String pinAlgParams);

    boolean verifyBytes(String pinAlgOid, byte[] pinAlgParams);

    SignResultVo signBytesWithKey(byte[] odmInfoBase64, String odmPublicKey);

    void signStringAsyncAlt(String signStr, SignDataCallBack callback);

    void decryptAsync(String encData, SignDataCallBack callback);

    void signRawAsync(byte[] odmInfoBase64, SignDataCallBack callback);

    void signStringAsync(String signStr, SignDataCallBack callback);


    void signTextAsync(String source, SignDataCallBack callback);

    boolean verifySignature(String signAlg, String singInfo, String index);

    SignResultVo signHash(String pin, String plainText);

    SignResultVo signBytesFinal(byte[] tmp, String alg);
}
