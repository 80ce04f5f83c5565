package app.core.util.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.core.util.security.SecurityParam;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

/**
 * Encryption of the request field "params" by the session's {@link SecurityParam}:
 * type 0 sends the text as it is; type 1 uses AES/CBC/PKCS5Padding with key[0] as the key and
 * key[1] as the IV, Base64 output; type 2 uses SM2 (C1C3C2) with the public key key[0] in hex,
 * hex output. When the keys a type needs are missing, the text is returned unchanged.
 */
public class Crypto {

    public static String encrypt(String text, SecurityParam param) {
        if (text == null || param == null || !param.isSecurityEnable()) {
            return text;
        }
        String[] key = param.key;
        try {
            if (param.type == 1) {
                if (key == null || key.length < 2 || TextUtils.isEmpty(key[0]) || TextUtils.isEmpty(key[1])) {
                    return text;
                }
                return encryptAes(text, key[0], key[1]);
            } else if (param.type == 2) {
                if (key == null || key.length < 1 || TextUtils.isEmpty(key[0])) {
                    return text;
                }
                return encryptSm2(text, key[0]);
            }
        } catch (Exception e) {
            throw new IllegalStateException("params encryption failed", e);
        }
        return text;
    }

    /**
     * Same as {@link #encrypt(String, SecurityParam)}.
     */
    public static String encryptWithParam(String text, SecurityParam param) {
        return encrypt(text, param);
    }

    /**
     * Encrypts with a single key under the given security type (see the class comment); an empty
     * key means no key is known, and the text goes as it is.
     */
    public static String encrypt(String text, String key, int type) {
        return encrypt(text, new SecurityParam(type, TextUtils.isEmpty(key) ? null : new String[]{key}));
    }

    /**
     * AES/CBC/PKCS5Padding decryption of Base64 data with the given key and IV (UTF-8 text).
     */
    public static String decrypt(String data, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static String encryptAes(String text, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static String encryptSm2(String text, String publicKeyHex) throws Exception {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
        // A bare x||y key (128 hex digits) gets the uncompressed-point prefix.
        String pointHex = publicKeyHex.length() == 128 ? "04" + publicKeyHex : publicKeyHex;
        ECPoint point = x9.getCurve().decodePoint(Hex.decode(pointHex));
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(point, domain), new SecureRandom()));
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(engine.processBlock(in, 0, in.length));
    }
}
