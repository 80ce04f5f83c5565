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
 * <li>encryptSM2: encrypts "plaintext" with the SM2 public key "pubk" (hex, C1C3C2, hex output)
 * and answers {"result": ciphertext}. Without a key nothing is encrypted and the call fails.</li>
 * <li>verifySignSM2: checks the SM2 signature "sign" (hex, DER) of "plaintext" with the public key
 * "pubk", else the platform's "sm2-public-key", and answers {"result": "1"} when it holds, else
 * "0".</li>
 * <li>decryptSM2: decrypts "ciphertext" (hex, C1C3C2) with the SM2 private key "prik" (hex) and
 * answers {"result": plaintext}. Without a key the call fails.</li>
 * </ul>
 */
public class SmOperationAction extends BridgeAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        if ("encryptSM2".equalsIgnoreCase(method)) {
            encryptSM2(params.get("plaintext"), params.get("pubk"), callback);
        } else if ("verifySignSM2".equalsIgnoreCase(method)) {
            String pubk = TextUtils.isEmpty(params.get("pubk")) ? ConfigManager.getConfigValue("sm2-public-key") : params.get("pubk");
            boolean valid;
            try {
                X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
                ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
                SM2Signer signer = new SM2Signer();
                signer.init(false, new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(pubk)), domain));
                byte[] plain = params.get("plaintext").getBytes(StandardCharsets.UTF_8);
                signer.update(plain, 0, plain.length);
                valid = signer.verifySignature(Hex.decode(params.get("sign")));
            } catch (RuntimeException e) {
                valid = false;
            }
            JsonObject data = new JsonObject();
            data.addProperty("result", valid ? "1" : "0");
            if (callback != null) {
                callback.onResponse(data);
            }
        } else if ("decryptSM2".equalsIgnoreCase(method)) {
            decryptSM2(params.get("ciphertext"), params.get("prik"), callback);
        } else if (callback != null) {
            callback.onFailure(-1, "组件API[sm.provider.operation." + method + "]未找到", null);
        }
    }

    private void encryptSM2(String plaintext, String pubk, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(plaintext, callback)) {
            return;
        }
        if (TextUtils.isEmpty(pubk)) {
            if (callback != null) {
                callback.onFailure(-1, "缺少SM2公钥", null);
            }
            return;
        }
        String result;
        try {
            result = Crypto.encrypt(plaintext, pubk, 2);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFailure(-1, e.getMessage(), null);
            }
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        if (callback != null) {
            callback.onResponse(data);
        }
    }

    private void decryptSM2(String ciphertext, String prik, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(ciphertext, callback)) {
            return;
        }
        if (TextUtils.isEmpty(prik)) {
            if (callback != null) {
                callback.onFailure(-1, "缺少SM2私钥", null);
            }
            return;
        }
        String result;
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(prik, 16), domain));
            byte[] in = Hex.decode(ciphertext);
            result = new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(-1, e.getMessage(), null);
            }
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        if (callback != null) {
            callback.onResponse(data);
        }
    }
}
