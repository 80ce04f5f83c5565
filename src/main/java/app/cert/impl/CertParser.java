/*
 * Reads certificate fields and builds request data through native ASN1Methods calls, turning their
 * byte output into strings or Base64. parseCertInfo requests one item code at a time, filling a
 * CertInfo plus separate issuer and subject CertDN objects. encryptCertData and signCertData each
 * make one native call and encode the result. generateCertRequest picks between wrapping a public
 * key, building a P10 (plain or first threshold step) and passing the input bytes through, based
 * on doubleCert, keyUsage and usageType. Native failures give null from the string methods and
 * unset fields in parseCertInfo.
 */
package app.cert.impl;

import com.renlelio.SecureCredential.CoreComponent.ASN1Methods;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;

import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.CertService;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.common.DeviceReturnCode;
import app.util.Base64Util;
import app.util.CertBackend;
import app.util.DateFormatter;
import app.util.DebugLog;
import app.util.StringUtil;

import java.util.Arrays;

public class CertParser implements CertService {
    public DeviceService keyOps;

    public ContainerService appContainerOps;

    public CertBackend skf;

    public ASN1Methods asn1Methods;

    public CertParser() {
        ServiceProvider sp = ServiceProviderImpl.getDefaultInstance();
        this.keyOps = sp.getDeviceService();
        this.appContainerOps = sp.getContainerService();
        // skf has no initializer, so this check always passes and skf always comes from the
        // provider's local store.
        if (this.skf == null) {
            this.skf = sp.getLocalStore();
        }
        // Every native call in this class goes through this single ASN1Methods instance.
        this.asn1Methods = ASN1Methods.getInstance();
    }

    @Override
    public void finalize() {
    }

    /**
     * Content info 基本思路。整理左右的标签值，然后循环解析所需目标值。
     */
    @Override
    public CertInfo parseCertInfo(final byte[] cert) {
        CertInfo certInfo = new CertInfo();
        // 定义 颁发者 DN
        CertDN certIssuerDN = new CertDN();
        CertDN certSubjectDN = new CertDN();
        // the native call gives each item's length back in bufLen[0]
        final int[] bufLen = {300};
        // 定义证书信息项数组:
        final int[] certInfoItems = new int[] {
                501, 502, 505, 506, 508, 507, 503, 509, 512, 510,
                513, 511, 514, 517, 520, 518, 521, 519, 515
        };

        for (int i = 0; i < certInfoItems.length; i++) {
            // A fresh buffer per item keeps bytes from an earlier, longer item out of this one.
            byte[] outBytes = new byte[300];
            // bufLen[0] is reset before each call because the previous call replaced it with that
            // item's length; without the reset a short item would cap the next.
            bufLen[0] = outBytes.length;
            final int f = certInfoItems[i];
            // cert must not be null, since its length is read here; the full array is passed for
            // every item code.
            int rv = asn1Methods.SKFGetCertItem(cert, cert.length,
                    f, outBytes, bufLen);
            // An item the native call does not return leaves the matching CertInfo or CertDN field
            // unset, and the loop moves on to the next code.
            if (rv == DeviceReturnCode.SAR_OK.getValue()) {
                final byte[] dstBytes = new byte[bufLen[0]];
                final String infoContent;
                System.arraycopy(outBytes, 0, dstBytes, 0, bufLen[0]);

                // Zero-length items are skipped, so their fields stay unset as well.
                if (dstBytes.length > 0) {
                    // The switch keys on the position i in certInfoItems, not on the code f, so
                    // each case comment holds only for this array order. For example, i = 4 picks
                    // the fifth code, 508, and fills the public key; reordering the array changes
                    // which setter receives each value.
                    switch (i) {
                        case 0:// 解析版本:
                            // Version and serial go through StringUtil.bytesToString, whereas the
                            // date and name items below use new String, which decodes with the
                            // platform default charset.
                            certInfo.setVersion(StringUtil.bytesToString(dstBytes) + "");
                            DebugLog.log("---解析证书信息项----->>", "---版本号--->>>" + StringUtil.bytesToString(dstBytes));
                            break;
                        case 1:// 解析序列号:
                            infoContent = StringUtil.bytesToString(dstBytes);
                            DebugLog.log("---解析证书信息项----->>", "---序列号--->>>" + Arrays.toString(dstBytes));
                            certInfo.setSerial(infoContent);
                            DebugLog.log("---解析证书信息项----->>", "---序列号--->>>" + infoContent);
                            break;
                        case 2:
                            // 解析证书的起始时间
                            infoContent = DateFormatter.format(new String(dstBytes), null);
                            certInfo.setStartDate(infoContent);
                            DebugLog.log("---解析证书信息项----->>", "---起始日期--->>>" + infoContent);
                            break;
                        case 3:// 解析证书的结束日期:
                            infoContent = DateFormatter.format(new String(dstBytes), null);
                            certInfo.setEndDate(infoContent);
                            DebugLog.log("---解析证书信息项----->>", "---结束日期--->>>" + infoContent);
                            break;
                        case 4:// 解析证书公钥
                            // The key is encoded from outBytes with the returned length, the same
                            // bytes as dstBytes; if encoding throws, the public key stays unset
                            // and the loop continues.
                            try {
                                // 转成base64编码输出:
                                infoContent = Base64Util.encode(outBytes, bufLen[0]);
                            } catch (Exception e1) {
                                break;
                            }
                            DebugLog.log("---解析证书信息项----->>", "---公钥--->>>" + infoContent);
                            certInfo.setPublicKey(infoContent);
                            break;
                        case 5:// 解析证书相关信息，Subject的commonname
                            // The subject common name is stored straight on CertInfo;
                            // certSubjectDN never receives a common name in this loop.
                            infoContent = new String(dstBytes);
                            certInfo.setSubjectCN(infoContent);
                            break;
                        case 6:// 解析 Issuer的commonname
                            infoContent = new String(dstBytes);
                            certIssuerDN.setCommonName(infoContent);
                            // The shared issuer CertDN is set again after each issuer item, so
                            // CertInfo holds it once any one is found; the subject DN works the
                            // same way.
                            certInfo.setIssuer(certIssuerDN);
                            break;
                        case 7:// 国家C
                            infoContent = new String(dstBytes);
                            certIssuerDN.setCN(infoContent);
                            certInfo.setIssuer(certIssuerDN);
                            break;
                        case 8:// 国家C(Subject)
                            infoContent = new String(dstBytes);
                            certSubjectDN.setCN(infoContent);
                            certInfo.setSubject(certSubjectDN);
                            break;
                        case 9:// Organization
                            infoContent = new String(dstBytes);
                            certIssuerDN.setOrg(infoContent);
                            certInfo.setIssuer(certIssuerDN);
                            break;
                        case 10:// Organization(Subject)
                            infoContent = new String(dstBytes);
                            certSubjectDN.setOrg(infoContent);
                            certInfo.setSubject(certSubjectDN);
                            break;
                        case 11:// OrganizationUnit
                            infoContent = new String(dstBytes);
                            certIssuerDN.setOU(infoContent);
                            certInfo.setIssuer(certIssuerDN);
                            break;
                        case 12:// OrganizationUnit(Subject)
                            infoContent = new String(dstBytes);
                            certSubjectDN.setOU(infoContent);
                            certInfo.setSubject(certSubjectDN);
                            break;
                        case 13:// All Locality
                            infoContent = new String(dstBytes);
                            certIssuerDN.setL(infoContent);
                            certInfo.setIssuer(certIssuerDN);
                            break;
                        case 14:// All Locality(Subject)
                            infoContent = new String(dstBytes);
                            certSubjectDN.setL(infoContent);
                            certInfo.setSubject(certSubjectDN);
                            break;
                        case 15:// State Or Province
                            infoContent = new String(dstBytes);
                            certIssuerDN.setS(infoContent);
                            certInfo.setIssuer(certIssuerDN);
                            break;
                        case 16:// State Or Province(Subject)
                            infoContent = new String(dstBytes);
                            certSubjectDN.setS(infoContent);
                            certInfo.setSubject(certSubjectDN);
                            break;
                        case 17:// E 信息
                            infoContent = new String(dstBytes);
                            certIssuerDN.setEmail(infoContent);
                            certInfo.setIssuer(certIssuerDN);
                            break;
                        case 18:// E 信息(Subejct)
                            infoContent = new String(dstBytes);
                            certSubjectDN.setEmail(infoContent);
                            certInfo.setSubject(certSubjectDN);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // If no issuer or subject item was found, the corresponding setter was never called on
        // certInfo.
        return certInfo;
    }

    /**
     * 获取证书扩展项，去除末尾的0后转为base64。
     */
    @Override
    public String encryptCertData(final byte[] signature, int signatureLen, String deviceName) {
        // The native call writes the real length into extValueLen; the length used below comes from
        // the trailing-zero scan.
        byte[] extValue = new byte[400];
        Integer extValueLen = new Integer(231);
        // The signature bytes are handed over as the certificate input and deviceName as the third
        // argument.
        int result = asn1Methods.SKFGetCertExtInfo(signature, signatureLen, deviceName,
                extValue, extValueLen);

        DebugLog.log("----证书扩展项--->>>", "---result--->>>" + result + "---" + Arrays.toString(extValue));

        // 去除byte数组末尾的0
        int index = -1;
        // Scans back for the last non-zero byte. If bytes 0 to 9 hold data and 10 to 399 are zero,
        // index becomes 10 and ten bytes are encoded. An all-zero buffer leaves index at -1.
        for (int i = extValue.length - 1; i >= 0; i--) {
            if (extValue[i] != 0x00) {
                index = i + 1;
                break;
            }
        }

        // Null unless the native result is 0 and at least one non-zero byte was found.
        return (result == 0 && index > 0) ? Base64Util.encode(extValue, index) : null;
    }

    /**
     * Content info 生成证书请求
     */
    @Override
    public String generateCertRequest(final Long hDev, String deviceName, int doubleCert,
                                      final byte[] userPrivateKey, Integer userPrivateKeyLen, String pinStr,
                                      int keyUsage, int usageType) {
        // The native calls write the real length into certLen, so the wrap and P10 paths encode
        // only what was written. Only the pass-through paths use userPrivateKeyLen.
        byte[] certBytes = new byte[1024];
        Integer certLen = 1024;
        DebugLog.log("--------algorithm-------->", keyUsage + "....");
        // 判断生成公钥或者P10
        int result = 0;
        // doubleCert 1 wraps the key or passes it through, 2 builds a P10, 3 passes the input
        // through, and any other value sets result to -1. Pass-through paths keep result at 0, so
        // they always encode; any non-zero result returns null.
        if (1 == doubleCert) {// 生成公钥
            // Wrapping needs only one of the two conditions here; otherwise the caller's bytes and
            // length are returned as they are. userPrivateKeyLen must be non-null, as intValue is
            // called for the log.
            if (keyUsage == 0x00010000 || usageType == 1) {
                DebugLog.log("--------pubKeyBlobLen-------->", userPrivateKeyLen.intValue() + "....");
                // 封装SM2公钥
                result = asn1Methods.SKFCreateSM2PublicKeyPkgByGm(userPrivateKey, userPrivateKeyLen,
                        certBytes, certLen);
            } else {
                certBytes = userPrivateKey;
                certLen = userPrivateKeyLen;
            }
        } else if (2 == doubleCert) {
            String pin;
            if (pinStr != null) {
                pin = pinStr;
            } else {
                pin = "";
            }

            Integer pubKeyBlobLen = new Integer(321);
            byte[] pubKeyBlob = new byte[1024];
            // Here wrapping needs both conditions. With keyUsage 0x00030100 it is skipped, so the
            // threshold call receives the caller's bytes as the blob; keyUsage 0x00020100 with
            // usageType 0 passes them through too.
            if (keyUsage == 0x00020100 && usageType == 1) {
                // 封装SM2公钥
                int encapResult = asn1Methods.SKFCreateSM2PublicKeyPkgByGm(userPrivateKey,
                        userPrivateKeyLen, pubKeyBlob, pubKeyBlobLen);
                // encapResult is logged; a failed wrap returns null before the P10 call.
                DebugLog.log("--------encapResult-------->", encapResult + "....");
                if (encapResult != 0) {
                    return null;
                }

            } else {
                pubKeyBlobLen = userPrivateKeyLen;
                pubKeyBlob = userPrivateKey;
            }
            DebugLog.log("--------keyLen-------->", pubKeyBlobLen + "....");
            DebugLog.log("--------pubKeyBlobLen-------->", userPrivateKeyLen + "....");
            DebugLog.log("--------pubkey-------->", Arrays.toString(userPrivateKey) + "....");

            // Only this exact keyUsage takes the threshold route; every other value, including
            // 0x00020100, goes to SKFCreateP10PublicKeyPkg, which alone receives hDev and
            // deviceName.
            if (keyUsage == 0x00030100) {
                // 门限P10
                DebugLog.log("------门限P10---->>", "调用SKFCreateThresholdP10I接口");
                result = asn1Methods.SKFCreateThresholdP10I(pubKeyBlob, pubKeyBlobLen, pin, certBytes,
                        certLen);
                DebugLog.log("--------SKFCreateThresholdP10I结果-------->", result + "....");
                DebugLog.log("-----门限算法生成部分P10------->>", "长度" + certLen);
                DebugLog.log("-----门限算法生成部分P10------->>", Arrays.toString(certBytes) + "....");
            } else {
                // 生成P10
                result = asn1Methods.SKFCreateP10PublicKeyPkg(hDev, deviceName,
                        keyUsage, pubKeyBlob, pubKeyBlobLen, pin, certBytes, certLen);
                DebugLog.log("--------encapResult1-------->", result + "....");
            }
        } else if (3 == doubleCert) {
            // The input bytes and length are returned unchanged with result still 0, so a null
            // input here fails only at encoding.
            certBytes = userPrivateKey;
            certLen = userPrivateKeyLen;
        } else {
            // 参数不合法
            result = -1;
        }

        // 调用成功返回
        return (result == 0) ? Base64Util.encode(certBytes, certLen) : null;
    }

    /**
     * 调用门限P10第二步接口，返回base64编码的P10
     */
    @Override
    public String signCertData(final byte[] signature, final int signatureLen,
                               final byte[] pubKey, final int lenKey) {
        // Second threshold step. The native call writes the P10's length into certBytesLen; any
        // result other than SAR_OK gives null.
        byte[] certBytes = new byte[1024];
        Integer certBytesLen = 1024;

        // 调用SKFCreateThresholdP10II
        int result = asn1Methods.SKFCreateThresholdP10II(signature, signatureLen, pubKey, lenKey,
                certBytes, certBytesLen);
        DebugLog.log("-------调用结果----------->>", "结果为：" + result);
        DebugLog.log("-------调用结果----------->>", "P10值为：" + Arrays.toString(certBytes));
        DebugLog.log("-------调用结果----------->>", "P10长度为：" + certBytesLen);
        // 调用成功
        if (result == DeviceReturnCode.SAR_OK.getValue()) {
            // Only the first certBytesLen bytes of the 1024-byte buffer are encoded.
            return Base64Util.encode(certBytes, certBytesLen);
        }

        return null;
    }

}
