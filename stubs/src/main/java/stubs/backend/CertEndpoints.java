package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;

/**
 * Stand-in for the certificate authority and key-management server of the mobile-key SDK, which
 * can't be had. It lives on the platform stand-in under "rest/mkey/<call>" (the SDK's ApiCodes
 * names), answers each call's NetResultVo fields as the envelope's "custom" part, and hands the
 * SDK its business number, business key and server address with the start parameters. Its own
 * SM2 CA key is in the data (key "mkey"); it checks the app token, checks each PKCS#10 request's
 * signature, and issues (SM3withSM2-signed X.509), renews, extends, re-issues, freezes and
 * revokes certificates, kept in memory by serial number. Result codes are the SDK's
 * ("0000" success, "0001" refused, "0002" bad app token, "0003" unknown business).
 */
public class CertEndpoints {

    static final String PREFIX = "mkey/";

    static class Issued {
        long serial;
        String container;
        SubjectPublicKeyInfo key;
        X500Name subject;
        byte[] cert;
        /** 0 valid, 20 frozen, 10 revoked (the SDK's certStatus values) */
        int status;
        /** handed to the key in an answer */
        boolean delivered;
        /** the request's "user" or "enterprise" (ID fields as the key encrypted them) */
        String ownerKey;
        JsonElement owner;
        /** double certs (certType 2): the encryption cert and its key pair enveloped for the key */
        byte[] encCert;
        byte[] encKey;
    }

    final JsonObject data;
    final PrivateKey caKey;
    final X509CertificateHolder caCert;
    final Map<Long, Issued> certs = new LinkedHashMap<>();
    /** mobile -> SMS code sent */
    final Map<String, String> smsCodes = new HashMap<>();
    final Random random = new Random();
    /** operation log entries the keys uploaded */
    final List<JsonElement> logs = new ArrayList<>();
    long nextSerial;
    long nextApplication = 1;

    CertEndpoints(JsonObject data) throws Exception {
        this.data = data;
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECParameterSpec spec = new ECParameterSpec(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
        BigInteger d = new BigInteger(data.getAsJsonObject("ca").get("privatekey").getAsString(), 16);
        KeyFactory factory = KeyFactory.getInstance("EC", "BC");
        caKey = factory.generatePrivate(new ECPrivateKeySpec(d, spec));
        PublicKey caPublic = factory.generatePublic(new ECPublicKeySpec(x9.getG().multiply(d).normalize(), spec));
        X500Name caName = new X500Name(data.getAsJsonObject("ca").get("subject").getAsString());
        nextSerial = data.getAsJsonObject("ca").get("firstserial").getAsLong();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.YEAR, 10);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caName, BigInteger.ONE, from.getTime(), to.getTime(),
                caName, SubjectPublicKeyInfo.getInstance(caPublic.getEncoded()));
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        caCert = builder.build(signer());
    }

    ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder("SM3WITHSM2").setProvider("BC").build(caKey);
    }

    public static void register(PlatformBackend backend) {
        final CertEndpoints ca;
        try {
            ca = new CertEndpoints(backend.data.getAsJsonObject("mkey"));
        } catch (Exception e) {
            throw new IllegalStateException("CA key in stubs/backend/platform.json", e);
        }
        BiFunction<JsonObject, String, JsonElement> start = backend.endpoints.get("system/appstartparams");
        backend.endpoints.put("system/appstartparams", (params, base) -> {
            JsonObject custom = start.apply(params, base).getAsJsonObject();
            JsonObject startParams = custom.getAsJsonObject("params");
            for (Map.Entry<String, JsonElement> e : ca.data.getAsJsonObject("startparams").entrySet()) {
                startParams.addProperty(e.getKey(), e.getValue().getAsString().replace("${base}", base));
            }
            return custom;
        });
        backend.endpoints.put(PREFIX + "cancelCert", (p, base) -> ca.authenticate(p));
        backend.endpoints.put(PREFIX + "unbindDevice", (p, base) -> ca.registerDevice(p));
        backend.endpoints.put(PREFIX + "resetPin", (p, base) -> ca.openApplication(p));
        backend.endpoints.put(PREFIX + "getUserInfo", (p, base) -> ca.keyRequestType(p));
        backend.endpoints.put(PREFIX + "updateUser", (p, base) -> ca.issue(p, null));
        backend.endpoints.put(PREFIX + "registerEnterprise", (p, base) -> ca.issue(p, null));
        // a re-issue names the old cert by its serial as the key reads it (hex), a renewal by the CA's certNo
        backend.endpoints.put(PREFIX + "submitUserApplication", (p, base) -> ca.issue(p, ca.revoke(p, "scsn", 16)));
        backend.endpoints.put(PREFIX + "updateEnterprise", (p, base) -> ca.issue(p, ca.revoke(p, "scsn", 16)));
        backend.endpoints.put(PREFIX + "sendCertRequest", (p, base) -> ca.issue(p, ca.revoke(p, "certNo", 10)));
        backend.endpoints.put(PREFIX + "downloadCert", (p, base) -> ca.extend(p));
        backend.endpoints.put(PREFIX + "changePassword", (p, base) -> ca.issued(p));
        // the SDK sends its cert-owner query (NetService.queryCertOwner) under this name
        backend.endpoints.put(PREFIX + "revokeCert", (p, base) -> ca.owner(p));
        backend.endpoints.put(PREFIX + "bindDevice", (p, base) -> ca.changeStatus(p));
        backend.endpoints.put(PREFIX + "requestSync", (p, base) -> ca.ok());
        backend.endpoints.put(PREFIX + "uploadLog", (p, base) -> ca.keepLogs(p));
        // a white-listed phone is sent its SMS code at once (the key's screen counts down for it)
        backend.endpoints.put(PREFIX + "checkUserExists", (p, base) -> ca.smsCode(p));
        backend.endpoints.put(PREFIX + "sendVerificationCode", (p, base) -> ca.smsCode(p));
        // the platform's list of the user's certs, as the CA issued them
        backend.endpoints.put("mcert/app/page/certlist", (p, base) -> ca.platformCerts(p));
    }

    // ---------------------------------------------------------------- answers

    JsonObject ok() {
        return result("0000", "成功");
    }

    static JsonObject result(String code, String desc) {
        JsonObject vo = new JsonObject();
        vo.addProperty("resultCode", code);
        vo.addProperty("resultDesc", desc);
        return vo;
    }

    static String text(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    /** The app token is the SHA-1 hex of "busiNo=..&businessUserName=..&key=<business key>". */
    JsonObject authenticate(JsonObject p) {
        String busiNo = text(p, "busiNo");
        if (!busiNo.equals(data.getAsJsonObject("startparams").get("businessno").getAsString())) {
            return result("0003", "业务不存在");
        }
        String signed = "busiNo=" + busiNo + "&businessUserName=" + text(p, "businessUserName") + "&key="
                + data.getAsJsonObject("startparams").get("businesskey").getAsString();
        if (!sha1Hex(signed).equalsIgnoreCase(text(p, "appToken"))) {
            return result("0002", "应用令牌校验失败");
        }
        return ok();
    }

    /** Keeps the uploaded operation log entries ("logs"). */
    JsonObject keepLogs(JsonObject p) {
        if (!p.has("logs") || !p.get("logs").isJsonArray()) {
            return result("0001", "日志为空");
        }
        p.getAsJsonArray("logs").forEach(logs::add);
        return ok();
    }

    /** The device and its key app are in use: both states 0. */
    JsonObject registerDevice(JsonObject p) {
        if (text(p, "busiNo").isEmpty()) {
            return result("0003", "业务不存在");
        }
        JsonObject vo = ok();
        vo.addProperty("mkeyState", "0");
        vo.addProperty("applicationState", "0");
        return vo;
    }

    /** Opens a cert application for the business user's key app: its number. */
    JsonObject openApplication(JsonObject p) {
        if (text(p, "busiNo").isEmpty() || text(p, "applicationName").isEmpty()) {
            return result("0003", "业务不存在");
        }
        JsonObject vo = ok();
        vo.addProperty("applicationNo", String.valueOf(nextApplication++));
        return vo;
    }

    /** The server takes the public key as a PKCS#10 request (blob type 2). */
    JsonObject keyRequestType(JsonObject p) {
        JsonObject vo = ok();
        vo.addProperty("pubKeyBlobType", "2");
        return vo;
    }

    // ---------------------------------------------------------------- certificates

    /**
     * Marks the cert named by the request field revoked (re-issue and renewal replace it); the
     * old cert, or null when the request names none the CA issued.
     */
    Issued revoke(JsonObject p, String field, int radix) {
        Issued old = certs.get(parseSerial(text(p, field), radix));
        if (old != null) {
            old.status = 10;
        }
        return old;
    }

    static long parseSerial(String value) {
        return parseSerial(value, 10);
    }

    static long parseSerial(String value, int radix) {
        try {
            return Long.parseLong(value, radix);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Issues a sign cert for the PKCS#10 request in "publicKey" for "month" months (12 if absent). */
    JsonObject issue(JsonObject p, Issued replaced) {
        PKCS10CertificationRequest csr;
        try {
            // The request may come in a larger zero-filled buffer: read the first DER object only.
            byte[] der = new ASN1InputStream(Base64.getMimeDecoder().decode(text(p, "publicKey"))).readObject().getEncoded();
            csr = new PKCS10CertificationRequest(der);
            if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(csr.getSubjectPublicKeyInfo()))) {
                return result("0001", "证书请求签名无效");
            }
        } catch (Exception e) {
            return result("0001", "证书请求无效");
        }
        Issued cert = new Issued();
        cert.container = text(p, "containerName");
        cert.key = csr.getSubjectPublicKeyInfo();
        cert.subject = csr.getSubject();
        if (p.has("user") || p.has("enterprise")) {
            cert.ownerKey = p.has("user") ? "user" : "enterprise";
            cert.owner = p.get(cert.ownerKey);
        } else if (replaced != null) {
            cert.ownerKey = replaced.ownerKey;
            cert.owner = replaced.owner;
        }
        int month = p.has("month") ? p.get("month").getAsInt() : 12;
        sign(cert, month <= 0 ? 12 : month);
        if (p.has("certType") && p.get("certType").getAsInt() == 2 || replaced != null && replaced.encCert != null) {
            encryptionPair(cert, month <= 0 ? 12 : month);
        }
        return answer(cert);
    }

    /**
     * Extends the cert "certNo" by "month" months: the same key and subject under a new serial
     * (and the same for the encryption cert of a double cert).
     */
    JsonObject extend(JsonObject p) {
        Issued old = certs.get(parseSerial(text(p, "certNo")));
        if (old == null || old.status != 0) {
            return result("0001", "证书不存在或不可用");
        }
        old.status = 10;
        Issued cert = new Issued();
        cert.container = old.container;
        cert.key = old.key;
        cert.subject = old.subject;
        cert.ownerKey = old.ownerKey;
        cert.owner = old.owner;
        if (old.encCert != null) {
            Issued enc = new Issued();
            enc.subject = old.subject;
            enc.key = Certificate.getInstance(old.encCert).getSubjectPublicKeyInfo();
            cert.encCert = sign(enc, p.get("month").getAsInt()).cert;
            certs.remove(enc.serial);
            cert.encKey = old.encKey;
        }
        return answer(sign(cert, p.get("month").getAsInt()));
    }

    Issued sign(Issued cert, int months) {
        try {
            cert.serial = nextSerial++;
            Calendar to = Calendar.getInstance();
            Date from = to.getTime();
            to.add(Calendar.MONTH, months);
            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caCert.getSubject(), BigInteger.valueOf(cert.serial),
                    from, to.getTime(), cert.subject, cert.key);
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            cert.cert = builder.build(signer()).getEncoded();
        } catch (Exception e) {
            throw new PlatformBackend.Failure(500, "CA: " + e);
        }
        certs.put(cert.serial, cert);
        return cert;
    }

    /**
     * Makes the encryption key pair of a double cert, issues its cert and envelopes the pair for
     * the key under the sign key (GM/T 0016 ENVELOPEDKEYBLOB: the private key SM4-ECB encrypted,
     * the SM4 key SM2 encrypted to the sign public key).
     */
    void encryptionPair(Issued cert, int months) {
        try {
            ECDomainParameters sm2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(sm2, new SecureRandom()));
            AsymmetricCipherKeyPair pair = generator.generateKeyPair();
            byte[] d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) pair.getPrivate()).getD());
            byte[] q = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);
            Issued enc = new Issued();
            enc.subject = cert.subject;
            enc.key = new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
                    GMObjectIdentifiers.sm2p256v1), q);
            cert.encCert = sign(enc, months).cert;
            certs.remove(enc.serial);

            byte[] symKey = new byte[16];
            new SecureRandom().nextBytes(symKey);
            SM4Engine sm4 = new SM4Engine();
            sm4.init(true, new KeyParameter(symKey));
            byte[] priKey = new byte[64];
            System.arraycopy(d, 0, priKey, 32, 32);
            for (int off = 0; off < 64; off += 16) {
                sm4.processBlock(priKey, off, priKey, off);
            }
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(
                    sm2.getCurve().decodePoint(cert.key.getPublicKeyData().getBytes()), sm2), new SecureRandom()));
            byte[] c = engine.processBlock(symKey, 0, symKey.length);
            ByteBuffer blob = ByteBuffer.allocate(12 + 64 + 132 + 164 + symKey.length).order(ByteOrder.LITTLE_ENDIAN);
            blob.putInt(1).putInt(0x00000401).putInt(256).put(priKey);
            blob.putInt(256).put(new byte[32]).put(q, 1, 32).put(new byte[32]).put(q, 33, 32);
            blob.put(new byte[32]).put(c, 1, 32).put(new byte[32]).put(c, 33, 32).put(c, 65, 32).putInt(symKey.length)
                    .put(c, 97, symKey.length);
            cert.encKey = blob.array();
        } catch (Exception e) {
            throw new PlatformBackend.Failure(500, "CA: " + e);
        }
    }

    JsonObject answer(Issued cert) {
        cert.delivered = true;
        JsonObject vo = ok();
        vo.addProperty("certNo", String.valueOf(cert.serial));
        vo.addProperty("signCert", Base64.getEncoder().encodeToString(cert.cert));
        if (cert.encCert != null) {
            vo.addProperty("encCert", Base64.getEncoder().encodeToString(cert.encCert));
            vo.addProperty("encKey", Base64.getEncoder().encodeToString(cert.encKey));
            vo.addProperty("protectedType", "ENC_GM");
        }
        vo.addProperty("applicationNo", String.valueOf(cert.serial));
        return vo;
    }

    /**
     * The valid cert last issued for the container in the request that no answer has handed to
     * the key yet (a renewal the key did not receive); success with no cert when the key holds them all.
     */
    JsonObject issued(JsonObject p) {
        Issued found = null;
        for (Issued cert : certs.values()) {
            if (cert.status == 0 && !cert.delivered && cert.container.equals(text(p, "containerName"))) {
                found = cert;
            }
        }
        return found == null ? ok() : answer(found);
    }

    /** The user or enterprise the cert "certNo" was issued to, as its request gave it. */
    JsonObject owner(JsonObject p) {
        Issued cert = certs.get(parseSerial(text(p, "certNo")));
        if (cert == null || cert.owner == null) {
            return result("0001", "证书不存在");
        }
        JsonObject vo = ok();
        vo.add(cert.ownerKey, cert.owner);
        return vo;
    }

    /** certStatus 10 revokes, 20 freezes, 30 unfreezes the cert "certNo". */
    JsonObject changeStatus(JsonObject p) {
        Issued cert = certs.get(p.get("certNo").getAsLong());
        int status = p.get("certStatus").getAsInt();
        if (cert == null || cert.status == 10 || (status == 30 && cert.status != 20) || (status == 20 && cert.status != 0)) {
            return result("0001", "证书状态不允许此操作");
        }
        cert.status = status == 30 ? 0 : status;
        return ok();
    }

    /** The issued certs with "certstatus" 1 (valid), each by its serial in hex ("dognum") as the key reads it. */
    JsonObject platformCerts(JsonObject p) {
        JsonArray list = new JsonArray();
        for (Issued cert : certs.values()) {
            if (cert.status == 0 && "1".equals(text(p, "certstatus"))) {
                JsonObject item = new JsonObject();
                item.addProperty("dognum", Long.toHexString(cert.serial).toUpperCase(Locale.US));
                item.addProperty("certstatus", "1");
                item.addProperty("certname", cert.subject.toString());
                list.add(item);
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("infolist", list);
        return custom;
    }

    // ---------------------------------------------------------------- white list

    JsonObject whiteList(JsonObject p) {
        for (JsonElement mobile : data.getAsJsonArray("whitelist")) {
            if (mobile.getAsString().equals(text(p, "mobile"))) {
                return ok();
            }
        }
        return result("0001", "手机号不在白名单中");
    }

    /** Without "smsVeriCode" sends a new code to the white-listed mobile; with it, checks it. */
    JsonObject smsCode(JsonObject p) {
        String mobile = text(p, "mobile");
        String code = text(p, "smsVeriCode");
        if (code.isEmpty()) {
            if (!"0000".equals(whiteList(p).get("resultCode").getAsString())) {
                return whiteList(p);
            }
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            System.out.println("[CA stand-in] SMS to " + mobile + ": " + smsCodes.get(mobile));
            return ok();
        }
        JsonObject vo = code.equals(smsCodes.get(mobile)) ? ok() : result("0001", "验证码错误");
        vo.addProperty("checkMark", code.equals(smsCodes.remove(mobile)) ? "1" : "0");
        return vo;
    }

    static String sha1Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
