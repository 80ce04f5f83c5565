package app.sdk.service;

import com.renlelio.mkey.sof.entity.P7SignDataInfo;

/**
 * 签名执行接口
 *
 */
public interface SignService {


    /**
     * Implemented by NativeP7Signer or StubP7Signer, depending on AppConfig.containerCache.
     */
    public P7SignDataInfo parseP7Data(byte[] pData);

    public String signData(byte[] pubkey, Integer p7type2, byte[] certId, String containerName, int type);

    public String verifySignData(byte[] p7SignData, byte[] signData, String originData, int type);

    public P7SignDataInfo parseP7Sign(byte[] p7Sign);

    /** Same as parseP7Data: takes a detached PKCS#7 signature apart. */
    default P7SignDataInfo parseDetachedSignData(byte[] p7Data) {
        return parseP7Data(p7Data);
    }

    /** Same as parseP7Sign: takes an attached PKCS#7 signature apart. */
    default P7SignDataInfo parseAttachedSignData(byte[] p7Sign) {
        return parseP7Sign(p7Sign);
    }
}
