/*
 * Callers share one instance that getInstance creates on first use. Most calls that change state
 * are synchronized and write their changes through SoftStore.save(). The threshold, SM1 and
 * enveloped-import methods at the end ignore every argument and only return SAR_NOTSUPPORTYETERR.
 */
package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the native soft-key library (SKF interface) the app's NativeSkfApi calls. Keeps
 * key apps, PINs and containers in SoftStore and does the key operations in SoftCrypto. Every
 * call returns 0 or a key-device error code and fills the caller's arrays; handles are the
 * values the caller passes in; lengths and tries left are set in the caller's boxes, as the native
 * library does (the plain text's length of an SM2 decryption comes back in an int[]). The threshold (two
 * party) SM2 calls, SM1 and the import of P7-enveloped key pairs are not supported.
 */
public class SoftMethods {

    public static final int SAR_OK = 0;
    public static final int SAR_FAIL = 0x0A000001;
    public static final int SAR_NOTSUPPORTYETERR = 0x0A000003;
    public static final int SAR_INVALIDHANDLEERR = 0x0A000005;
    public static final int SAR_INVALIDPARAMERR = 0x0A000006;
    public static final int SAR_INDATAERR = 0x0A000011;
    public static final int SAR_BUFFER_TOO_SMALL = 0x0A000020;
    public static final int SAR_PIN_INCORRECT = 0x0A000024;
    public static final int SAR_PIN_LOCKED = 0x0A000025;
    public static final int SAR_PIN_INVALID = 0x0A000026;
    public static final int SAR_USER_NOT_LOGGED_IN = 0x0A00002D;
    public static final int SAR_APPLICATION_NOT_EXISTS = 0x0A00002E;
    public static final int SAR_KEYNOTFOUNDERR = 0x0A00001B;
    public static final int SAR_CERTNOTFOUNDERR = 0x0A00001C;

    private static SoftMethods instance;

    /** Open digests by handle value. */
    private final Map<Long, Digest> digests = new HashMap<Long, Digest>();
    int lastDigestLen = 32;

    public static synchronized SoftMethods getInstance() {
        if (instance == null) {
            instance = new SoftMethods();
        }
        return instance;
    }

    // ---------------------------------------------------------------- device and apps

    public int SKFInitDevice(String name) {
        SoftStore.data();
        return SAR_OK;
    }

    public synchronized int SKFEnumApplication(String[] names) {
        int i = 0;
        for (String name : SoftStore.data().apps.keySet()) {
            if (names == null || i >= names.length) {
                break;
            }
            names[i++] = name;
        }
        return SAR_OK;
    }

    public synchronized int SKFCreateApplication(String name, String adminPin, int maxRetry, int userRetry, Long appHandle) {
        if (name == null || name.length() == 0) {
            return SAR_INVALIDPARAMERR;
        }
        SoftStore.App app = SoftStore.data().apps.get(name);
        if (app == null) {
            app = new SoftStore.App();
            app.adminPin = adminPin;
            app.maxRetry = maxRetry > 0 ? maxRetry : 10;
            app.remainRetry = app.maxRetry;
            SoftStore.data().apps.put(name, app);
            SoftStore.save();
        }
        SoftStore.appHandles.put(appHandle, name);
        return SAR_OK;
    }

    public synchronized int SKFOpenApplication(String name, Long appHandle) {
        if (name == null || !SoftStore.data().apps.containsKey(name)) {
            return SAR_APPLICATION_NOT_EXISTS;
        }
        SoftStore.appHandles.put(appHandle, name);
        return SAR_OK;
    }

    public synchronized int SKFDeleteApplication(String name) {
        if (SoftStore.data().apps.remove(name) == null) {
            return SAR_APPLICATION_NOT_EXISTS;
        }
        SoftStore.loggedIn.remove(name);
        SoftStore.save();
        return SAR_OK;
    }

    public synchronized int SKFCloseHandle(Long handle) {
        digests.remove(handle);
        return SAR_OK;
    }

    // ---------------------------------------------------------------- PIN

    public synchronized int SKFVerifyPIN(Long appHandle, String pin, int[] retry) {
        SoftStore.App app = SoftStore.appOf(appHandle);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        int rv = checkPin(app, pin);
        retry[0] = app.remainRetry;
        if (rv == SAR_OK) {
            SoftStore.loggedIn.put(SoftStore.appNameOf(appHandle), Boolean.TRUE);
        }
        return rv;
    }

    /**
     * Sets the PIN when the app has none yet; otherwise the old PIN must match.
     */
    public synchronized int SKFChangePIN(Long appHandle, String oldPin, String newPin, Integer retry) {
        SoftStore.App app = SoftStore.appOf(appHandle);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (newPin == null || newPin.length() == 0) {
            return SAR_PIN_INVALID;
        }
        if (app.pin != null) {
            int rv = checkPin(app, oldPin);
            SoftCrypto.set(retry, app.remainRetry);
            if (rv != SAR_OK) {
                return rv;
            }
        }
        app.pin = newPin;
        app.remainRetry = app.maxRetry;
        SoftStore.save();
        return SAR_OK;
    }

    /** Clears a PIN lock (the caller decides when the lock time is over). */
    public synchronized int SKFUnlockPIN(Long appHandle, Integer retry) {
        SoftStore.App app = SoftStore.appOf(appHandle);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        app.remainRetry = app.maxRetry;
        SoftStore.save();
        return SAR_OK;
    }

    public synchronized int SKFGetRemainRetryCount(Long appHandle, Integer type, int[] value) {
        SoftStore.App app = SoftStore.appOf(appHandle);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        value[0] = app.remainRetry;
        return SAR_OK;
    }

    private int checkPin(SoftStore.App app, String pin) {
        if (app.pin == null) {
            return SAR_PIN_INVALID;
        }
        if (app.remainRetry <= 0) {
            return SAR_PIN_LOCKED;
        }
        if (!app.pin.equals(pin)) {
            app.remainRetry--;
            SoftStore.save();
            return app.remainRetry <= 0 ? SAR_PIN_LOCKED : SAR_PIN_INCORRECT;
        }
        app.remainRetry = app.maxRetry;
        return SAR_OK;
    }

    /** A private-key use needs the container, and the PIN given or verified before. */
    int access(Long containerHandle, String pin) {
        SoftStore.App app = SoftStore.appOf(containerHandle);
        if (app == null || SoftStore.containerOf(containerHandle) == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (pin != null && pin.length() > 0) {
            return checkPin(app, pin);
        }
        return Boolean.TRUE.equals(SoftStore.loggedIn.get(SoftStore.appNameOf(containerHandle)))
                ? SAR_OK : SAR_USER_NOT_LOGGED_IN;
    }

    // ---------------------------------------------------------------- containers

    /** Creates the container, or opens it when it exists. */
    public synchronized int SKFCreateContainer(Long appHandle, String name, Long containerHandle) {
        SoftStore.App app = SoftStore.appOf(appHandle);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (!app.containers.containsKey(name)) {
            app.containers.put(name, new SoftStore.Container());
            SoftStore.save();
        }
        SoftStore.containerHandles.put(containerHandle, new String[]{SoftStore.appNameOf(appHandle), name});
        return SAR_OK;
    }

    public synchronized int SKFOpenContainer(Long appHandle, String name, Long containerHandle) {
        SoftStore.App app = SoftStore.appOf(appHandle);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (!app.containers.containsKey(name)) {
            return SAR_INVALIDPARAMERR;
        }
        SoftStore.containerHandles.put(containerHandle, new String[]{SoftStore.appNameOf(appHandle), name});
        return SAR_OK;
    }

    public synchronized int SKFDeleteContainer(Long appHandle, String name) {
        SoftStore.App app = SoftStore.appOf(appHandle);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (app.containers.remove(name) == null) {
            return SAR_INVALIDPARAMERR;
        }
        SoftStore.save();
        return SAR_OK;
    }

    public synchronized int SKFEnumContainer(Long appHandle, String[] names) {
        SoftStore.App app = SoftStore.appOf(appHandle);
        if (app == null) {
            return SAR_INVALIDHANDLEERR;
        }
        int i = 0;
        for (String name : app.containers.keySet()) {
            if (names == null || i >= names.length) {
                break;
            }
            names[i++] = name;
        }
        return SAR_OK;
    }

    // ---------------------------------------------------------------- keys

    public synchronized int SKFGenECCKeyPair(Long containerHandle, String pin, byte[] blob, Integer blobLen) {
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        byte[][] pair = SoftCrypto.sm2KeyPair();
        c.keyAlg = "SM2";
        c.signPrivate = pair[0];
        c.signPublic = pair[1];
        SoftStore.save();
        return SoftCrypto.put(SoftCrypto.eccBlob(pair[1]), blob, blobLen) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
    }

    public synchronized int SKFGenRSAKeyPair(Long containerHandle, String pin, int bits, byte[] blob, Integer blobLen) {
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        try {
            byte[][] pair = SoftCrypto.rsaKeyPair(bits == 1024 ? 1024 : 2048);
            c.keyAlg = "RSA";
            c.signPrivate = pair[0];
            c.signPublic = pair[1];
            SoftStore.save();
            return SoftCrypto.put(SoftCrypto.rsaBlob(pair[1]), blob, blobLen) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    public synchronized int SKFExportECCPublicKey(Long containerHandle, boolean signFlag, byte[] blob, Integer blobLen) {
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        byte[] pub = signFlag ? c.signPublic : c.encPublic;
        if (pub == null || !"SM2".equals(c.keyAlg)) {
            return SAR_KEYNOTFOUNDERR;
        }
        return SoftCrypto.put(SoftCrypto.eccBlob(pub), blob, blobLen) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
    }

    public synchronized int SKFExportRSAPublicKey(Long containerHandle, boolean signFlag, byte[] blob, Integer blobLen) {
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        byte[] pub = signFlag ? c.signPublic : c.encPublic;
        if (pub == null || !"RSA".equals(c.keyAlg)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            return SoftCrypto.put(SoftCrypto.rsaBlob(pub), blob, blobLen) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    // ---------------------------------------------------------------- certs

    public synchronized int SKFImportCertificate(Long containerHandle, boolean signFlag, byte[] cert, int certLen) {
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (cert == null || certLen <= 0) {
            return SAR_INDATAERR;
        }
        if (signFlag) {
            c.signCert = SoftCrypto.head(cert, certLen);
        } else {
            c.encCert = SoftCrypto.head(cert, certLen);
        }
        SoftStore.save();
        return SAR_OK;
    }

    public synchronized int SKFExportCertificate(Long containerHandle, boolean signFlag, byte[] cert, Integer certLen) {
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        byte[] stored = signFlag ? c.signCert : c.encCert;
        if (stored == null) {
            return SAR_CERTNOTFOUNDERR;
        }
        return SoftCrypto.put(stored, cert, certLen) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
    }

    // ---------------------------------------------------------------- digest

    /**
     * Starts a digest (1 SM3, 2 SHA-1, 4 SHA-256) under the handle value given. An SM3 digest
     * with a public key blob starts with the SM2 Z value of that key and the user id.
     */
    public synchronized int SKFDigestInit(int algId, byte[] pubKeyBlob, int pubKeyLen, byte[] userId, int userIdLen,
                                          Long hashHandle) {
        Digest digest;
        if (algId == 1) {
            digest = new SM3Digest();
            if (pubKeyBlob != null && pubKeyLen >= 132 && !allZero(pubKeyBlob, 132)) {
                try {
                    byte[] id = userId != null && userIdLen > 0 ? SoftCrypto.head(userId, userIdLen) : SoftCrypto.DEFAULT_ID;
                    byte[] z = SoftCrypto.z(SoftCrypto.pointOf(pubKeyBlob, 132), id);
                    digest.update(z, 0, z.length);
                } catch (Exception e) {
                    return SAR_INDATAERR;
                }
            }
        } else if (algId == 2) {
            digest = new SHA1Digest();
        } else if (algId == 4) {
            digest = new SHA256Digest();
        } else {
            return SAR_NOTSUPPORTYETERR;
        }
        digests.put(hashHandle, digest);
        return SAR_OK;
    }

    public synchronized int SKFDigest(Long hashHandle, byte[] data, int dataLen, byte[] hash, Integer hashLen) {
        Digest digest = digests.remove(hashHandle);
        if (digest == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (data != null) {
            digest.update(data, 0, Math.min(dataLen, data.length));
        }
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        lastDigestLen = out.length;
        return SoftCrypto.put(out, hash, hashLen) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
    }

    // ---------------------------------------------------------------- sign, verify, decrypt

    /** Signs a digest (the first 32 bytes given) with the container's SM2 sign key. */
    public synchronized int SKFECCSignData(Long containerHandle, String pin, byte[] hash, int hashLen, byte[] signature,
                                           Integer signatureLen) {
        int rv = access(containerHandle, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c.signPrivate == null || !"SM2".equals(c.keyAlg) || hash == null || hashLen < 32) {
            return c.signPrivate == null ? SAR_KEYNOTFOUNDERR : SAR_INDATAERR;
        }
        return SoftCrypto.put(SoftCrypto.sm2SignDigest(c.signPrivate, SoftCrypto.head(hash, 32)), signature, signatureLen)
                ? SAR_OK : SAR_BUFFER_TOO_SMALL;
    }

    /** PKCS#1 v1.5 signature of a digest with the container's RSA sign key. */
    public synchronized int SKFRSASignData(Long containerHandle, String pin, byte[] data, int dataLen, byte[] signature,
                                           Integer signatureLen) {
        int rv = access(containerHandle, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c.signPrivate == null || !"RSA".equals(c.keyAlg)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            int len = dataLen > 64 ? lastDigestLen : dataLen;
            Signature signer = Signature.getInstance("NONEwithRSA");
            signer.initSign(SoftCrypto.rsaPrivate(c.signPrivate));
            signer.update(digestInfo(SoftCrypto.head(data, len)));
            return SoftCrypto.put(signer.sign(), signature, signatureLen) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    /** Verifies an ECCSIGNATUREBLOB over a digest with the public key blob given. */
    public int SKFECCVerify(byte[] pubKeyBlob, int pubKeyLen, byte[] hash, int hashLen, byte[] signature, int signatureLen) {
        try {
            ECPoint q = SoftCrypto.pointOf(pubKeyBlob, pubKeyLen);
            BigInteger r = new BigInteger(1, slice(signature, 32, 32));
            BigInteger s = new BigInteger(1, slice(signature, 96, 32));
            return SoftCrypto.sm2VerifyDigest(q, SoftCrypto.head(hash, 32), r, s) ? SAR_OK : SAR_FAIL;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /** Verifies a PKCS#1 v1.5 signature over a digest with the RSA public key blob given. */
    public int SKFRSAVerify(byte[] pubKeyBlob, int pubKeyLen, byte[] hash, int hashLen, byte[] signature, int signatureLen) {
        try {
            Signature verifier = Signature.getInstance("NONEwithRSA");
            verifier.initVerify(SoftCrypto.rsaPublicOfBlob(pubKeyBlob));
            verifier.update(digestInfo(SoftCrypto.head(hash, hashLen)));
            return verifier.verify(SoftCrypto.head(signature, signatureLen)) ? SAR_OK : SAR_FAIL;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /**
     * Decrypts SM2 cipher text (a DER SM2Cipher at the buffer's start, or C1C3C2) with the
     * container's encryption key (or its sign key); the plain text's length in plainLen[0].
     */
    public synchronized int SKFECCPriKeyOperation(Long containerHandle, String pin, byte[] cipher, int cipherLen,
                                                  byte[] plain, int[] plainLen) {
        int rv = access(containerHandle, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        byte[] key = c.encPrivate != null ? c.encPrivate : c.signPrivate;
        if (key == null || !"SM2".equals(c.keyAlg)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            byte[] c1c3c2 = SoftCrypto.head(cipher, cipherLen);
            if (c1c3c2.length > 0 && c1c3c2[0] == 0x30) {
                org.bouncycastle.asn1.ASN1Sequence der = org.bouncycastle.asn1.ASN1Sequence.getInstance(
                        new org.bouncycastle.asn1.ASN1InputStream(c1c3c2).readObject());
                byte[] c2 = org.bouncycastle.asn1.ASN1OctetString.getInstance(der.getObjectAt(3)).getOctets();
                c1c3c2 = new byte[97 + c2.length];
                c1c3c2[0] = 4;
                System.arraycopy(SoftCrypto.fixed(org.bouncycastle.asn1.ASN1Integer.getInstance(der.getObjectAt(0)).getValue(), 32), 0, c1c3c2, 1, 32);
                System.arraycopy(SoftCrypto.fixed(org.bouncycastle.asn1.ASN1Integer.getInstance(der.getObjectAt(1)).getValue(), 32), 0, c1c3c2, 33, 32);
                System.arraycopy(org.bouncycastle.asn1.ASN1OctetString.getInstance(der.getObjectAt(2)).getOctets(), 0, c1c3c2, 65, 32);
                System.arraycopy(c2, 0, c1c3c2, 97, c2.length);
            }
            byte[] out = SoftCrypto.sm2Decrypt(key, c1c3c2);
            plainLen[0] = out.length;
            return SoftCrypto.put(out, plain) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /** Decrypts PKCS#1 v1.5 RSA cipher text with the container's encryption key (or its sign key). */
    public synchronized int SKFRSAPriKeyOperation(Long containerHandle, String pin, byte[] cipher, int cipherLen,
                                                  byte[] plain, Integer plainLen) {
        int rv = access(containerHandle, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        byte[] key = c.encPrivate != null ? c.encPrivate : c.signPrivate;
        if (key == null || !"RSA".equals(c.keyAlg)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, SoftCrypto.rsaPrivate(key));
            return SoftCrypto.put(rsa.doFinal(SoftCrypto.head(cipher, cipherLen)), plain, plainLen) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /**
     * SM2 encryption with the public key blob given, as the DER SM2Cipher of GM/T 0009 (x, y,
     * hash, cipher); its length in cipherLen[0].
     */
    public int SKFExtECCEncrypt(byte[] pubKeyBlob, int pubKeyLen, byte[] data, int dataLen, byte[] cipher,
                                int[] cipherLen) {
        try {
            byte[] out = SoftCrypto.sm2Encrypt(SoftCrypto.pointOf(pubKeyBlob, pubKeyLen), SoftCrypto.head(data, dataLen));
            out = new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
                    new org.bouncycastle.asn1.ASN1Integer(new BigInteger(1, slice(out, 1, 32))),
                    new org.bouncycastle.asn1.ASN1Integer(new BigInteger(1, slice(out, 33, 32))),
                    new org.bouncycastle.asn1.DEROctetString(slice(out, 65, 32)),
                    new org.bouncycastle.asn1.DEROctetString(slice(out, 97, out.length - 97))}).getEncoded();
            cipherLen[0] = out.length;
            return SoftCrypto.put(out, cipher) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /** PKCS#1 v1.5 RSA encryption with the public key blob given. */
    public int SKFExtRSAPubKeyOperation(byte[] pubKeyBlob, int pubKeyLen, byte[] data, int dataLen, byte[] out,
                                        int[] outLen) {
        try {
            PublicKey key = SoftCrypto.rsaPublicOfBlob(pubKeyBlob);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = rsa.doFinal(SoftCrypto.head(data, dataLen));
            outLen[0] = encrypted.length;
            return SoftCrypto.put(encrypted, out) ? SAR_OK : SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    /**
     * Imports an SM2 encryption key pair from an ENVELOPEDKEYBLOB (GM/T 0016): version, symmetric
     * algorithm (SM4 ECB), bits, the private key SM4-encrypted in 64 bytes, the public key blob and
     * the SM4 key as an ECCCIPHERBLOB for the container's sign key.
     */
    public synchronized int SKFImportECCKeyPair(Long containerHandle, String pin, byte[] envelope, int envelopeLen) {
        int rv = access(containerHandle, pin);
        if (rv != SAR_OK) {
            return rv;
        }
        SoftStore.Container c = SoftStore.containerOf(containerHandle);
        if (c.signPrivate == null || !"SM2".equals(c.keyAlg)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            java.nio.ByteBuffer blob = java.nio.ByteBuffer.wrap(SoftCrypto.head(envelope, envelopeLen))
                    .order(java.nio.ByteOrder.LITTLE_ENDIAN);
            if (blob.getInt(4) != 0x00000401) {
                return SAR_NOTSUPPORTYETERR;
            }
            int cipherLen = blob.getInt(12 + 64 + 132 + 160);
            byte[] c1c3c2 = new byte[97 + cipherLen];
            c1c3c2[0] = 4;
            System.arraycopy(envelope, 208 + 32, c1c3c2, 1, 32);
            System.arraycopy(envelope, 208 + 96, c1c3c2, 33, 32);
            System.arraycopy(envelope, 208 + 128, c1c3c2, 65, 32);
            System.arraycopy(envelope, 208 + 164, c1c3c2, 97, cipherLen);
            byte[] symKey = SoftCrypto.sm2Decrypt(c.signPrivate, c1c3c2);
            org.bouncycastle.crypto.engines.SM4Engine sm4 = new org.bouncycastle.crypto.engines.SM4Engine();
            sm4.init(false, new org.bouncycastle.crypto.params.KeyParameter(symKey));
            byte[] priKey = slice(envelope, 12, 64);
            for (int off = 0; off < 64; off += 16) {
                sm4.processBlock(priKey, off, priKey, off);
            }
            byte[] pub = new byte[65];
            pub[0] = 4;
            System.arraycopy(envelope, 76 + 4 + 32, pub, 1, 32);
            System.arraycopy(envelope, 76 + 68 + 32, pub, 33, 32);
            c.encPrivate = slice(priKey, 32, 32);
            c.encPublic = pub;
            SoftStore.save();
            return SAR_OK;
        } catch (Exception e) {
            return SAR_INDATAERR;
        }
    }

    // ---------------------------------------------------------------- not supported

    public int SKFImportEncryptKeyPair(Long containerHandle, String pin, byte[] wrappedKey, int wrappedKeyLen,
                                       byte[] encKey, int encKeyLen, int symAlgId) {
        return SAR_NOTSUPPORTYETERR;
    }


    public int SM1ExportKey(Long containerHandle, String pin, int algId, byte[] pubKey, int pubKeyLen, byte[] data,
                            byte[] out, Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFGenThresholdKeyPair(Long containerHandle, String pin, byte[] p1, Integer p1Len, byte[] out,
                                      Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdSignDataPart(Long containerHandle, String pin, byte[] data, int dataLen, byte[] out,
                                        Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdSignDataFull(Long containerHandle, String pin, byte[] s2, int s2Len, byte[] s3, int s3Len,
                                        byte[] r, int rLen, byte[] out, Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdDecryptPart(Long containerHandle, String pin, byte[] data, int dataLen, byte[] out,
                                       Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdDecryptPartBysign(Long containerHandle, String pin, byte[] data, int dataLen, byte[] out,
                                             Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdDecryptFull(Long containerHandle, String pin, byte[] data, int dataLen, byte[] part,
                                       int partLen, byte[] out, Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    public int SKFThresholdDecryptFullBysign(Long containerHandle, String pin, byte[] data, int dataLen, byte[] part,
                                             int partLen, byte[] out, Integer outLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    // ---------------------------------------------------------------- helpers

    /** DigestInfo of a SHA-1 (20 bytes) or SHA-256 (32 bytes) digest; other input as it is. */
    static byte[] digestInfo(byte[] hash) {
        byte[] prefix;
        if (hash.length == 20) {
            prefix = new byte[]{0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
        } else if (hash.length == 32) {
            prefix = new byte[]{0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02,
                    0x01, 0x05, 0x00, 0x04, 0x20};
        } else {
            return hash;
        }
        byte[] out = new byte[prefix.length + hash.length];
        System.arraycopy(prefix, 0, out, 0, prefix.length);
        System.arraycopy(hash, 0, out, prefix.length, hash.length);
        return out;
    }

    static byte[] slice(byte[] data, int off, int len) {
        byte[] out = new byte[len];
        System.arraycopy(data, off, out, 0, len);
        return out;
    }

    static boolean allZero(byte[] data, int len) {
        for (int i = 0; i < Math.min(len, data.length); i++) {
            if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /** The container a handle names, for ASN1Methods. */
    static SoftStore.Container container(Long handle) {
        return SoftStore.containerOf(handle);
    }

    static PrivateKey rsaSignKey(SoftStore.Container c) throws Exception {
        return SoftCrypto.rsaPrivate(c.signPrivate);
    }
}
