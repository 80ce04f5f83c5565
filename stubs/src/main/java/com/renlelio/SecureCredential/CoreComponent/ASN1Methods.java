/*
 * Parses DER certificates with Bouncy Castle and returns single fields as bytes: the serial as
 * upper-case hex, validity as UTC yyyyMMddHHmmss, names as the first matching RDN, and an empty
 * value when that RDN is absent. It also builds SM2 SubjectPublicKeyInfo, PKCS#10 requests and CMS
 * signed data, and reads signed data back. A PKCS#10 request is only built after
 * SoftMethods.access accepts the PIN for the container. SM2 signatures move between the 128-byte
 * blob, with r at offset 32 and s at offset 96, and a DER SEQUENCE of two INTEGERs. Results reach
 * the caller through SoftCrypto.put, so an output array that is too short gives
 * SAR_BUFFER_TOO_SMALL. Most parse or encode exceptions become SAR_INDATAERR, but PKCS#10 building
 * gives SAR_FAIL.
 */
package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import java.util.HashMap;
import java.util.Map;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the ASN.1 part of the native soft-key library: cert items and extensions, SM2
 * public-key packages, PKCS#10 requests signed with a container's key (SoftMethods), and
 * PKCS#7 signed-data packages. Each call returns 0 or a key-device error code and fills the
 * caller's arrays. The threshold P10 steps are not supported.
 */
public class ASN1Methods {

    static final ASN1ObjectIdentifier SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.501");
    static final ASN1ObjectIdentifier SM2_KEY = new ASN1ObjectIdentifier("1.2.156.10197.1.301");
    static final ASN1ObjectIdentifier SM3 = new ASN1ObjectIdentifier("1.2.156.10197.1.401");
    static final ASN1ObjectIdentifier SHA1 = new ASN1ObjectIdentifier("1.3.14.3.2.26");
    static final ASN1ObjectIdentifier SHA256 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
    static final Charset UTF8 = Charset.forName("UTF-8");

    private static ASN1Methods instance;

    public static synchronized ASN1Methods getInstance() {
        if (instance == null) {
            instance = new ASN1Methods();
        }
        return instance;
    }

    // ---------------------------------------------------------------- cert items

    /**
     * One item of a cert: 501 version, 502 serial (hex), 505/506 validity (yyyyMMddHHmmss UTC),
     * 508 public key (SM2: 04||X||Y, RSA: RSAPUBLICKEYBLOB), 503/507 issuer/subject CN,
     * 509/512 C, 510/513 O, 511/514 OU, 517/520 L, 518/521 ST, 519/515 E (issuer/subject).
     */
    public int SKFGetCertItem(byte[] cert, int certLen, int item, byte[] out, int[] outLen) {
        try {
            Certificate c = Certificate.getInstance(new ASN1InputStream(SoftCrypto.head(cert, certLen)).readObject());
            byte[] value;
            switch (item) {
                case 501:
                    value = String.valueOf(c.getVersionNumber()).getBytes(UTF8);
                    break;
                case 502:
                    value = c.getSerialNumber().getValue().toString(16).toUpperCase(Locale.US).getBytes(UTF8);
                    break;
                case 505:
                    value = time(c.getStartDate().getDate());
                    break;
                case 506:
                    value = time(c.getEndDate().getDate());
                    break;
                case 508:
                    value = publicKey(c.getSubjectPublicKeyInfo());
                    break;
                case 503:
                    value = rdn(c.getIssuer(), BCStyle.CN);
                    break;
                case 507:
                    value = rdn(c.getSubject(), BCStyle.CN);
                    break;
                case 509:
                    value = rdn(c.getIssuer(), BCStyle.C);
                    break;
                case 512:
                    value = rdn(c.getSubject(), BCStyle.C);
                    break;
                case 510:
                    value = rdn(c.getIssuer(), BCStyle.O);
                    break;
                case 513:
                    value = rdn(c.getSubject(), BCStyle.O);
                    break;
                case 511:
                    value = rdn(c.getIssuer(), BCStyle.OU);
                    break;
                case 514:
                    value = rdn(c.getSubject(), BCStyle.OU);
                    break;
                case 517:
                    value = rdn(c.getIssuer(), BCStyle.L);
                    break;
                case 520:
                    value = rdn(c.getSubject(), BCStyle.L);
                    break;
                case 518:
                    value = rdn(c.getIssuer(), BCStyle.ST);
                    break;
                case 521:
                    value = rdn(c.getSubject(), BCStyle.ST);
                    break;
                case 519:
                    value = rdn(c.getIssuer(), BCStyle.E);
                    break;
                case 515:
                    value = rdn(c.getSubject(), BCStyle.E);
                    break;
                default:
                    return SoftMethods.SAR_NOTSUPPORTYETERR;
            }
            outLen[0] = value.length;
            return SoftCrypto.put(value, out) ? SoftMethods.SAR_OK : SoftMethods.SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SoftMethods.SAR_INDATAERR;
        }
    }

    /** The value of the cert extension with the given OID. */
    public int SKFGetCertExtInfo(byte[] cert, int certLen, String oid, byte[] out, Integer outLen) {
        try {
            Certificate c = Certificate.getInstance(new ASN1InputStream(SoftCrypto.head(cert, certLen)).readObject());
            if (c.getTBSCertificate().getExtensions() == null) {
                return SoftMethods.SAR_INDATAERR;
            }
            Extension ext = c.getTBSCertificate().getExtensions().getExtension(new ASN1ObjectIdentifier(oid));
            if (ext == null) {
                return SoftMethods.SAR_INDATAERR;
            }
            return SoftCrypto.put(ext.getExtnValue().getOctets(), out, outLen) ? SoftMethods.SAR_OK : SoftMethods.SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SoftMethods.SAR_INDATAERR;
        }
    }

    // ---------------------------------------------------------------- public keys and P10

    /** SubjectPublicKeyInfo (DER) of the SM2 key in an ECCPUBLICKEYBLOB. */
    public int SKFCreateSM2PublicKeyPkgByGm(byte[] blob, Integer blobLen, byte[] out, Integer outLen) {
        try {
            ECPoint q = SoftCrypto.pointOf(blob, blob.length);
            return SoftCrypto.put(sm2Spki(q.getEncoded(false)).getEncoded(ASN1Encoding.DER), out, outLen)
                    ? SoftMethods.SAR_OK : SoftMethods.SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SoftMethods.SAR_INDATAERR;
        }
    }

    /**
     * PKCS#10 request for the subject ("commonName,Li;countryName,CN;", "CN=...,O=..." or a bare
     * common name) with the sign key of the container behind the handle, signed by that key
     * (SM3withSM2 or SHA256withRSA) after the PIN is checked.
     */
    public int SKFCreateP10PublicKeyPkg(Long containerHandle, String pin, int algId, byte[] pubKeyBlob,
                                        Integer pubKeyBlobLen, String subject, byte[] out, Integer outLen) {
        SoftStore.Container c = SoftMethods.container(containerHandle);
        if (c == null) {
            return SoftMethods.SAR_INVALIDHANDLEERR;
        }
        if (c.signPrivate == null) {
            return SoftMethods.SAR_KEYNOTFOUNDERR;
        }
        int rv = SoftMethods.getInstance().access(containerHandle, pin);
        if (rv != SoftMethods.SAR_OK) {
            return rv;
        }
        try {
            X500Name name = name(subject);
            byte[] der;
            if ("SM2".equals(c.keyAlg)) {
                SubjectPublicKeyInfo spki = sm2Spki(c.signPublic);
                CertificationRequestInfo info = new CertificationRequestInfo(name, spki, new DERSet());
                byte[] tbs = info.getEncoded(ASN1Encoding.DER);
                ECPoint q = SoftCrypto.SM2.getCurve().decodePoint(c.signPublic);
                byte[] sig = sm2DerSignature(SoftCrypto.sm2SignDigest(c.signPrivate, sm3(SoftCrypto.z(q, SoftCrypto.DEFAULT_ID), tbs)));
                der = new CertificationRequest(info, new AlgorithmIdentifier(SM2_SIGN), new DERBitString(sig))
                        .getEncoded(ASN1Encoding.DER);
            } else {
                SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(c.signPublic);
                CertificationRequestInfo info = new CertificationRequestInfo(name, spki, new DERSet());
                Signature signer = Signature.getInstance("SHA256withRSA");
                signer.initSign(SoftMethods.rsaSignKey(c));
                signer.update(info.getEncoded(ASN1Encoding.DER));
                der = new CertificationRequest(info,
                        new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE),
                        new DERBitString(signer.sign())).getEncoded(ASN1Encoding.DER);
            }
            return SoftCrypto.put(der, out, outLen) ? SoftMethods.SAR_OK : SoftMethods.SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SoftMethods.SAR_FAIL;
        }
    }

    public int SKFCreateThresholdP10I(byte[] pubKeyBlob, Integer pubKeyBlobLen, String pin, byte[] out, Integer outLen) {
        return SoftMethods.SAR_NOTSUPPORTYETERR;
    }

    public int SKFCreateThresholdP10II(byte[] signature, int signatureLen, byte[] pubKey, int pubKeyLen, byte[] out,
                                       Integer outLen) {
        return SoftMethods.SAR_NOTSUPPORTYETERR;
    }

    // ---------------------------------------------------------------- PKCS#7

    /** Signed data holding the text, the signature (SM2 ECCSIGNATUREBLOB or RSA) and the cert; its length in outLen[0]. */
    public int SKFCreateP7AttachedSignPkg(byte[] signature, Integer signatureLen, String content, byte[] cert,
                                          int certLen, int algId, byte[] out, int[] outLen) {
        return signedData(signature, signatureLen, content, true, cert, certLen, algId, out, outLen, null);
    }

    /** As SKFCreateP7AttachedSignPkg without the text. */
    public int SKFCreateP7DetachedSignPkg(byte[] signature, int signatureLen, String content, byte[] cert, int certLen,
                                          int algId, byte[] out, Integer outLen) {
        return signedData(signature, signatureLen, content, false, cert, certLen, algId, out, null, outLen);
    }

    public int SKFAnalysisP7DetachedSignPkg(byte[] p7, int p7Len, byte[] signature, Integer signatureLen, byte[] cert,
                                            Integer certLen) {
        return analyse(p7, p7Len, signature, signatureLen, null, null, cert, certLen);
    }

    public int SKFAnalysisP7AttachedSignPkg(byte[] p7, int p7Len, byte[] signature, Integer signatureLen, byte[] content,
                                            Integer contentLen, byte[] cert, Integer certLen) {
        return analyse(p7, p7Len, signature, signatureLen, content, contentLen, cert, certLen);
    }

    private int signedData(byte[] signature, int signatureLen, String content, boolean attached, byte[] cert,
                           int certLen, int algId, byte[] out, int[] outLen, Integer outBox) {
        try {
            Certificate x509 = Certificate.getInstance(new ASN1InputStream(SoftCrypto.head(cert, certLen)).readObject());
            boolean sm2 = algId != 0x00010000;
            AlgorithmIdentifier digestAlg;
            AlgorithmIdentifier signAlg;
            byte[] sig;
            if (sm2) {
                digestAlg = new AlgorithmIdentifier(SM3);
                signAlg = new AlgorithmIdentifier(SM2_SIGN);
                sig = sm2DerSignature(SoftCrypto.head(signature, 128));
            } else {
                int keyBytes = ((RSAPublicKey) java.security.KeyFactory.getInstance("RSA").generatePublic(
                        new java.security.spec.X509EncodedKeySpec(x509.getSubjectPublicKeyInfo().getEncoded()))).getModulus()
                        .bitLength() / 8;
                digestAlg = new AlgorithmIdentifier(SoftMethods.getInstance().lastDigestLen == 20 ? SHA1 : SHA256,
                        DERNull.INSTANCE);
                signAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
                sig = SoftCrypto.head(signature, Math.min(signatureLen, keyBytes));
            }
            SignerInfo signerInfo = new SignerInfo(
                    new SignerIdentifier(new IssuerAndSerialNumber(x509.getIssuer(), x509.getSerialNumber().getValue())),
                    digestAlg, (ASN1Set) null, signAlg, new DEROctetString(sig), (ASN1Set) null);
            ContentInfo encap = new ContentInfo(CMSObjectIdentifiers.data,
                    attached ? new DEROctetString(content == null ? new byte[0] : content.getBytes(UTF8)) : null);
            SignedData sd = new SignedData(new DERSet(digestAlg), encap, new DERSet(x509), null, new DERSet(signerInfo));
            byte[] der = new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded(ASN1Encoding.DER);
            if (outLen != null) {
                outLen[0] = der.length;
            }
            return SoftCrypto.put(der, out, outBox) ? SoftMethods.SAR_OK : SoftMethods.SAR_BUFFER_TOO_SMALL;
        } catch (Exception e) {
            return SoftMethods.SAR_INDATAERR;
        }
    }

    private int analyse(byte[] p7, int p7Len, byte[] signature, Integer signatureLen, byte[] content, Integer contentLen,
                        byte[] cert, Integer certLen) {
        try {
            ContentInfo ci = ContentInfo.getInstance(ASN1Primitive.fromByteArray(SoftCrypto.head(p7, p7Len)));
            SignedData sd = SignedData.getInstance(ci.getContent());
            SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
            byte[] sig = si.getEncryptedDigest().getOctets();
            if (SM2_SIGN.equals(si.getDigestEncryptionAlgorithm().getAlgorithm())
                    || X9ObjectIdentifiers.id_ecPublicKey.equals(si.getDigestEncryptionAlgorithm().getAlgorithm())) {
                ASN1Sequence rs = ASN1Sequence.getInstance(sig);
                byte[] blob = new byte[128];
                System.arraycopy(SoftCrypto.fixed(ASN1Integer.getInstance(rs.getObjectAt(0)).getValue(), 32), 0, blob, 32, 32);
                System.arraycopy(SoftCrypto.fixed(ASN1Integer.getInstance(rs.getObjectAt(1)).getValue(), 32), 0, blob, 96, 32);
                sig = blob;
            }
            if (!SoftCrypto.put(sig, signature, signatureLen)) {
                return SoftMethods.SAR_BUFFER_TOO_SMALL;
            }
            if (sd.getCertificates() != null && sd.getCertificates().size() > 0 && cert != null) {
                if (!SoftCrypto.put(sd.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER), cert, certLen)) {
                    return SoftMethods.SAR_BUFFER_TOO_SMALL;
                }
            }
            if (content != null && sd.getEncapContentInfo().getContent() != null) {
                if (!SoftCrypto.put(ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets(), content, contentLen)) {
                    return SoftMethods.SAR_BUFFER_TOO_SMALL;
                }
            }
            return SoftMethods.SAR_OK;
        } catch (Exception e) {
            return SoftMethods.SAR_INDATAERR;
        }
    }

    // ---------------------------------------------------------------- helpers

    static SubjectPublicKeyInfo sm2Spki(byte[] point) {
        return new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SM2_KEY), point);
    }

    static byte[] sm2DerSignature(byte[] blob) throws Exception {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(new BigInteger(1, SoftMethods.slice(blob, 32, 32))));
        v.add(new ASN1Integer(new BigInteger(1, SoftMethods.slice(blob, 96, 32))));
        return new DERSequence(v).getEncoded(ASN1Encoding.DER);
    }

    static byte[] sm3(byte[] z, byte[] data) {
        SM3Digest d = new SM3Digest();
        d.update(z, 0, z.length);
        d.update(data, 0, data.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    static X500Name name(String subject) {
        if (subject != null && subject.contains(",") && subject.endsWith(";")) {
            // the SDK's "attributeName,value;" list
            X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
            for (String pair : subject.split(";")) {
                String[] nv = pair.split(",", 2);
                builder.addRDN(ATTRIBUTES.get(nv[0]), nv[1]);
            }
            return builder.build();
        }
        if (subject != null && subject.contains("=")) {
            try {
                return new X500Name(subject);
            } catch (Exception e) {
                // not a DN: used as the common name
            }
        }
        return new X500Name(new RDN[]{new RDN(BCStyle.CN, new org.bouncycastle.asn1.DERUTF8String(subject == null ? "" : subject))});
    }

    static final Map<String, ASN1ObjectIdentifier> ATTRIBUTES = new HashMap<String, ASN1ObjectIdentifier>();

    static {
        ATTRIBUTES.put("commonName", BCStyle.CN);
        ATTRIBUTES.put("organizationalUnitName", BCStyle.OU);
        ATTRIBUTES.put("organizationName", BCStyle.O);
        ATTRIBUTES.put("localityName", BCStyle.L);
        ATTRIBUTES.put("stateOrProvinceName", BCStyle.ST);
        ATTRIBUTES.put("countryName", BCStyle.C);
        ATTRIBUTES.put("emailAddress", BCStyle.EmailAddress);
    }

    static byte[] rdn(X500Name name, ASN1ObjectIdentifier type) {
        RDN[] rdns = name.getRDNs(type);
        if (rdns.length == 0) {
            return new byte[0];
        }
        return IETFUtils.valueToString(rdns[0].getFirst().getValue()).getBytes(UTF8);
    }

    static byte[] time(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date).getBytes(UTF8);
    }

    static byte[] publicKey(SubjectPublicKeyInfo spki) throws Exception {
        if (PKCSObjectIdentifiers.rsaEncryption.equals(spki.getAlgorithm().getAlgorithm())) {
            return SoftCrypto.rsaBlob(spki.getEncoded(ASN1Encoding.DER));
        }
        return spki.getPublicKeyData().getBytes();
    }
}
