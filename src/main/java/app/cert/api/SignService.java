/*
 * Declares signing-related calls of four shapes: boolean checks, a SignResultVo returned at once,
 * void calls that answer later through a SignDataCallBack, and void calls with neither a result
 * nor a callback. Input arrives either as a String or as a byte[], so several calls come in both a
 * String form and a byte[] form.
 */
package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

public interface SignService {

    boolean isSignable(String sourceApp);


    void initSign(Context context);


    void closeSign(Long stateId);

    /**
     * Has eight parameters but returns void and takes no callback, so the caller gets nothing
     * back.
     */
    void signWithCertInfo(String certBytes, String pin, String pinHash, Long pinFlag, String pinHashMethod, Long pinHashLen, String p10, String sessionId);

    void encryptAsync(byte[] pin, SignDataCallBack callback);
    void signAsyncById(String certAndKeyBase64Str, SignDataCallBack callback);
    /**
     * Takes pin first and plainText second, the reverse of signPlainBytes and signStringWithAlg,
     * which put the data first.
     */
    SignResultVo signPlain(String pin, String plainText);

    SignResultVo signBytesWithAlg(byte[] tmp, String alg);



    void unwrapAsync(byte[] randKey, SignDataCallBack callback);

    void hashAsync(byte[] signStrBytes, SignDataCallBack callback);

    void signBytesAsync(byte[] dataToSign, SignDataCallBack callback);



    boolean checkSignature(String pinAlgOid, String pinAlgParams);

    boolean verifyBytes(String pinAlgOid, byte[] pinAlgParams);

    SignResultVo signBytesWithKey(byte[] odmInfoBase64, String odmPublicKey);


    void decryptAsync(String encData, SignDataCallBack callback);

    void signRawAsync(byte[] odmInfoBase64, SignDataCallBack callback);

    void signStringAsync(String signStr, SignDataCallBack callback);


    void signTextAsync(String source, SignDataCallBack callback);

    boolean verifySignature(String signAlg, String singInfo, String index);



    SignResultVo signPlainBytes(byte[] inputData, String pin);

    /**
     * signStringWithKey has exactly this parameter list and return type.
     */
    SignResultVo signStringWithAlg(String inputData, String pin);

    SignResultVo signStringWithKey(String inputData, String pin);

    void signDataAsync(byte[] inputData, SignDataCallBack callback);

    void signTextPinAsync(String inputData, SignDataCallBack callback);

    /**
     * verifySignatureBytes shares this exact parameter list and return type.
     */
    boolean verifyDetached(String signature, byte[] inputData, String cert);

    boolean verifySignatureBytes(String signature, byte[] inputData, String cert);
}
