package app.modules.sm.provider;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import app.bridge.BridgeAction;
import app.core.config.ConfigManager;
import app.core.util.crypto.Crypto;
import client.platform.core.callback.ResponseCallback;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * {@code sm.provider.operation}:
 * <ul>
 * <li>encryptSM2: encrypts "plaintext" with the SM2 public key "pubk", else the platform's
 * "sm2-public-key" (hex, C1C3C2, hex output), and answers {"result": ciphertext}. Without a key
 * nothing is encrypted and the call fails.</li>
 * <li>verifySignSM2: checks the SM2 signature "sign" (hex, DER) of "plaintext" with the public key
 * "pubk", else the platform's "sm2-public-key", and answers {"result": "1"} when it holds, else
 * "0".</li>
 * <li>decryptSM2: decrypts "ciphertext" (hex, C1C3C2) with the SM2 private key "prik" (hex) and
 * answers {"result": plaintext}. Without a key the call fails.</li>
 * </ul>
 */
public class SmOperationAction extends BridgeAction {

    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN());

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        String pubk = TextUtils.isEmpty(params.get("pubk")) ? ConfigManager.getConfigValue("sm2-public-key") : params.get("pubk");
        if ("encryptSM2".equalsIgnoreCase(method)) {
            runSM2(params.get("plaintext"), pubk, "缺少SM2公钥", (text, key) -> Crypto.encrypt(text, key, 2), callback);
        } else if ("verifySignSM2".equalsIgnoreCase(method)) {
            boolean valid;
            try {
                SM2Signer signer = new SM2Signer();
                signer.init(false, new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(Hex.decode(pubk)), SM2_DOMAIN));
                byte[] plain = params.get("plaintext").getBytes(StandardCharsets.UTF_8);
                signer.update(plain, 0, plain.length);
                valid = signer.verifySignature(Hex.decode(params.get("sign")));
            } catch (RuntimeException e) {
                valid = false;
            }
            answer(valid ? "1" : "0", callback);
        } else if ("decryptSM2".equalsIgnoreCase(method)) {
            runSM2(params.get("ciphertext"), params.get("prik"), "缺少SM2私钥", (text, key) -> {
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                engine.init(false, new ECPrivateKeyParameters(new BigInteger(key, 16), SM2_DOMAIN));
                byte[] in = Hex.decode(text);
                return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
            }, callback);
        } else if (callback != null) {
            callback.onFailure(-1, "组件API[sm.provider.operation." + method + "]未找到", null);
        }
    }

    private interface Sm2Cipher {
        String apply(String text, String key) throws Exception;
    }

    /** Checks the text and the key, then answers {"result": cipher's output} or its error. */
    private void runSM2(String text, String key, String missingKey, Sm2Cipher cipher, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(text, callback)) {
            return;
        }
        String result;
        try {
            if (TextUtils.isEmpty(key)) {
                throw new IllegalArgumentException(missingKey);
            }
            result = cipher.apply(text, key);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(-1, e.getMessage(), null);
            }
            return;
        }
        answer(result, callback);
    }

    private static void answer(String result, ResponseCallback<JsonObject> callback) {
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        if (callback != null) {
            callback.onResponse(data);
        }
    }
}
