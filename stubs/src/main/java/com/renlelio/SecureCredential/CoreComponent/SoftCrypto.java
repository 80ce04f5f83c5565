/*
 * Holds SM2, SM3 and RSA helpers on the sm2p256v1 domain and packs keys and signatures into fixed
 * blobs. An ECC public blob is 132 bytes with X at offset 36 and Y at offset 100, and an SM2
 * signature blob is 128 bytes with r at offset 32 and s at offset 96. fixed() pads or cuts big
 * integers to a set width for these layouts. Length out-arguments are written into the caller's
 * Integer or Long box through sun.misc.Unsafe, except cached boxes, which are left unchanged.
 */
package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stand-in for the crypto core of the native soft-key library: SM2 (curve sm2p256v1, default
 * user id 1234567812345678), SM3 and RSA, with the key-device blob layouts
 * (ECCPUBLICKEYBLOB, ECCSIGNATUREBLOB, RSAPUBLICKEYBLOB).
 */
class SoftCrypto {

    static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters SM2 = new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN(), X9.getH());
    static final byte[] DEFAULT_ID = "1234567812345678".getBytes();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---------------------------------------------------------------- SM2

    /** {d (32 bytes), 04||X||Y} */
    static byte[][] sm2KeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2, RANDOM));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        BigInteger d = ((ECPrivateKeyParameters) pair.getPrivate()).getD();
        ECPoint q = ((ECPublicKeyParameters) pair.getPublic()).getQ();
        return new byte[][]{fixed(d, 32), q.getEncoded(false)};
    }

    /** ECCPUBLICKEYBLOB: bit length (LE) || X (64, right-aligned) || Y (64). */
    static byte[] eccBlob(byte[] point) {
        byte[] blob = new byte[132];
        blob[0] = 0;
        blob[1] = 1; // 256 little-endian
        System.arraycopy(point, 1, blob, 4 + 32, 32);
        System.arraycopy(point, 33, blob, 68 + 32, 32);
        return blob;
    }

    /** The point of an ECCPUBLICKEYBLOB, or of an uncompressed point. */
    static ECPoint pointOf(byte[] data, int len) {
        if (len >= 65 && data[0] == 4) {
            byte[] enc = new byte[65];
            System.arraycopy(data, 0, enc, 0, 65);
            return SM2.getCurve().decodePoint(enc);
        }
        byte[] enc = new byte[65];
        enc[0] = 4;
        System.arraycopy(data, 4 + 32, enc, 1, 32);
        System.arraycopy(data, 68 + 32, enc, 33, 32);
        return SM2.getCurve().decodePoint(enc);
    }

    /** SM2 Z value of a public key with a user id. */
    static byte[] z(ECPoint q, byte[] id) {
        SM3Digest d = new SM3Digest();
        int bits = id.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(id, 0, id.length);
        add(d, fixed(SM2.getCurve().getA().toBigInteger(), 32));
        add(d, fixed(SM2.getCurve().getB().toBigInteger(), 32));
        add(d, fixed(SM2.getG().getAffineXCoord().toBigInteger(), 32));
        add(d, fixed(SM2.getG().getAffineYCoord().toBigInteger(), 32));
        q = q.normalize();
        add(d, fixed(q.getAffineXCoord().toBigInteger(), 32));
        add(d, fixed(q.getAffineYCoord().toBigInteger(), 32));
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    /** Signs a digest e; ECCSIGNATUREBLOB r (64) || s (64). */
    static byte[] sm2SignDigest(byte[] dBytes, byte[] e) {
        BigInteger n = SM2.getN();
        BigInteger d = new BigInteger(1, dBytes);
        BigInteger ev = new BigInteger(1, e);
        while (true) {
            BigInteger k = new BigInteger(n.bitLength(), RANDOM).mod(n);
            if (k.signum() == 0) {
                continue;
            }
            ECPoint p = SM2.getG().multiply(k).normalize();
            BigInteger r = ev.add(p.getAffineXCoord().toBigInteger()).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() == 0) {
                continue;
            }
            byte[] blob = new byte[128];
            System.arraycopy(fixed(r, 32), 0, blob, 32, 32);
            System.arraycopy(fixed(s, 32), 0, blob, 96, 32);
            return blob;
        }
    }

    static boolean sm2VerifyDigest(ECPoint q, byte[] e, BigInteger r, BigInteger s) {
        BigInteger n = SM2.getN();
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return false;
        }
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        ECPoint p = SM2.getG().multiply(s).add(q.multiply(t)).normalize();
        return new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }

    static byte[] sm2Decrypt(byte[] dBytes, byte[] cipher) throws Exception {
        ECPrivateKeyParameters key = new ECPrivateKeyParameters(new BigInteger(1, dBytes), SM2);
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, key);
            return engine.processBlock(cipher, 0, cipher.length);
        } catch (Exception e) {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
            engine.init(false, key);
            return engine.processBlock(cipher, 0, cipher.length);
        }
    }

    static byte[] sm2Encrypt(ECPoint q, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(q, SM2), RANDOM));
        return engine.processBlock(data, 0, data.length);
    }

    // ---------------------------------------------------------------- RSA

    /** {PKCS#8, X.509} */
    static byte[][] rsaKeyPair(int bits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(bits, RANDOM);
        KeyPair pair = generator.generateKeyPair();
        return new byte[][]{pair.getPrivate().getEncoded(), pair.getPublic().getEncoded()};
    }

    static PrivateKey rsaPrivate(byte[] pkcs8) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    static RSAPublicKey rsaPublic(byte[] x509) throws Exception {
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
    }

    /** RSAPUBLICKEYBLOB: alg id (LE) || bit length (LE) || modulus (256, right-aligned) || exponent (4). */
    static byte[] rsaBlob(byte[] x509) throws Exception {
        RSAPublicKey key = rsaPublic(x509);
        byte[] blob = new byte[268];
        putLe(blob, 0, 0x00010000);
        putLe(blob, 4, key.getModulus().bitLength());
        byte[] m = fixed(key.getModulus(), key.getModulus().bitLength() / 8);
        System.arraycopy(m, 0, blob, 8 + 256 - m.length, m.length);
        System.arraycopy(fixed(key.getPublicExponent(), 4), 0, blob, 264, 4);
        return blob;
    }

    static PublicKey rsaPublicOfBlob(byte[] blob) throws Exception {
        int bits = (blob[4] & 0xff) | (blob[5] & 0xff) << 8 | (blob[6] & 0xff) << 16 | (blob[7] & 0xff) << 24;
        int len = bits / 8;
        byte[] m = new byte[len];
        System.arraycopy(blob, 8 + 256 - len, m, 0, len);
        byte[] e = new byte[4];
        System.arraycopy(blob, 264, e, 0, 4);
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, m), new BigInteger(1, e)));
    }

    // ---------------------------------------------------------------- helpers

    static byte[] fixed(BigInteger value, int len) {
        byte[] raw = value.toByteArray();
        byte[] out = new byte[len];
        if (raw.length >= len) {
            System.arraycopy(raw, raw.length - len, out, 0, len);
        } else {
            System.arraycopy(raw, 0, out, len - raw.length, raw.length);
        }
        return out;
    }

    static void putLe(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    static void add(SM3Digest d, byte[] b) {
        d.update(b, 0, b.length);
    }

    static byte[] head(byte[] data, int len) {
        int n = Math.max(0, Math.min(len, data == null ? 0 : data.length));
        byte[] out = new byte[n];
        if (n > 0) {
            System.arraycopy(data, 0, out, 0, n);
        }
        return out;
    }

    /** As put, and sets src's length in the caller's box, as the native library does. */
    static boolean put(byte[] src, byte[] out, Integer len) {
        set(len, src == null ? 0 : src.length);
        return put(src, out);
    }

    /**
     * Sets a boxed out-argument (a length or a count) as the native library does. A box from the
     * small-value cache is shared by the whole process, so it stays as it is.
     */
    static void set(Number box, long value) {
        if (box == null || box == (Object) Integer.valueOf(box.intValue()) || box == (Object) Long.valueOf(box.longValue())) {
            return;
        }
        try {
            java.lang.reflect.Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) field.get(null);
            long offset = unsafe.objectFieldOffset(box.getClass().getDeclaredField("value"));
            if (box instanceof Long) {
                unsafe.putLong(box, offset, value);
            } else {
                unsafe.putInt(box, offset, (int) value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies src into out when it fits. */
    static boolean put(byte[] src, byte[] out) {
        if (out == null || src == null || src.length > out.length) {
            return false;
        }
        java.util.Arrays.fill(out, (byte) 0);
        System.arraycopy(src, 0, out, 0, src.length);
        return true;
    }
}
