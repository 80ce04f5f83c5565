/*
 * Declares certificate operations over byte buffers and a device handle: parsing a certificate
 * into CertInfo, signing, encrypting and building a certificate request. The five default methods
 * are pure aliases. Each passes its eight arguments unchanged and in order to generateCertRequest,
 * so an implementation only needs that one method, and any change in its behaviour reaches every
 * alias.
 */
package app.sdk.service;

import com.renlelio.mkey.sof.entity.CertInfo;

public interface CertService {

    /**
     * 解析证书数据
     *
     * @param cert
     * @return
     */
    public CertInfo parseCertInfo(byte[] cert);

    public String signCertData(byte[] indata, int inlen, byte[] outdata, int outlen);

    /**
     * Unlike signCertData, it takes no output length, and outdata is a String rather than an
     * array.
     */
    public String encryptCertData(byte[] indata, int inlen, String outdata);

    /**
     * 生成证书请求
     */
    public String generateCertRequest(Long handle, String devname, int container, byte[] p10, Integer p10len, String subject,
                                      int subjectlen, int reserved);

    // Names some callers use for generateCertRequest.

    default String buildP10(Long handle, String devname, int container, byte[] p10, Integer p10len, String subject,
                            int subjectlen, int reserved) {
        // Forwards verbatim. p10len is a boxed Integer, so a null passed here reaches
        // generateCertRequest as null.
        return generateCertRequest(handle, devname, container, p10, p10len, subject, subjectlen, reserved);
    }

    default String buildPubKeyStruct(Long handle, String devname, int container, byte[] p10, Integer p10len,
                                     String subject, int subjectlen, int reserved) {
        return generateCertRequest(handle, devname, container, p10, p10len, subject, subjectlen, reserved);
    }

    default String buildPublicKeyBlob(Long handle, String devname, int container, byte[] p10, Integer p10len,
                                      String subject, int subjectlen, int reserved) {
        return generateCertRequest(handle, devname, container, p10, p10len, subject, subjectlen, reserved);
    }

    default String buildPublicKeyStructure(Long handle, String devname, int container, byte[] p10, Integer p10len,
                                           String subject, int subjectlen, int reserved) {
        return generateCertRequest(handle, devname, container, p10, p10len, subject, subjectlen, reserved);
    }

    /**
     * Like the other aliases, it adds no checks and no conversion of its own.
     */
    default String generateCsr(Long handle, String devname, int container, byte[] p10, Integer p10len, String subject,
                               int subjectlen, int reserved) {
        return generateCertRequest(handle, devname, container, p10, p10len, subject, subjectlen, reserved);
    }
}
