package app.util;

import android.util.Base64;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.Charset;

import app.config.AppConfig;

/**
 * SM4 (ECB, PKCS#7 padding, Base64 text) of short texts: the identifying fields sent to the cert
 * server, under AppConfig.netCryptoKey, and the session PIN cache, under the caller's key.
 * The 16-byte SM4 key is the start of the SM3 digest of the key text.
 */
public class CryptoUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static CryptoUtil instance;

    public static synchronized CryptoUtil getInstance() {
        if (instance == null) {
            instance = new CryptoUtil();
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        return encrypt(AppConfig.netCryptoKey, text);
    }

    public String decrypt(String text) throws Exception {
        return decrypt(AppConfig.netCryptoKey, text);
    }

    public static String encrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        byte[] out = sm4(true, key, text.getBytes(UTF8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException or an SM4 padding error when the text was not made by
     * encrypt under the same key.
     */
    public static String decrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        byte[] out = sm4(false, key, Base64.decode(text, Base64.NO_WRAP));
        return new String(out, UTF8);
    }

    private static byte[] sm4(boolean encrypt, String key, byte[] data) {
        SM3Digest digest = new SM3Digest();
        byte[] keyText = (key == null ? "" : key).getBytes(UTF8);
        digest.update(keyText, 0, keyText.length);
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        byte[] sm4Key = new byte[16];
        System.arraycopy(hash, 0, sm4Key, 0, 16);

        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(sm4Key));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        try {
            len += cipher.doFinal(out, len);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
